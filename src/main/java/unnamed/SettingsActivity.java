package unnamed;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import tk.lorratro.iatext.R;

/**
 * The app's settings (res/xml/settings.xml), stored in the default preferences under the keys
 * the code reads.
 */
public final class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ActivityUtils.isDarkTheme(this) ? android.R.style.Theme_Material : android.R.style.Theme_Material_Light);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        findPreference(getString(R.string.iat_folder_reset)).setOnPreferenceClickListener(this);
    }

    // The app folder's reset entry.
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppStorageUtils.resetFolderSettings(this);
        Toast.makeText(this, R.string.folder_reset_done, Toast.LENGTH_LONG).show();
        return true;
    }
}
