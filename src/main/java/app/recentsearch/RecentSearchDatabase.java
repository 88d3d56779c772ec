/*
 * Persists recent search terms in a single SQLite table through SQLiteOpenHelper. save acts as an
 * upsert keyed by term: findByTerm fetches any existing row, and its id is copied onto the new
 * object so that update overwrites the timestamp; otherwise insert adds a row. getAllSearchTerms
 * returns only the term strings, newest timestamp first. Each public method opens the database and
 * closes it before returning, so no connection stays open between calls.
 */
package app.recentsearch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * The database used for accessing recent searches.
 *
 * @see RecentSearch
 */
public class RecentSearchDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "RECENT_SEARCHES_DATABASE";
    private static final String RECENT_SEARCHES_TABLE = "RECENT_SEARCHES";
    private static final String SEARCH_ID = "id";
    private static final String SEARCH_TIMESTAMP = "timestamp";
    private static final String SEARCH_TERM = "searchTerm";
    /**
     * The column order here fixes the positional cursor indexes used below: 0 is id, 1 is
     * timestamp, 2 is searchTerm.
     */
    private static final String SEARCH_CREATE =
            "CREATE TABLE RECENT_SEARCHES ( " +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "timestamp LONG, " +
                    "searchTerm TEXT" +
                    " )";
    // context, name, cursor factory, version
    public RecentSearchDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    public static final String[] COLUMNS = new String[] { SEARCH_ID, SEARCH_TIMESTAMP, SEARCH_TERM };

    /**
     * id is not written, so AUTOINCREMENT assigns a new one. Duplicate terms are not checked here;
     * only save prevents them.
     */
    public void insert(RecentSearch recent) {
        // 1. get reference to writable DB
        SQLiteDatabase db = getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(SEARCH_TIMESTAMP, recent.getTimestamp());
        values.put(SEARCH_TERM, recent.getSearchTerm());

        // 3. insert
        db.insert(RECENT_SEARCHES_TABLE, null,  values);

        // 4. close
        db.close();
    }

    public void deleteByTerm(String term) {
        SQLiteDatabase db = getWritableDatabase();

        //Delete
        db.delete(RECENT_SEARCHES_TABLE,  //table name
                SEARCH_TERM+" = ?",  // selections
                new String[] { String.valueOf(term) }); //selection args

        db.close();
    }

    public List getAllSearchTerms() {
        List searches = new LinkedList<String>();
        // 1. build the query
        String query = "SELECT  * FROM " + RECENT_SEARCHES_TABLE + " ORDER BY " + SEARCH_TIMESTAMP + " DESC";
        // 2. get reference to writable DB
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // 3. go over each row and add its search term to list
        if (cursor.moveToFirst()) {
            do {
                // SELECT * returns columns in table order, so index 2 is the term. An empty table
                // skips the loop and returns an empty list.
                searches.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return searches;
    }

    public RecentSearch findByTerm(String term) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(RECENT_SEARCHES_TABLE,
                COLUMNS,
                " searchTerm = ?",
                new String[] { String.valueOf(term) },
                null,
                null,
                null,
                null);

        // Only the first matching row is read; if a term were stored twice, the other rows are
        // ignored.
        if (cursor != null && cursor.moveToFirst()) {
            RecentSearch search = new RecentSearch();
            // The id is read as text and parsed back into an int.
            search.setId(Integer.parseInt(cursor.getString(0)));
            search.setTimestamp(cursor.getLong(1));
            search.setSearchTerm(cursor.getString(2));

            cursor.close(); //close to release resources
            db.close();
            return search;
        }

        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return null;
    }

    public void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(RECENT_SEARCHES_TABLE, null, null);
        db.close();
    }

    public void save(RecentSearch recent) {
        // The lookup compares the exact term text, so terms that differ in case or spacing get
        // separate rows.
        RecentSearch prev = findByTerm(recent.getSearchTerm());
        if(prev != null) {
            recent.setId(prev.getId());
            //  1. update DB
            update(recent);
        } else {
            insert(recent);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SEARCH_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, which loses every stored
        // search.
        db.execSQL("DROP TABLE IF EXISTS " + RECENT_SEARCHES_TABLE); // Drop older table if existed
        onCreate(db);
    }

    /**
     * Returns the number of rows whose id matched. This is 0 when the object's id is not stored,
     * for example a fresh object with the default id 0, since AUTOINCREMENT ids start at 1.
     */
    public int update(RecentSearch recent) {
        // 1. get reference to writable DB
        SQLiteDatabase db = getWritableDatabase();
        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(SEARCH_TIMESTAMP, recent.getTimestamp());
        values.put(SEARCH_TERM, recent.getSearchTerm());

        // 3. updating row
        int i = db.update(RECENT_SEARCHES_TABLE, //table
                values, // column/value
                "id = ?", // selections
                new String[] { String.valueOf(recent.getId()) }); //selection args

        // 4. close
        db.close();

        return i;
    }
}
