/*
 * Keeps the app's local SQLite data behind one shared instance: a "keyvalue" table of string
 * settings (image paths among them) and a "chat" table of messages between user ids. getInstance
 * opens the writable database once through DatabaseHelper, and every query then runs on that one
 * SQLiteDatabase. Chat rows are written by insertChatMsg, marked read with readmark "2" by
 * setMsgAlreadyReadMark, and counted as unread while readmark is "1". Readers turn rows into
 * ChatMessage objects by column position, not by column name. Most failures are logged and turned
 * into 0, "" or false rather than thrown.
 */
package com.telvinex.occasion.holder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.ImageDownloadRequest;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.util.DataUtils;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 业务数据管理，对外公开
 */
public final class DBManager {

    /**
     * Shared instance, replaced by getInstance whenever it is null or its database failed to open.
     */
    private static DBManager instance = null;
    private DatabaseHelper dbHelper = null;
    /**
     * Writable handle used by every method; it stays null when the constructor's open fails, and
     * any later call on it throws a NullPointerException that the callers' catch blocks log.
     */
    private SQLiteDatabase database = null;


    /**
     * Retries construction while the earlier attempt left database null, so a failed open is not
     * cached for good. The application context is kept so that an Activity is not held by the
     * singleton.
     */
    public synchronized static DBManager getInstance(Context c) {
        if (instance == null || instance.database == null) {
            instance = new DBManager(c.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the number of rows deleted, or 0 for a null, blank or whitespace-only key or on any
     * exception.
     */
    public int deleteValue(String key) {
        int result = 0;
        if (!TextUtils.isEmpty(key)) {
            // Keys are trimmed the same way in getValue and setValue, so " a " and "a" address the
            // same row.
            key = key.trim();
            if (!TextUtils.isEmpty(key)) {
                try {
                    result = this.database.delete("keyvalue", "key=?", new String[]{key});
                } catch (Exception e) {
                    Log.e("occasion", "WMDBManage : deleteValueToTabKeyValue : " + key + " : " + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * getValue returns "" both for a missing key and for a failed read, so either case yields
     * defaultValue.
     */
    public String getValueOrDefault(String key, String defaultValue) {
        String result = this.getValue(key);
        if (TextUtils.isEmpty(result)) {
            return defaultValue;
        }
        else {
            return result;
        }
    }

    /**
     * Returns the new row id when inserting, the count of rows changed when updating, or 0 when
     * the key or value is blank or an exception occurs; SQLiteDatabase.insert itself returns -1 if
     * the insert fails.
     */
    public long setValue(String key, String value) {
        long result = 0;
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            key = key.trim();
            // The trimmed value is only used for the blank check: "  " is rejected, but " x " is
            // stored with its spaces.
            String trimmedValue = value.trim();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(trimmedValue)) {
                {
                    Cursor cursor = null;
                    try {
                        int count = 0;
                        String where = "key=?";
                        String[] whereValue = new String[]{key};
                        // Counts existing rows for the key first, because nothing here relies on a
                        // unique constraint to pick between insert and update.
                        cursor = this.database.query("keyvalue", null, where, whereValue, null, null, "id");
                        if (cursor != null) {
                            count = cursor.getCount();
                            cursor.close();
                            // Nulling the cursor keeps the finally block from closing it a second
                            // time.
                            cursor = null;
                        }
                        ContentValues contentValues = new ContentValues();
                        // 保存的是未去空格的原值
                        contentValues.put("value", value);
                        // Example: a first setValue("k","1") inserts a row and returns its id; a
                        // later setValue("k","2") updates that row and returns 1.
                        if (count <= 0) {
                            contentValues.put("key", key);
                            result = this.database.insert("keyvalue", null, contentValues);
                        }
                        else {
                            result = this.database.update("keyvalue", contentValues, where, whereValue);
                        }
                    } catch (Exception e) {
                        Log.e("occasion", "DBManage : setValueToTabKeyValue : " + key + " : " + e.getMessage());
                        // An insert or update that throws still returns 0, so callers cannot tell
                        // it apart from rejected input.
                        result = 0;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Fills request.localPath with the file stored for request.url (key "img:" + url) while that
     * file still exists, and returns it; returns "" and leaves the request as it was otherwise.
     */
    public String getImagePath(ImageDownloadRequest request) {
        String path = "";
        if (request != null && !TextUtils.isEmpty(request.url)) {
            // The lookup key is not trimmed here, but getValue and setValue both trim it, so reads
            // and writes agree.
            path = getValue("img:" + request.url);
            // The key-value row is kept even when the file has since been deleted, so this check
            // runs on every read.
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                path = "";
            } else {
                request.localPath = path;
            }
        }
        return path;
    }

    /**
     * Stores request.localPath as the local file of request.url (read back by getImagePath).
     */
    public long setImagePath(ImageDownloadRequest request) {
        if (request == null || TextUtils.isEmpty(request.url) || TextUtils.isEmpty(request.localPath)) {
            return 0;
        }
        // Goes through setValue, so saving a new path for the same url replaces the old one.
        return setValue("img:" + request.url, request.localPath);
    }

    /**
     * Returns the stored value for the first row ordered by id, or "" when the key is blank,
     * absent or the read fails.
     */
    public String getValue(String key) {
        String result = "";
        if (!TextUtils.isEmpty(key)) {
            key = key.trim();
            if (!TextUtils.isEmpty(key)) {
                {
                    Cursor cursor = null;
                    try {
                        cursor = this.database.query("keyvalue", null, "key=?", new String[]{key}, null, null, "id");
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                // Takes the value by position: the third column of the keyvalue
                                // row.
                                result = cursor.getString(2);
                            }
                        }
                    } catch (Exception e) {
                        // Reset so that a part-read row is never returned after an error.
                        result = "";
                        Log.e("occasion", "DBManage : getValueFromTabKeyValue : " + key + " : " + e.getMessage());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Writes every chat row to the debug log. loginID is only printed; it does not filter the
     * rows.
     */
    public void dumpAllRecords(int loginID) {
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            cursor = this.database.query("chat", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        sb.delete(0, sb.length());
                        // Column positions as the log labels show them: 0 id, 1 sender, 2
                        // receiver, 3 send time, 5 type, 6 text, 7 remote path, 8 local path, 11
                        // readmark.
                        sb.append("id=" + cursor.getString(0));
                        sb.append(" : loginid=" + loginID);
                        sb.append(" : type=" + cursor.getString(5));
                        sb.append(" : sendid=" + cursor.getString(1));
                        sb.append(" : recvid=" + cursor.getString(2));
                        sb.append(" : readmk=" + cursor.getString(11));
                        sb.append(" : sendtime=" + cursor.getString(3));
                        sb.append(" : romote=" + cursor.getString(7));
                        sb.append(" : local=" + cursor.getString(8));
                        sb.append(" : text=" + cursor.getString(6));
                        DebugLog.debug("occasion", sb.toString());
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "DBManage : getAllRecordForTest : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 插入一条聊天记录，已经保存过该记录时不再插入
     *
     * @param from 发送者
     * @param to   接收者
     * @param time 发送时间
     * @return 返回id
     */
    public long insertChatMsg(String from, String to, long time, long recvtime, int type, String
            text, String remote, String local, String note1, String note2, String readmark, String sendmark, String takemark) {

        // Returns the new row id, or 0 when the sender or receiver is blank, time is not positive,
        // the message already exists, or an exception occurs.
        long result = 0;

        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to) && time > 0) {
            Cursor cursor = null;
            try {
                // A message counts as a duplicate when sender, receiver and send time all match.
                // Example: inserting ("5","9",1000,...) twice stores one row, and the second call
                // returns 0.
                String where = "senduserid=? AND recvuserid=? AND sendtime=?";
                String[] whereValue = new String[]{from, to, Long.toString(time)};
                cursor = this.database.query("chat", null, where, whereValue, null, null, "sendtime");
                int count = 0;
                if (cursor != null) {
                    count = cursor.getCount();
                    cursor.close();
                    cursor = null;  // 避免在 finally 中重复关闭
                }
                if (count <= 0) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("senduserid", from);
                    contentValues.put("recvuserid", to);
                    contentValues.put("sendtime", time);
                    contentValues.put("recvtime", recvtime);
                    contentValues.put("type", type);
                    // Empty optional fields are left out of the insert instead of being written as
                    // empty strings.
                    if (!TextUtils.isEmpty(text)) {
                        contentValues.put("text", text);
                    }
                    if (!TextUtils.isEmpty(remote)) {
                        contentValues.put("remotepath", remote);
                    }
                    if (!TextUtils.isEmpty(local)) {
                        contentValues.put("localpath", local);
                    }
                    if (!TextUtils.isEmpty(note1)) {
                        contentValues.put("note1", note1);
                    }
                    if (!TextUtils.isEmpty(note2)) {
                        contentValues.put("note2", note2);
                    }
                    // The three marks are always written, even when null, unlike the optional
                    // fields above.
                    contentValues.put("readmark", readmark);
                    contentValues.put("sendmark", sendmark);
                    contentValues.put("notemark", takemark);
                    // Per SQLiteDatabase.insert, a failed insert returns -1 here rather than
                    // throwing.
                    result = this.database.insert("chat", null, contentValues);
                    DebugLog.debug("occasion", "insertChatMsg : remote=" + remote + " : local=" + local + " : notemark=" + takemark);
                }
            } catch (Exception e) {
                Log.e("occasion", "DBManage : insertChatMsg : " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * 删除指定的会话
     */
    public int deleteChatMsg(String senduserid, String recvuserid) {
        // Deletes both directions of the conversation. Example: ("5","9") removes 5→9 and 9→5 rows
        // and returns how many went.
        int result = 0;
        try {
            String where = "(senduserid=? AND recvuserid=?) OR (recvuserid=? AND senduserid=?)";
            String[] whereValue = new String[]{senduserid, recvuserid, senduserid, recvuserid};
            result = this.database.delete("chat", where, whereValue);
            DebugLog.debug("occasion", "DBManage : deleteChatMsg : user1=" + senduserid + " : user2=" + recvuserid + " : row=" + result);
        } catch (Exception e) {
            Log.e("occasion", "DBManage : deleteChatMsg : " + e.getMessage());
        }
        return result;
    }

    /**
     * 把指定发送者的消息标记为已读
     */
    public int setMsgAlreadyReadMark(int senderID, int receiverID) {
        // Ids are compared as strings, matching how the chat columns are queried elsewhere.
        String sender = Integer.toString(senderID);
        String receiver = Integer.toString(receiverID);
        int result = 0;
        try {
            String where = "senduserid=? AND recvuserid=?";
            String[] whereValue = new String[]{sender, receiver};
            ContentValues contentValues = new ContentValues();
            // "2" is the read state; the unread counters look only for "1", so these rows drop out
            // of them. Only sender→receiver rows change, not replies.
            contentValues.put("readmark", "2");
            result = this.database.update("chat", contentValues, where, whereValue);
            DebugLog.debug("occasion", "DBManage : setMsgAlreadyReadMark : sender=" + senderID + " : receiver=" + receiverID + " : row=" + result);
        } catch (Exception e) {
            Log.e("occasion", "DBManage : setMsgAlreadyReadMark : " + e.getMessage());
        }
        return result;
    }

    /**
     * 所有未读的消息的数量，所有的接收者都只是当前用户的情况
     */
    public int getTotalNotReadRecvMsgCount(int uid) {
        String user = Integer.toString(uid);
        Cursor cursor = null;
        int count = 0;
        try {
            // Counts messages from every sender to uid whose readmark is exactly "1"; rows with
            // any other or null mark are not counted.
            String where = "recvuserid=? AND readmark=?";
            String[] whereValue = new String[]{user, "1"};
            // Only two columns are fetched, since just the row count is used.
            String[] needColumns = new String[]{"senduserid", "recvtime"};
            cursor = this.database.query("chat", needColumns, where, whereValue, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            count = 0;
            Log.e("occasion", "DBManage : getTotalNotReadRecvMsgCount : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 加载指定发送者，接收者的最后一条消息
     */
    public boolean loadLastChatMsg(ChatMessage msg, String sendUserID, String recvUserID) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Looks in a single direction only; replies from recvUserID to sendUserID are not
            // considered.
            String where = "senduserid=? AND recvuserid=?";
            String[] whereValue = new String[]{sendUserID, recvUserID};
            // Newest by send time, limited to one row.
            cursor = this.database.query("chat", null, where, whereValue, null, null, "sendtime desc", "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long time = DataUtils.stringToLong(cursor.getString(3));
                // msg is written before the type is checked, so its sentTime changes even when the
                // method returns false; a null msg throws here and ends in a false return.
                msg.sentTime = time;
                DebugLog.info("occasion", "getChatMsgForLast : send=" + sendUserID + " : recv=" + recvUserID + " : id=" + cursor.getString(0) + " : sendtime=" + time);
                // Types 1 and 2 copy the text column into subject; types 3 and 4 copy columns 7
                // and 8 into note and remark; all four copy column 13 into unreadCount.
                switch (cursor.getInt(5)) {
                    case 1: {
                        msg.type = MessageType.SYSTEM;
                        msg.subject = cursor.getString(6);
                        msg.unreadCount = cursor.getString(13);
                        result = true;
                        break;
                    }
                    case 2: {
                        msg.type = MessageType.TEXT;
                        msg.subject = cursor.getString(6);
                        msg.unreadCount = cursor.getString(13);
                        result = true;
                        break;
                    }
                    case 3: {
                        msg.type = MessageType.IMAGE;
                        msg.note = cursor.getString(7);
                        msg.remark = cursor.getString(8);
                        msg.unreadCount = cursor.getString(13);
                        result = true;
                        break;
                    }
                    case 4: {
                        msg.type = MessageType.VOICE;
                        msg.note = cursor.getString(7);
                        msg.remark = cursor.getString(8);
                        msg.unreadCount = cursor.getString(13);
                        result = true;
                        break;
                    }
                    // Any other type leaves result false.
                    default: {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "DBManage : getChatMsgForLast : sendId=" + sendUserID + " : recvId=" + recvUserID + " : " + e.getMessage());
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 加载与某个人在指定时间之前的消息
     */
    public int getChatMsgForBeforeTime(ArrayList<ChatMessage> msgs, UserInfo sendUserInfo, UserInfo recvUserInfo, long time, int maxcount) {
        int result = 0;
        // sendUserInfo and recvUserInfo must be non-null; they are dereferenced outside the try
        // block.
        String sendUserID = Integer.toString(sendUserInfo.userId);
        String recvUserID = Integer.toString(recvUserInfo.userId);
        String chatTime = Long.toString(time);
        String limite = Integer.toString(maxcount);
        long lastTime = 0;
        Cursor cursor = null;
        try {
            // Takes both directions, where either the send time or the receive time is before
            // time.
            String where = "(senduserid=? AND recvuserid=? AND (sendtime<? OR recvtime<?)) OR (senduserid=? AND recvuserid=? AND (sendtime<? OR recvtime<?))";
            String[] whereValue = new String[]{sendUserID, recvUserID, chatTime, chatTime, recvUserID, sendUserID, chatTime, chatTime};
            // Distinct rows, newest id first, at most maxcount rows.
            cursor = this.database.query(true, "chat", null, where, whereValue, null, null, "id desc", limite);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ChatMessage msg = new ChatMessage();
                    msg.position = DataUtils.stringToInt(cursor.getString(1));
                    msg.sentTime = DataUtils.stringToLong(cursor.getString(3));
                    msg.endTime = DataUtils.stringToLong(cursor.getString(4));
                    // Tracks the smallest positive send time. Example: send times 5000, 3000, 0
                    // give lastTime 5000, then 3000; the 0 is skipped, so the label is built from
                    // 2000.
                    if (lastTime <= 0) {
                        lastTime = msg.sentTime;
                    }
                    if (msg.sentTime < lastTime && msg.sentTime > 0) {
                        lastTime = msg.sentTime;
                    }
                    switch (cursor.getInt(5)) {
                        case 1: {
                            msg.type = MessageType.SYSTEM;
                            msg.subject = cursor.getString(6);
                            msg.unreadCount = cursor.getString(13);
                            // Because rows arrive newest first and each is inserted at index 0,
                            // the added messages end up in ascending id order, ahead of whatever
                            // msgs already held.
                            msgs.add(0, msg);
                            result++;
                            break;
                        }
                        case 2: {
                            msg.type = MessageType.TEXT;
                            msg.subject = cursor.getString(6);
                            msg.unreadCount = cursor.getString(13);
                            msgs.add(0, msg);
                            result++;
                            break;
                        }
                        case 3: {
                            msg.type = MessageType.IMAGE;
                            msg.note = cursor.getString(7);
                            msg.remark = cursor.getString(8);
                            msg.unreadCount = cursor.getString(13);
                            msgs.add(0, msg);
                            result++;
                            break;
                        }
                        case 4: {
                            msg.type = MessageType.VOICE;
                            msg.note = cursor.getString(7);
                            msg.remark = cursor.getString(8);
                            msg.unreadCount = cursor.getString(13);
                            msgs.add(0, msg);
                            result++;
                            break;
                        }
                    }

                    // 自己发送的
                    if (sendUserInfo.userId == msg.position) {
                        msg.selectable = true;
                        msg.localPath = sendUserInfo.portraitUri;
                    } else {
                        msg.selectable = false;
                        msg.localPath = recvUserInfo.portraitUri;
                    }
                } while (cursor.moveToNext());

                // A time label is put at the very front, before the oldest loaded message, and is
                // not counted in result. Rows of unknown type are not added, yet their send time
                // still counts toward lastTime.
                if (lastTime > 0) {
                    ChatMessage msg = new ChatMessage();
                    msg.type = MessageType.LABEL;
                    msg.title = TimeUtil.formatDateTime(lastTime - 1000);
                    msgs.add(0, msg);
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "DBManage : getChatMsgForBeforeTime : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns only the number of messages added, not counting the label.
        return result;
    }

    /**
     * 私有构造器
     */
    private DBManager(Context c) {
        // dbHelper is always null for a new object, so this creates the helper and opens the
        // database; the other branch does not run from getInstance.
        try {
            if (this.dbHelper == null) {
                this.dbHelper = new DatabaseHelper(c);
                this.database = this.dbHelper.getWritableDatabase();
                DebugLog.debug("occasion", "DBManage : DBHelper -- getWritableDatabase");
            } else {
                if (this.database == null) {
                    this.database = this.dbHelper.getWritableDatabase();
                    DebugLog.debug("occasion", "DBManage : getWritableDatabase");
                }
            }
        } catch (SQLiteException e) {
            // On failure database stays null, which makes the next getInstance call try again.
            Log.e("occasion", "DBManage : " + e.getMessage());
        } catch (Exception e) {
            Log.e("occasion", "DBManage : " + e.getMessage());
        }
    }

    /**
     * 获取特定接收者/发送者消息的未读消息数
     */
    public int getNotReadRecvMsgCount(int senderID, int receiverID) {
        int result = 0;
        String sender = Integer.toString(senderID);
        String receiver = Integer.toString(receiverID);
        Cursor cursor = null;
        try {
            // Counts one direction only: messages from senderID to receiverID that are still
            // marked "1".
            String where = "senduserid=? AND recvuserid=? AND readmark=?";
            String[] whereValue = new String[]{sender, receiver, "1"};
            String[] needColumns = new String[]{"senduserid", "recvtime"};
            cursor = this.database.query("chat", needColumns, where, whereValue, null, null, null);
            if (cursor != null) {
                result = cursor.getCount();
            }
            DebugLog.debug("occasion", "DBManage : getNotReadRecvMsgCount : sender=" + senderID + " : count=" + result);
        } catch (Exception e) {
            Log.e("occasion", "DBManage : getNotReadRecvMsgCount : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 加载与指定用户有过会话的所有用户
     */
    public void getUniqueSenderOrReceiver(HashMap<String, Integer> maps, String uid) {
        // Adds to the caller's map without clearing it, keyed by the other user's id string with
        // its parsed int value; a peer already present is overwritten, not duplicated.
        String userID = uid;
        Cursor cursor = null;
        try {
            String where = "senduserid=? OR recvuserid=?";
            String[] whereValue = new String[]{userID, userID};
            String[] needColumns = new String[]{"senduserid", "recvuserid"};
            // Distinct sender/receiver pairs in which uid appears on either side.
            cursor = this.database.query(true, "chat", needColumns, where, whereValue, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String peer;
                        String sender = cursor.getString(0);
                        // Ids are compared ignoring case; whichever side is not uid is the peer.
                        if (uid.compareToIgnoreCase(sender) == 0) {
                            peer = cursor.getString(1);
                            if (uid.compareToIgnoreCase(peer) == 0) {
                                // In a do-while, continue jumps to moveToNext, so rows a user sent
                                // to themselves are skipped without ending the loop. Example: rows
                                // (7,3), (3,7), (7,7) with uid "7" yield the single entry "3"→3.
                                continue;
                            }
                            maps.put(peer, DataUtils.stringToInt(peer));
                        } else {
                            peer = cursor.getString(0);
                            if (uid.compareToIgnoreCase(peer) == 0) {
                                continue;
                            }
                            maps.put(peer, DataUtils.stringToInt(peer));
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "DBManage : getUniqueSenderOrReceiver : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
