package com.selrovan.usersdk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息服务
 */
public class MessageHelper {

    /**
     * 启动消息服务，定时获取当前用户的通知
     */
    public static void startMessageService(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.selrovan.usersdk.YYHMessageService");
        context.startService(intent);
    }

    /**
     * 保存服务器返回的活动通知 {"notifications":[{"id":1,"title":"","content":"","time":0}]}
     *
     * @param read 是否已读, 未读时有新通知则设置未读标记
     */
    public static void handleActivityNotification(Context context, String content, boolean read) {
        store(context, content, "notifications", "key_cp_notification_unread", read);
    }

    /**
     * 保存服务器返回的站内信 {"letters":[{"id":1,"title":"","content":"","link":"","time":0}]}
     *
     * @param read 是否已读, 未读时有新站内信则设置未读标记
     */
    public static void handlePrivateLetterNotification(Context context, String content, boolean read) {
        store(context, content, "letters", "key_private_letter_unread", read);
    }

    private static void store(Context context, String content, String name, String unreadKey, boolean read) {
        JSONArray array;
        try {
            array = new JSONObject(content).getJSONArray(name);
        } catch (Exception e) {
            LogUtils.e("MessageHelper", "parse error: " + content);
            return;
        }
        boolean added = false;
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            MessageItem item;
            if ("letters".equals(name)) {
                PrivateLetter letter = new PrivateLetter();
                letter.link = json.optString("link", null);
                letter.readState = read ? 1 : 0;
                item = letter;
            } else {
                item = new MessageItem();
            }
            item.id = json.optInt("id");
            item.title = json.optString("title");
            item.content = json.optString("content");
            item.time = json.optLong("time");
            added |= LetterDatabase.getInstance(context).insert(item);
        }
        if (added && !read) {
            PreferenceHelper.putBoolean(context, unreadKey, true);
        }
    }
}
