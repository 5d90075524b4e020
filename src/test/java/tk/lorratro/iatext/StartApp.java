/*
 * Runs the home screen under Robolectric as the start command and prints what it shows instead of
 * asserting anything. With no image system property the screen starts from a plain main-launch
 * intent. With one, the image's folder is installed as test storage and a send intent carries a
 * document URI for the file, as a sharing app would send it. After start, run prints the action
 * bar title, the visible menu titles, the visible view tree through print, the pending image URI
 * and the latest toast.
 */
package tk.lorratro.iatext;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.android.externalstorage.ExternalStorageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLConnection;

import unnamed.TestStorage;

/**
 * The start command (README): the home screen, given -Dimage=file as a sharing app shares it
 * (through the storage provider stand-in), prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String image = System.getProperty("image");
        if (image != null) {
            // The absolute path gives getParentFile a folder even for a bare name such as
            // "scan.png", whose parent would otherwise be null.
            File file = new File(image).getAbsoluteFile();
            TestStorage.install(file.getParentFile(), "");
            // The document id pairs the primary root with the bare file name, so the file has to
            // sit directly in the folder installed just above.
            Uri uri = DocumentsContract.buildDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:" + file.getName());
            // guessContentTypeFromName returns null for an unknown extension, and the generic
            // binary type keeps setType from getting null.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            intent = new Intent(Intent.ACTION_SEND).setType(type == null ? "application/octet-stream" : type).putExtra(Intent.EXTRA_STREAM, uri);
        }
        HomeActivity home = HomeActivityTest.start(intent);
        System.out.println("Toolbar: " + home.getActionBar().getTitle());
        Menu menu = HomeActivityTest.menu(home);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
        print(home.getWindow().getDecorView());
        // The pending image is a static field, so it is read from the class and not from the
        // started instance.
        System.out.println("Pending image: " + HomeActivity.pendingImageUri);
        if (ShadowToast.shownToastCount() > 0) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void print(View view) {
        // A hidden view is skipped together with its whole subtree, and so is any Toolbar with
        // everything inside it.
        if (!view.isShown() || view instanceof Toolbar) return;
        if (view instanceof TextView) System.out.println("Text: " + ((TextView) view).getText());
        if (view.getId() == R.id.progressBar) System.out.println("Progress bar shown");
        // The instanceof check sits in the loop condition, so a leaf view runs no iterations and
        // never reaches the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
