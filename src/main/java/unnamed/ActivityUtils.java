package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Process;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tk.lorratro.iatext.R;

/**
 * Screen helpers and the preferences they read (the settings screen writes them).
 */
public final class ActivityUtils {

    // Theme 0 is light (the manifest's theme), 1 dark. Called before super.onCreate.
    public static void applyTheme(Activity activity) {
        activity.setTheme(isDarkTheme(activity) ? android.R.style.Theme_Material_NoActionBar
                : android.R.style.Theme_Material_Light_NoActionBar);
    }

    public static boolean isDarkTheme(Context context) {
        return PrefsHelper.prefs(context).getInt(context.getString(R.string.iat_theme), 0) == 1;
    }

    // A context for AlertDialog.Builder with the alert theme that matches the app theme.
    public static Context themedContext(Context context) {
        return new ContextThemeWrapper(context, isDarkTheme(context) ? android.R.style.Theme_Material_Dialog_Alert
                : android.R.style.Theme_Material_Light_Dialog_Alert);
    }

    // The longest side, in pixels, that a loaded image keeps.
    public static int getImageSize(Context context) {
        return PrefsHelper.prefs(context).getInt(context.getString(R.string.iat_image_size), 2048);
    }

    // Whether the cloud analysis draws the boxes of the words it found onto the image.
    public static boolean isBoxOverlayEnabled(Context context) {
        return PrefsHelper.prefs(context).getBoolean(context.getString(R.string.iat_box_overlay), true);
    }

    // The tree URI of the folder that holds IAText, or "" when none is set.
    public static String getFolderPath(Context context) {
        return PrefsHelper.prefs(context).getString(context.getString(R.string.iat_folder_path), "");
    }

    public static void showInfo(Activity activity) {
        DialogUtils.showInfoDialog(activity, activity.getString(R.string.menu_info), activity.getString(R.string.info_text));
    }

    public static void openMenuScreen(Activity activity) {
        showInfo(activity);
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "unnamed.SettingsActivity"));
    }

    // A new empty file in the cache folder for a font to be loaded from, or null.
    public static File getCacheFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static boolean writeFontStream(File file, InputStream stream) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e("ActivityUtils", "Error copying font to the cache file: " + e.getMessage());
            return false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean writeFontResource(File file, Resources resources, int resId) {
        InputStream stream = null;
        try {
            stream = resources.openRawResource(resId);
            return writeFontStream(file, stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
