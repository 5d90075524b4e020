package unnamed;

import android.content.Context;

/**
 * Appends one entry to the app folder's error log, off the UI thread (appendErrorLogAsync runs it
 * on its own executor).
 */
public final class AppendLogTask implements Runnable {
    public final Context context;
    public final int kind;
    public final String tag;
    public final String message;

    public AppendLogTask(Context context, int kind, String tag, String message) {
        this.context = context;
        this.kind = kind;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public final void run() {
        AppStorageUtils.writeErrorLog(context, tag, message);
    }
}
