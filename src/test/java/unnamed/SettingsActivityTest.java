package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tk.lorratro.iatext.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsStoreWhatTheScreensRead() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SharedPreferences prefs = PrefsHelper.prefs(activity);
        String language = activity.getString(R.string.iat_target_language);
        // Opening the screen stores the defaults, in the types the screens read them with.
        assertEquals(0, prefs.getInt(language, -1));
        assertEquals(2048, ActivityUtils.getImageSize(activity));
        assertTrue(prefs.getBoolean(activity.getString(R.string.iat_cloud_analysis), false));
        assertTrue(prefs.getBoolean(activity.getString(R.string.adconsent), false));

        // A chosen language is its index into langs, as the OCR screen looks it up.
        ((ListPreference) activity.findPreference(language)).setValueIndex(2);
        assertEquals("es", activity.getResources().getStringArray(R.array.langs)[prefs.getInt(language, 0)]);

        // The screen opens again on the stored choice.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Spanish", ((ListPreference) again.findPreference(language)).getEntry());
    }
}
