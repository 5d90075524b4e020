/*
 * Tests the subscription screen under Robolectric against the billing client's test purchases.
 * Before each test the screen's static owned and acknowledged flags are cleared and the test
 * purchases are emptied. Those are statics, so they would otherwise carry over from one test to
 * the next in the same process. start builds the activity and drains the main looper so that work
 * posted during setup has run before the text views are read. One test covers the unpaid screen
 * and its navigation, and the other covers a monthly purchase that changes the status text, a
 * stored flag and the level.
 */
package tk.lorratro.iatext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppState;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    @Before
    public void reset() {
        SubscriptionActivity.monthlyOwned = SubscriptionActivity.yearlyOwned = false;
        SubscriptionActivity.monthlyAcknowledged = SubscriptionActivity.yearlyAcknowledged = false;
        // Called with no purchases, so each test starts unpaid unless it sets its own list.
        BillingClient.setTestPurchases();
    }

    static SubscriptionActivity start() {
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static String text(SubscriptionActivity screen, int id) {
        // The id has to name a TextView, or the cast throws ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidSubscribeAndManage() {
        SubscriptionActivity screen = start();
        assertEquals("You are not subscribed.", text(screen, R.id.subStatus));
        assertEquals("Monthly subscription: not subscribed", text(screen, R.id.monthlySubTitle));
        // Clicking both plans while unpaid must not mark either as owned, and the looper is
        // drained so any posted result has arrived before the checks.
        screen.findViewById(R.id.monthlySubLayout).performClick();
        screen.findViewById(R.id.yearlySubLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yearly subscription: not subscribed", text(screen, R.id.yearlySubTitle));
        // Both reads default to true, so the assertion passes only if each preference was actually
        // written as false, not merely left absent.
        assertFalse(PrefsHelper.prefs(screen).getBoolean("iatsm", true) || PrefsHelper.prefs(screen).getBoolean("iatsy", true));
        assertEquals(0, AppState.getLevel(screen));

        // The manage entry starts a page intent whose data is the store's account subscriptions
        // page for this package.
        screen.findViewById(R.id.manageLayout).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://play.google.com/store/account/subscriptions?package=tk.lorratro.iatext", page.getDataString());
        screen.findViewById(R.id.nav_upload).performClick();
        assertEquals(OcrActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchaseShowsAndRaisesTheLevel() {
        // One purchased monthly product, whose id has to match the product id the screen checks
        // for the monthly plan.
        BillingClient.setTestPurchases(new Purchase(new ArrayList<>(Collections.singletonList("iat_text_monthly")), Purchase.PurchaseState.PURCHASED));
        SubscriptionActivity screen = start();
        assertEquals("You are subscribed. Thank you!", text(screen, R.id.subStatus));
        assertEquals("Monthly subscription: active", text(screen, R.id.monthlySubTitle));
        assertEquals("Yearly subscription: not subscribed", text(screen, R.id.yearlySubTitle));
        // The default here is false, so the check passes only if the purchase stored true.
        assertTrue(PrefsHelper.prefs(screen).getBoolean("iatsm", false));
        // The level goes from 0 when unpaid to 1 with the monthly plan owned.
        assertEquals(1, AppState.getLevel(screen));
    }
}
