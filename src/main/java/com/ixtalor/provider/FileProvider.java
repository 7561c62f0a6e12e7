/*
 * Maps files under the configured root folders to content URIs of the form root name / relative
 * path, and maps such URIs back to files for queries, MIME types, opening and deleting. Both
 * directions re-read the roots from the xml on every call, and every root is canonicalised.
 * getUriForFile picks the root with the longest matching prefix. getFileForUri reverses that and
 * refuses any canonical result outside its root. Inserts and updates always throw.
 */
package com.ixtalor.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.ixtalor.paysdk.utils.ResHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares the app's files with other apps (camera, crop, package installer) as
 * content://&lt;authority&gt;/&lt;root name&gt;/&lt;path below the root&gt;. The roots are read from
 * res/xml/file_provider_paths (entries root-path, files-path, cache-path, external-path,
 * external-files-path, external-cache-path, each with name and path), looked up by name.
 */
public class FileProvider extends ContentProvider {

    /**
     * Used by query when the caller passes no projection.
     */
    private static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    /** The content URI of a file lying below one of the configured roots. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Canonicalising resolves symlinks and ".." so the path can be compared with the canonical
        // roots that getRoots returns.
        String path = canonical(file).getPath();
        String rootName = null;
        String rootPrefix = null;
        for (Map.Entry<String, File> root : getRoots(context).entrySet()) {
            String prefix = dirPrefix(root.getValue());
            // The trailing "/" keeps a root such as "/d/files" from matching "/d/files2/x". When
            // several roots match, the longest prefix wins. For example, a root-path entry "/" has
            // prefix length 1, so it loses to the files root for "/d/files/a.png".
            if ((path + "/").startsWith(prefix) && (rootPrefix == null || prefix.length() > rootPrefix.length())) {
                rootName = root.getKey();
                rootPrefix = prefix;
            }
        }
        if (rootName == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        // For "/d/files/img/a.png" under root "/d/files" the prefix "/d/files/" has 9 characters,
        // so relative is "img/a.png". For the root folder itself the path is shorter than the
        // prefix, so relative is "".
        String relative = path.length() > rootPrefix.length() ? path.substring(rootPrefix.length()) : "";
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(rootName) + '/' + Uri.encode(relative, "/")).build();
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up, because the roots are read from the xml on each call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unknown root, or a path outside its root, throws here before any cursor is built.
        File file = getFileForUri(uri);
        if (projection == null) {
            projection = COLUMNS;
        }
        // The cursor has a single row. Requested columns other than the display name and size are
        // left null.
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                // File.length gives 0 for a file that does not exist.
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = getFileForUri(uri).getName();
        // The last dot is used, so "a.tar.gz" yields "gz". The extension is lowercased, so "A.PNG"
        // is looked up as "png".
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (mime != null) {
                return mime;
            }
        }
        // This is the fallback when the name has no dot or the extension is unknown to
        // MimeTypeMap.
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns mode strings such as "r", "w" or "rw" into flags. A file that is missing
        // when opened for reading raises FileNotFoundException.
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns 1 when the file was removed and 0 otherwise, including when it did not exist.
        return getFileForUri(uri).delete() ? 1 : 0;
    }

    private File getFileForUri(Uri uri) {
        // The encoded path looks like "/name/img/a.png". Starting the search at index 1 skips the
        // leading slash, so split finds the end of the root name.
        String path = uri.getEncodedPath();
        int split = path.indexOf('/', 1);
        // A URI holding only a root name, with no second slash, is refused.
        if (split < 0) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        // The name is decoded because getUriForFile encoded it.
        File root = getRoots(getContext()).get(Uri.decode(path.substring(1, split)));
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        // Canonicalising after joining means a relative part such as "../../x" is resolved to its
        // real location before the prefix test below.
        File file = canonical(new File(root, Uri.decode(path.substring(split + 1))));
        // This is the same trailing-slash test as in getUriForFile, so a path equal to the root
        // itself passes and a sibling folder with a longer name does not.
        if (!(file.getPath() + "/").startsWith(dirPrefix(root))) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }

    /** Root name -> folder, read from the xml each time (the folders are the context's own). */
    private static Map<String, File> getRoots(Context context) {
        // A new map is built on each call, with no caching.
        Map<String, File> result = new HashMap<>();
        int id = ResHelper.getIdByName(context, "xml", "file_provider_paths");
        try (XmlResourceParser parser = context.getResources().getXml(id)) {
            // Only start tags are looked at. The enclosing element's tag is unknown to getBase, so
            // it is skipped like any other unknown tag.
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                File base = getBase(context, parser.getName());
                String name = parser.getAttributeValue(null, "name");
                String path = parser.getAttributeValue(null, "path");
                // Entries with an unknown tag, or with no name, are skipped. A repeated name
                // overwrites the earlier entry. A missing path attribute makes the base folder
                // itself the root.
                if (base != null && name != null) {
                    result.put(name, canonical(path == null ? base : new File(base, path)));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse and read errors surface as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException("Failed to parse xml/file_provider_paths", e);
        }
        return result;
    }

    private static File getBase(Context context, String tag) {
        switch (tag) {
            case "root-path":
                return new File("/");
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            case "external-path":
                return Environment.getExternalStorageDirectory();
            case "external-files-path":
                // The two external app folders can be null when external storage is unavailable.
                // getRoots then skips the entry.
                return context.getExternalFilesDir(null);
            case "external-cache-path":
                return context.getExternalCacheDir();
            default:
                return null;
        }
    }

    /** The folder's path ending in "/". */
    private static String dirPrefix(File dir) {
        String path = dir.getPath();
        // "/" is returned unchanged, so the prefix of a root-path entry is "/".
        return path.endsWith("/") ? path : path + "/";
    }

    private static File canonical(File file) {
        try {
            // An IOException while resolving is rethrown as an unchecked IllegalArgumentException,
            // so callers need no checked handling.
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
        }
    }
}
