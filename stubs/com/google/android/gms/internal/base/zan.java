// Stand-in for Play Services' internal version check zan: zaa() is true from Android 13 (API 33),
// where registerReceiver takes the exported/not-exported flags.
package com.google.android.gms.internal.base;

import android.os.Build;

public final class zan {
    public static boolean zaa() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
