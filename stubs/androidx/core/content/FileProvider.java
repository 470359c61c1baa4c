/*
 * Stand-in for androidx's FileProvider: getUriForFile reads the provider's
 * android.support.FILE_PROVIDER_PATHS resource and maps a file under one of its
 * external-files-path roots to content://authority/name/relative-path.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

public class FileProvider extends ContentProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        try (XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
            String path = file.getCanonicalPath();
            while (parser != null && parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only external-files-path roots match here; androidx's FileProvider also maps
                // files-path, cache-path, external-path and its other root types.
                if (parser.getEventType() == XmlPullParser.START_TAG && "external-files-path".equals(parser.getName())) {
                    String root = new File(context.getExternalFilesDir(null), parser.getAttributeValue(null, "path")).getCanonicalPath();
                    if (path.startsWith(root + "/")) {
                        return new Uri.Builder().scheme("content").authority(authority)
                                .encodedPath(Uri.encode(parser.getAttributeValue(null, "name")) + "/" + Uri.encode(path.substring(root.length() + 1), "/"))
                                .build();
                    }
                }
            }
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            throw new IllegalArgumentException(e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Gives null here; androidx's FileProvider returns a cursor with the file's display name
        // and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // A fixed type here, whatever the file; androidx derives it from the file's extension.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws here; androidx's FileProvider deletes the file behind the URI.
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
