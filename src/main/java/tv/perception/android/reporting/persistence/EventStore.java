/*
 * Keeps tracked events in a SQLite table until they are uploaded: add inserts a row with the
 * uploaded flag at 0, getPendingEvents reads rows still at 0 in insertion order, and markUploaded
 * sets the flag to 1 by eventId. The public methods synchronize on the store instance, so calls on
 * one instance do not interleave.
 */
package tv.perception.android.reporting.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.EventTracked;

/**
 * The tracked events on the device until they are uploaded, in the EventTracked table. The type
 * and the tracking info are stored as text through EventTracked.Converter.
 */
public class EventStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "events.db";
    private static final int DATABASE_VERSION = 1;

    public EventStore() {
        this(App.getContext());
    }

    public EventStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id gives insertion order for getPendingEvents; uploaded defaults to 0
        // so every inserted row starts pending.
        db.execSQL("CREATE TABLE " + EventTracked.TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " transactionId INTEGER, timestamp INTEGER, eventId INTEGER, type TEXT, trackingInfo TEXT,"
                + " uploaded INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all stored events, uploaded or not, and
        // recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + EventTracked.TABLE_NAME);
        onCreate(db);
    }

    public synchronized void add(EventTracked event) {
        EventTracked.Converter converter = EventTracked.Converter.INSTANCE;
        ContentValues values = new ContentValues();
        values.put("transactionId", event.getTransactionId());
        values.put("timestamp", event.getTimestamp());
        values.put("eventId", event.getEventId());
        values.put("type", converter.eventTypeToString(event.getType()));
        values.put("trackingInfo", converter.promotionTrackingInfoToString(event.getTrackingInfo()));
        getWritableDatabase().insert(EventTracked.TABLE_NAME, null, values);
    }

    /** The events not yet uploaded, oldest first. */
    public synchronized List<EventTracked> getPendingEvents() {
        EventTracked.Converter converter = EventTracked.Converter.INSTANCE;
        List<EventTracked> events = new ArrayList<>();
        // Column indexes 0 to 4 below follow this projection order; changing it needs matching
        // changes to the getters.
        try (Cursor cursor = getReadableDatabase().query(EventTracked.TABLE_NAME,
                new String[]{"transactionId", "timestamp", "eventId", "type", "trackingInfo"},
                "uploaded = ?", new String[]{"0"}, null, null, "id")) {
            while (cursor.moveToNext()) {
                EventTracked event = new EventTracked();
                event.setTransactionId(cursor.getLong(0));
                event.setTimestamp(cursor.getLong(1));
                event.setEventId(cursor.getInt(2));
                // A NULL type stays null; trackingInfo goes to the converter as read, which is
                // null for a NULL column.
                event.setType(cursor.isNull(3) ? null : converter.stringToEventType(cursor.getString(3)));
                event.setTrackingInfo(converter.stringToPromotionTrackingInfo(cursor.getString(4)));
                events.add(event);
            }
        }
        return events;
    }

    public synchronized void markUploaded(List<Integer> eventIds) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uploaded", 1);
        for (Integer eventId : eventIds) {
            // Matches by eventId, not by row id, so every pending row sharing that eventId is
            // marked; rows already at 1 are untouched and an empty list changes nothing.
            db.update(EventTracked.TABLE_NAME, values, "eventId = ? AND uploaded = ?", new String[]{String.valueOf(eventId), "0"});
        }
    }
}
