/*
 * Resolves a Uri to a file path. getPath sorts the Uri by scheme and by whether it is a document.
 * getDocumentPath turns a document id into a path or a MediaStore query by provider authority.
 * getDataColumn reads the "_data" column of the first matching row. Ids that cannot be read raise
 * URISyntaxException, while providers that refuse or lack the column give null.
 */
package in.rennetia.mobile.library;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.net.URISyntaxException;

/** Turns a picked or captured file, document or media Uri into a file system path where one exists. */
public final class PathUtil {

    private static final String EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents";
    private static final String DOWNLOADS_DOCUMENTS = "com.android.providers.downloads.documents";
    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";
    private static final String GOOGLE_PHOTOS_CONTENT = "com.google.android.apps.photos.content";

    private PathUtil() {
    }

    /**
     * Returns the file path behind uri: the path of a file Uri, or the "_data" column of a
     * content or document Uri. Returns null when uri is null or no provider gives a path.
     *
     * @throws URISyntaxException when uri is a document Uri whose id cannot be read
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        // Document Uris are content Uris too, so they are checked before the plain content case.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            return getDocumentPath(context, uri);
        }
        if ("content".equalsIgnoreCase(scheme)) {
            if (GOOGLE_PHOTOS_CONTENT.equals(uri.getAuthority())) {
                // For this authority, the last path segment itself is returned as the path.
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDocumentPath(Context context, Uri uri) throws URISyntaxException {
        String documentId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if (EXTERNAL_STORAGE_DOCUMENTS.equals(authority)) {
            // The id is "<volume>:<relative path>", for example "primary:DCIM/a.jpg".
            String[] split = splitId(uri, documentId);
            if ("primary".equalsIgnoreCase(split[0])) {
                // "primary:DCIM/a.jpg" becomes the external storage directory followed by
                // "/DCIM/a.jpg"; any other volume name is placed under "/storage/".
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return "/storage/" + split[0] + "/" + split[1];
        }
        if (DOWNLOADS_DOCUMENTS.equals(authority)) {
            if (documentId.startsWith("raw:")) {
                // A "raw:" id already holds the path after its prefix.
                return documentId.substring("raw:".length());
            }
            if (documentId.startsWith("msf:")) {
                // Newer download ids name a MediaStore file row.
                return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?",
                        new String[]{documentId.substring("msf:".length())});
            }
            long id;
            try {
                // A plain numeric id names a row of the public downloads table, and any other id
                // is rejected.
                id = Long.parseLong(documentId);
            } catch (NumberFormatException e) {
                throw new URISyntaxException(uri.toString(), "download id is not a number");
            }
            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id);
            return getDataColumn(context, contentUri, null, null);
        }
        if (MEDIA_DOCUMENTS.equals(authority)) {
            // The id is "<type>:<row id>", for example "image:42".
            String[] split = splitId(uri, documentId);
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Files.getContentUri("external");
            }
            // "image:42" queries the Images table for the row whose _id is 42; unknown types fall
            // back to the general Files table.
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        // Documents from any other provider are queried for "_data" directly.
        return getDataColumn(context, uri, null, null);
    }

    private static String[] splitId(Uri uri, String documentId) throws URISyntaxException {
        // Splits at the first colon only, so colons in the path stay in the second part; a null id
        // or one without a colon throws.
        int colon = documentId == null ? -1 : documentId.indexOf(':');
        if (colon < 0) {
            throw new URISyntaxException(uri.toString(), "document id has no type part");
        }
        return new String[]{documentId.substring(0, colon), documentId.substring(colon + 1)};
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // Only the first row is read, and an empty string counts as no path.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    return TextUtils.isEmpty(path) ? null : path;
                }
            }
        } catch (RuntimeException e) {
            // A provider without a "_data" column, or one that refuses the query, has no path.
            return null;
        } finally {
            // The cursor is closed here on every path, including the early returns inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
