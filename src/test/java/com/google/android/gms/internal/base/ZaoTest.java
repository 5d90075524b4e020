/*
 * Checks, under Robolectric, that zao.zaa registers the given receiver for the filter and returns
 * the sticky broadcast already waiting for that filter.
 */
package com.google.android.gms.internal.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ZaoTest {
    @Test
    public void registersAnExportedReceiverAndReturnsTheStickyIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // The sticky intent is sent before the call, so an intent carrying n = 7 can only come
        // back as that sticky broadcast.
        app.sendStickyBroadcast(new Intent("iatext.TEST").putExtra("n", 7));
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        assertEquals(7, zao.zaa(app, receiver, new IntentFilter("iatext.TEST")).getIntExtra("n", 0));
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // Any registration of this exact receiver must carry RECEIVER_EXPORTED in its flags.
            if (w.broadcastReceiver == receiver) assertEquals(Context.RECEIVER_EXPORTED, w.flags);
        }
        // One match for the action shows the call registered the receiver once and not twice.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("iatext.TEST")).size());
    }
}
