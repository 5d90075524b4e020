/*
 * Registers a broadcast receiver, using the flag-taking overload of registerReceiver when
 * zan.zaa() returns true and the two-argument overload otherwise.
 */
package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import unnamed.HelperBase;

public final class zao extends HelperBase {

    @ResultIgnorabilityUnspecified
    @Deprecated
    public static Intent zaa(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // zan.zaa() is called a second time to choose the flags, 2 if it still returns true and 0
        // if not; the Intent that registerReceiver returns, which may be null, is passed back.
        return zan.zaa() ? context.registerReceiver(broadcastReceiver, intentFilter, true != zan.zaa() ? 0 : 2) : context.registerReceiver(broadcastReceiver, intentFilter);
    }
}
