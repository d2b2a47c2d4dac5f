/*
 * Reads and clears browser history and search history through the content resolver. A shared query
 * helper maps each row's two columns into a TextPair. Queries and deletes catch every exception,
 * so failures show up as empty lists or do nothing.
 */
package net.milelia;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Browser and search history read from the browser's content provider. Devices without that
 * provider (or without access to it) give empty lists.
 */
public class HistoryUtils {

    private static final Uri BOOKMARKS = Uri.parse("content://browser/bookmarks");
    private static final Uri SEARCHES = Uri.parse("content://browser/searches");

    public static List<TextPair> getBrowserHistory(Context context) {
        // The condition bookmark = 0 keeps visited pages and excludes saved bookmarks.
        return query(context, BOOKMARKS, "title", "url", "bookmark = 0");
    }

    public static List<TextPair> getSearchHistory(Context context) {
        // For searches, the date column is read as a string into the description.
        return query(context, SEARCHES, "search", "date", null);
    }

    public static void clearBrowserHistory(Context context) {
        // Uses the same filter as the read, so bookmarks survive the clear.
        delete(context, BOOKMARKS, "bookmark = 0");
    }

    public static void clearSearchHistory(Context context) {
        delete(context, SEARCHES, null);
    }

    private static List<TextPair> query(Context context, Uri uri, String label, String description, String where) {
        List<TextPair> list = new ArrayList<>();
        Cursor c = null;
        try {
            // Column order follows the projection: index 0 is the label and index 1 is the
            // description.
            c = context.getContentResolver().query(uri, new String[]{label, description}, where, null, null);
            while (c != null && c.moveToNext()) {
                TextPair item = new TextPair();
                item.setLabel(c.getString(0));
                item.setDescription(c.getString(1));
                list.add(item);
            }
        } catch (Exception e) {
            // Any failure discards rows already read, so callers get all rows or none.
            list.clear();
        } finally {
            // Closed on every path, including after an exception.
            if (c != null) c.close();
        }
        return list;
    }

    private static void delete(Context context, Uri uri, String where) {
        try {
            // Errors are swallowed, so callers can't tell whether anything was removed.
            context.getContentResolver().delete(uri, where, null);
        } catch (Exception ignored) {
        }
    }
}
