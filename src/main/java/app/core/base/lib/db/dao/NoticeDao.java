/*
 * Stores each user's notices in one SQLite table, behind a single helper per application context.
 * A notice is matched by userId, time and title; save, update and delete all use that key. The
 * synchronized methods share the one helper, so calls from different threads run one at a time.
 */
package app.core.base.lib.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.midario.nocardpay.baselibrary.notification.model.bean.NoticeBody;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices of each user on this device (SQLite). A notice is known by its user, time and title.
 */
public class NoticeDao extends SQLiteOpenHelper {
    private static final String TABLE = "notice";
    /**
     * Used together with key(), which supplies the three values in this order.
     */
    private static final String MATCH = "userId=? AND time=? AND title=?";
    private static NoticeDao instance;
    private final Context appContext;

    private NoticeDao(Context appContext) {
        super(appContext, "notice.db", null, 1);
        this.appContext = appContext;
    }

    /** One per application context. */
    public static synchronized NoticeDao getInstance(Context context) {
        // A different application context replaces the cached helper with a new one on the same
        // database file.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new NoticeDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // read is stored as 0 or 1. time and lastUpdateTime are stored as text.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, title TEXT,"
                + " content TEXT, time TEXT, read INTEGER, lastUpdateTime TEXT)");
    }

    /**
     * Nothing to migrate: the database is at version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The user's notices, newest first. */
    public synchronized List<NoticeBody> queryNotices(String userId) {
        List<NoticeBody> notices = new ArrayList<>();
        // time is cast to an integer so that "900" sorts below "1000", which plain text order
        // would not do. For equal times, the row inserted later comes first.
        try (Cursor c = getReadableDatabase().query(TABLE, null, "userId=?", new String[]{userId}, null, null,
                "CAST(time AS INTEGER) DESC, _id DESC")) {
            while (c.moveToNext()) {
                NoticeBody notice = new NoticeBody();
                notice.userId = c.getString(c.getColumnIndexOrThrow("userId"));
                notice.title = c.getString(c.getColumnIndexOrThrow("title"));
                notice.content = c.getString(c.getColumnIndexOrThrow("content"));
                notice.time = c.getString(c.getColumnIndexOrThrow("time"));
                // Any nonzero value counts as read.
                notice.read = c.getInt(c.getColumnIndexOrThrow("read")) != 0;
                notice.lastUpdateTime = c.getString(c.getColumnIndexOrThrow("lastUpdateTime"));
                notices.add(notice);
            }
        }
        return notices;
    }

    public synchronized boolean hasUnreadNotices(String userId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE userId=? AND read=0",
                new String[]{userId})) {
            // An empty result or a count of 0 both give false.
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    /** Stores a notice the user doesn't have yet. */
    public synchronized void saveNotice(NoticeBody notice) {
        SQLiteDatabase db = getWritableDatabase();
        // If a row with the same key already exists, the call returns and that row is left as it
        // is; its read flag and content are not overwritten.
        try (Cursor c = db.query(TABLE, new String[]{"_id"}, MATCH, key(notice), null, null, null)) {
            if (c.moveToFirst()) {
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put("userId", notice.userId);
        values.put("title", notice.title);
        values.put("content", notice.content);
        values.put("time", notice.time);
        values.put("read", notice.read ? 1 : 0);
        values.put("lastUpdateTime", notice.lastUpdateTime);
        db.insert(TABLE, null, values);
    }

    /** Stores the notice's read flag. */
    public synchronized void updateNotice(NoticeBody notice) {
        ContentValues values = new ContentValues();
        values.put("read", notice.read ? 1 : 0);
        // Only the read column changes; the row is found by the same key used for saving.
        getWritableDatabase().update(TABLE, values, MATCH, key(notice));
    }

    public synchronized void deleteNotice(NoticeBody notice) {
        getWritableDatabase().delete(TABLE, MATCH, key(notice));
    }

    public synchronized void updateTimestamp(String userId, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("lastUpdateTime", String.valueOf(timestamp));
        // Every row of the user gets the same value.
        getWritableDatabase().update(TABLE, values, "userId=?", new String[]{userId});
    }

    private static String[] key(NoticeBody notice) {
        // Selection arguments are strings, so a null field becomes the text "null".
        return new String[]{String.valueOf(notice.userId), String.valueOf(notice.time), String.valueOf(notice.title)};
    }
}
