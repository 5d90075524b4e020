// Stand-in for AndroidX Activity's OnBackPressedDispatcher. a(owner, callback) adds a callback (the
// name the app calls); the back key runs the last enabled one, else the activity finishes.
package androidx.activity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public final class OnBackPressedDispatcher {
    private final AppCompatActivity activity;
    private final ArrayList<OnBackPressedCallback> callbacks = new ArrayList<>();

    public OnBackPressedDispatcher(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void a(Object owner, OnBackPressedCallback callback) {
        callbacks.add(callback);
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).isEnabled()) {
                callbacks.get(i).handleOnBackPressed();
                return;
            }
        }
        activity.finish();
    }
}
