package com.selrovan.usersdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存在本机的活动通知 (notification) 和站内信 (letter)
 */
public class LetterDatabase extends SQLiteOpenHelper {

    private static LetterDatabase instance;

    private LetterDatabase(Context context) {
        super(context, "yyh_letters.db", null, 1);
    }

    public static synchronized LetterDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LetterDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY, title TEXT, content TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE letter (id INTEGER PRIMARY KEY, title TEXT, content TEXT, time INTEGER, link TEXT, read INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String table(Object item) {
        return item instanceof PrivateLetter ? "letter" : "notification";
    }

    /**
     * 保存一条消息, 已有同 id 的消息时不保存
     *
     * @return 是否为新消息
     */
    public boolean insert(MessageItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.id);
        values.put("title", item.title);
        values.put("content", item.content);
        values.put("time", item.time);
        if (item instanceof PrivateLetter) {
            values.put("link", ((PrivateLetter) item).link);
            values.put("read", ((PrivateLetter) item).readState);
        }
        return getWritableDatabase().insertWithOnConflict(table(item), null, values,
                SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * 全部通知或站内信, 新的在前
     */
    @SuppressWarnings("unchecked")
    public <T extends MessageItem> List<T> queryAll(Class<T> type) {
        boolean letter = type == PrivateLetter.class;
        List<T> items = new ArrayList<T>();
        Cursor cursor = getReadableDatabase().query(letter ? "letter" : "notification", null,
                null, null, null, null, "time DESC");
        while (cursor.moveToNext()) {
            MessageItem item = letter ? new PrivateLetter() : new MessageItem();
            item.id = cursor.getInt(cursor.getColumnIndex("id"));
            item.title = cursor.getString(cursor.getColumnIndex("title"));
            item.content = cursor.getString(cursor.getColumnIndex("content"));
            item.time = cursor.getLong(cursor.getColumnIndex("time"));
            if (letter) {
                ((PrivateLetter) item).link = cursor.getString(cursor.getColumnIndex("link"));
                ((PrivateLetter) item).readState = cursor.getInt(cursor.getColumnIndex("read"));
            }
            items.add((T) item);
        }
        cursor.close();
        return items;
    }

    /**
     * 保存站内信的阅读状态
     */
    public int update(PrivateLetter letter) {
        ContentValues values = new ContentValues();
        values.put("read", letter.readState);
        return getWritableDatabase().update("letter", values, "id=?", new String[]{String.valueOf(letter.id)});
    }

    public int delete(MessageItem item) {
        return getWritableDatabase().delete(table(item), "id=?", new String[]{String.valueOf(item.id)});
    }
}
