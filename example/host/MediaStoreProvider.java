/*
 * The device's media store for the host example (Robolectric has none): rows inserted under
 * content://media/<volume>/<images|video>/media are kept per table and queried back with the asked
 * columns, in insertion order.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are kept in memory per table, keyed by the second path segment of the URI, in the order
 * they were inserted.
 */
public class MediaStoreProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    private List<ContentValues> table(Uri uri) {
        String name = uri.getPathSegments().get(1);
        // The first query or insert on a name creates an empty table, so a query before any insert
        // returns an empty cursor.
        if (!tables.containsKey(name)) {
            tables.put(name, new ArrayList<ContentValues>());
        }
        return tables.get(name);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        // The id counts from 1 in insertion order, so the third row gets 3. This holds because
        // delete never removes rows. The caller's own ContentValues is changed and stored.
        values.put("_id", rows.size() + 1);
        rows.add(values);
        // The returned URI ends with the new row's _id, for example .../images/media/3.
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The selection, its arguments and the sort order are ignored, so every row of the table
        // comes back in insertion order. The projection must not be null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : table(uri)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column the row lacks reads as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete and update change nothing and report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
