/*
 * Shows the preference screen built from the settings XML and wires up the folder-reset
 * preference. A tap on it clears the stored folder settings and confirms with a short toast.
 */
package unnamed;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import tk.lorratro.iatext.R;

// The settings screen: the preferences the code reads (res/xml/settings.xml), and the folder reset.
public final class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is created with it.
        ActivityUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // Only the reset preference gets this listener, so onPreferenceClick doesn't need to check
        // which preference was tapped.
        findPreference(getString(R.string.iat_folder_reset)).setOnPreferenceClickListener(this);
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppStorageUtils.resetFolderSettings(this);
        Toast.makeText(this, R.string.folder_reset_done, Toast.LENGTH_SHORT).show();
        // Returning true marks the click as handled.
        return true;
    }
}
