package unnamed;

import android.Manifest;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.android.externalstorage.ExternalStorageProvider;

import org.robolectric.Robolectric;

import java.io.File;

/** The device's shared storage for tests: a local folder served by the storage provider stand-in. */
public final class TestStorage {
    /** Serves root as shared storage; returns the tree URI a folder picker gives for root/path ("" for root). */
    public static Uri install(File root, String path) {
        ExternalStorageProvider.root = root;
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.name = ExternalStorageProvider.class.getName();
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(ExternalStorageProvider.Host.class).create(info);
        return DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:" + path);
    }
}
