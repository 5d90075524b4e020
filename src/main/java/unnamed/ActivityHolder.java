package unnamed;

import tk.lorratro.iatext.OcrActivity;

// The screen that an image-address load (OcrTask mode 0) reports to.
public final class ActivityHolder {
    public final OcrActivity target;

    public ActivityHolder(OcrActivity target) {
        this.target = target;
    }
}
