/*
 * Wraps a document URI inside a user-granted tree and answers questions about it by querying the
 * content resolver through DocumentsContract. fromTreeUri turns a tree URI into a document URI.
 * listFiles queries the children's ids and builds a document URI for each under the same tree.
 * findChild, isFile, exists and canWrite each read single columns through
 * DocumentsHelper.queryDocumentColumn. Failed queries end as an empty list, null or false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * A document inside a tree that the user granted (a folder picked with OPEN_DOCUMENT_TREE), read
 * through DocumentsContract.
 */
public final class DocumentFileWrapper {
    public final Context context;
    public final Uri uri;

    public DocumentFileWrapper(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    // The tree's root document, or the document that a tree document URI names.
    public static DocumentFileWrapper fromTreeUri(Context context, Uri treeUri) {
        // A tree document URI has four path segments (tree, tree id, document, document id), so
        // its own document id is used. A bare tree URI falls back to the tree's root id.
        String documentId = treeUri.getPathSegments().size() == 4
                ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri);
        return new DocumentFileWrapper(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
    }

    public final DocumentFileWrapper[] listFiles() {
        // The children are looked up under this document's own id, so uri must be a tree-based
        // document URI, as fromTreeUri builds.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        ArrayList<DocumentFileWrapper> children = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(childrenUri, new String[]{"document_id"}, null, null, null);
            // A null cursor leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                children.add(new DocumentFileWrapper(context, DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0))));
            }
        } catch (Exception e) {
            // A failing query is logged, and the children read before the failure, possibly none,
            // are still returned.
            Log.w("DocumentFileWrapper", "Failed query: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return children.toArray(new DocumentFileWrapper[0]);
    }

    // The first child with this display name, or null.
    public final DocumentFileWrapper findChild(String name) {
        for (DocumentFileWrapper child : listFiles()) {
            // Each child costs one more query for its name. The match is exact and case-sensitive,
            // and name must not be null.
            if (name.equals(DocumentsHelper.queryDocumentColumn(context, child.uri, "_display_name"))) {
                return child;
            }
        }
        return null;
    }

    public final boolean isFile() {
        String type = DocumentsHelper.queryDocumentColumn(context, uri, "mime_type");
        // A missing or empty MIME type means there is no readable document, so it is not a file.
        return !TextUtils.isEmpty(type) && !"vnd.android.document/directory".equals(type);
    }

    public final boolean exists() {
        // Any document the provider returns has an id, so null means the document is missing or
        // the query failed.
        return DocumentsHelper.queryDocumentColumn(context, uri, "document_id") != null;
    }

    // Needs a write grant and a provider flag that allows changes to this document.
    public final boolean canWrite() {
        if (context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String type = DocumentsHelper.queryDocumentColumn(context, uri, "mime_type");
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        String flagText = DocumentsHelper.queryDocumentColumn(context, uri, "flags");
        // A missing flags column counts as no flags set.
        long flags = flagText == null ? 0 : Long.parseLong(flagText);
        // A deletable document counts as writable whatever its type.
        if ((flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0) {
            return true;
        }
        if ("vnd.android.document/directory".equals(type)) {
            // A directory is writable when it allows creating children; a file is writable when it
            // allows writing its content.
            return (flags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0;
        }
        return (flags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0;
    }
}
