/*
 * Turns server reply text into app models. Most replies are read from a top-level "data" object:
 * as single values, as a profile, or as a "list" array walked into fresh model objects. Those
 * objects are added to a caller's list or map, or returned in a new list. Parse errors never
 * escape; each public method catches them, logs under the "occasion" tag and keeps whatever it
 * filled before the failure, so callers may see partial results. The private helpers readDataList,
 * readUserBasics, readO2Bar and readPost keep key handling in one place for the newer parsers.
 */
package com.telvinex.occasion.util;

import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.CommentItem;
import com.telvinex.occasion.model.Dynamic;
import com.telvinex.occasion.model.GiftItem;
import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.model.ArrayMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser {
    // 获取字符串
    public static String getStringValueFromData(final String key, final String data) {
        // "" comes back when key or data is empty, the reply has no "data" object, or data lacks
        // key. Android's getString turns a number into text, so {"data":{"n":5}} with key "n"
        // gives "5".
        String value = "";
        try {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                json = json.getJSONObject("data");
                value = json.getString(key);
            }
        } catch (final JSONException e) {
            Log.e("occasion", "ParseMethod : getStringValueFromData : " + e.getMessage());
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : getStringValueFromData : " + e.getMessage());
        }
        return value;
    }

    // 获取整数
    public static int getIntValueFromData(final String key, final String data) {
        // -1 is the failure value, so a stored -1 and a failed read look the same. getInt accepts
        // numeric text, so {"data":{"n":"7"}} gives 7.
        int value = -1;
        try {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                json = json.getJSONObject("data");
                value = json.getInt(key);
            }
        } catch (final JSONException e) {
            Log.e("occasion", "ParseMethod : getIntValueFromData : " + e.getMessage());
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : getIntValueFromData : " + e.getMessage());
        }
        return value;
    }

    // 获取字符串
    public static String getStringValue(final String key, final String data) {
        // Unlike getStringValueFromData, this looks up key on the top-level object, not under
        // "data".
        String value = "";
        try {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
                final JSONObject json = new JSONObject(data);
                value = json.getString(key);
            }
        } catch (final JSONException e) {
            Log.e("occasion", "ParseMethod : getStringValue : " + e.getMessage());
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : getStringValue : " + e.getMessage());
        }
        return value;
    }

    // 用户登录信息
    public static void parseLogin(final String data, final UserInfo user) {
        try {
            // A null user or empty data leaves user untouched; otherwise each field is set only
            // when its key exists, so absent keys keep the old values.
            if (!TextUtils.isEmpty(data) && user != null) {
                JSONObject json = new JSONObject(data);
                // A reply without a "data" object throws here and nothing changes. A wrongly typed
                // value later on stops parsing at that field, with the earlier fields already set.
                json = json.getJSONObject("data");

                // When profile is missing, every profile-based field below is skipped, while the
                // data-level tokens are still read.
                JSONObject profile = null;
                if (json.has("profile")) {
                    profile = json.getJSONObject("profile");
                }

                if (profile != null && profile.has("userId")) {
                    user.userId = profile.getInt("userId");
                }

                if (profile != null && profile.has("userType")) {
                    user.userType = profile.getInt("userType");
                }

                if (profile != null && profile.has("nickName")) {
                    // 昵称
                    user.userName = profile.getString("nickName");
                }

                if (profile != null && profile.has("gender")) {
                    user.userSex = profile.getInt("gender");
                }

                if (profile != null && profile.has("age")) {
                    // 年龄
                    user.age = profile.getInt("age");
                }

                if (profile != null && profile.has("otwobi")) {
                    user.money = profile.getInt("otwobi");
                }

                if (profile != null && profile.has("audioUrl")) {
                    user.voiceUri = profile.getString("audioUrl");
                }

                if (profile != null && profile.has("avatorUrl")) {
                    user.portraitUri = profile.getString("avatorUrl");
                }

                // The chat token comes from the profile when the profile has it, and otherwise
                // from the data object itself.
                if (profile != null && profile.has("rongCloudToken")) {
                    user.rongToken = profile.getString("rongCloudToken");

                } else if (json.has("rongCloudToken")) {
                    user.rongToken = json.getString("rongCloudToken");
                }

                // These tokens and the cloud prefix sit on data, not on the profile; parseGiftList
                // later uses cloudUriPrev to complete image keys.
                if (json.has("accessToken")) {
                    user.accessToken = json.getString("accessToken");
                }

                if (json.has("refreshToken")) {
                    user.refreshToken = json.getString("refreshToken");
                }

                if (json.has("qiniu_url")) {
                    user.cloudUriPrev = json.getString("qiniu_url");
                }

                if (json.has("noProfile")) {
                    user.noProfile = json.getInt("noProfile");
                }

                if (profile != null && profile.has("authenticateStatus")) {
                    // 是否验证
                    user.authenticateStatus = profile.getInt("authenticateStatus");
                }
            }
        } catch (final JSONException e) {
            Log.e("occasion", "ParseMethod : parseLogin : " + e.getMessage());
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parseLogin : " + e.getMessage());
        }
    }
    
    // 个人信息
    public static void parsePersonInfo(final String data, final UserInfo user) {
        try {
            if (!TextUtils.isEmpty(data) && user != null) {
                JSONObject json = new JSONObject(data);
                // Unlike parseLogin, fields are read straight from data with no profile object in
                // between.
                json = json.getJSONObject("data");
                
                if (json.has("gender")) {
                    user.userSex = json.getInt("gender");
                }

                if (json.has("nickName")) {
                    // 昵称
                    user.userName = json.getString("nickName");
                }

                if (json.has("age")) {
                    // 年龄
                    user.age = json.getInt("age");
                }

                if (json.has("otwobi")) {
                    user.money = json.getInt("otwobi");
                }

                if (json.has("audioUrl")) {
                    user.voiceUri = json.getString("audioUrl");
                }

                if (json.has("avatorUrl")) {
                    user.portraitUri = json.getString("avatorUrl");
                }

                if (json.has("rongCloudToken")) {
                    user.rongToken = json.getString("rongCloudToken");
                }

                if (json.has("alipayAccount")) {
                    // 支付宝账号
                    user.payAccount = json.getString("alipayAccount");
                }

                if (json.has("realName")) {
                    // 真实姓名
                    user.payRealname = json.getString("realName");
                }

                if (json.has("otwobi")) {
                    user.money = json.getInt("otwobi");
                }

                if (json.has("authenticateStatus")) {
                    // 是否验证
                    user.authenticateStatus = json.getInt("authenticateStatus");
                }
            }
        } catch (final JSONException e) {
            Log.e("occasion", "ParseMethod : parsePersionInfo : " + e.getMessage());
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parsePersionInfo : " + e.getMessage());
        }
    }
    
    // 即时通讯用户详情
    public static void parseChatUserDetails(final String data, final HashMap<Integer, ChatMessage> users) {
        // Each list entry becomes a ChatMessage keyed by toUserId, so a repeated toUserId replaces
        // the earlier entry; duration here stays in minutes.
        try {
            if (!TextUtils.isEmpty(data) && users != null) {
                DebugLog.debug("occasion", "ParseMethod : parseChatUserDetail : " + data);
                final JSONObject jsonObj = new JSONObject(data);
                JSONObject json = jsonObj.getJSONObject("data");
                // The loop runs to total, not to the list length. If list has fewer entries, the
                // read at the first missing index throws, and the entries before it stay in users.
                final int total = json.getInt("total");

                if (total > 0) {
                    final JSONArray array = json.getJSONArray("list");
                    ChatMessage chatMessage = null;
                    for (int i = 0; i < total; i++) {
                        chatMessage = new ChatMessage();
                        json = array.getJSONObject(i);
                        // 用户昵称
                        chatMessage.content = json.getString("nickName");
                        // ID
                        chatMessage.height = json.getInt("id");
                        // 对方Id
                        chatMessage.position = json.getInt("toUserId");
                        // 剩余时间(分钟)
                        chatMessage.duration = json.getInt("expireIn");
                        // 头像地址
                        chatMessage.localPath = json.getString("avatorUrl");

                        users.put(chatMessage.position, chatMessage);
                    }
                }
            }
        } catch (final JSONException e) {
            Log.e("occasion", "ParseMethod : parseChatUserRemainTime : " + e.getMessage());
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parseOrderComment : " + e.getMessage());
        }
    }
    
    // 即时通讯用户剩余时间
    public static void parseChatUserRemainTime(final String data, final HashMap<Integer, ChatMessage> users) {
        // Same reply shape as parseChatUserDetails, but keeps only id, toUserId and the time,
        // converted from minutes to seconds: expireIn 3 gives duration 180.
        try {
            if (!TextUtils.isEmpty(data) && users != null) {
                DebugLog.debug("occasion", "ParseMethod : parseChatUserRemainTime : " + data);
                final JSONObject jsonObj = new JSONObject(data);
                JSONObject json = jsonObj.getJSONObject("data");
                final int total = json.getInt("total");

                if (total > 0) {
                    final JSONArray array = json.getJSONArray("list");
                    ChatMessage chatMessage = null;
                    for (int i = 0; i < total; i++) {
                        chatMessage = new ChatMessage();
                        json = array.getJSONObject(i);
                        // ID
                        chatMessage.height = json.getInt("id");
                        // 对方Id
                        chatMessage.position = json.getInt("toUserId");
                        // 剩余时间(秒)
                        chatMessage.duration = json.getInt("expireIn") * 60;

                        // put replaces any ChatMessage already held for that toUserId, so an entry
                        // filled by parseChatUserDetails loses its nickname and avatar.
                        users.put(chatMessage.position, chatMessage);
                    }
                }
            }
        } catch (final JSONException e) {
            Log.e("occasion", "ParseMethod : parseChatUserRemainTime : " + e.getMessage());
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parseOrderComment : " + e.getMessage());
        }
    }
    
    // 订单
    public static void parseChatOrders(final String data, final List<ArrayMessage> messages) {
        // Appends one ArrayMessage per order; the model's generic fields carry the user id,
        // avatar, nickname and gender.
        try {
            if (!TextUtils.isEmpty(data) && messages != null) {
                DebugLog.debug("occasion", "ParseMethod : parseChatOrder : " + data);
                final JSONObject jsonObj = new JSONObject(data);
                JSONObject json = jsonObj.getJSONObject("data");
                // list is fetched before total, so a reply without list adds nothing, even when
                // total is 0.
                final JSONArray array = json.getJSONArray("list");
                final int total = json.getInt("total");

                if (total > 0) {
                    ArrayMessage message = null;
                    for (int i = 0; i < total; i++) {
                        message = new ArrayMessage();
                        json = array.getJSONObject(i);
                        // 用户ID
                        message.selected = json.getInt("userId");
                        // 头像地址
                        message.name = json.getString("avatorUrl");
                        // 用户昵称
                        message.label = json.getString("nickName");
                        // 性别
                        message.kind = json.getInt("seller_gender");

                        // indexes stays unset when seller_tagIds is missing or empty; each tag
                        // arrives as text and is converted by DataUtils.stringToInt.
                        if (json.has("seller_tagIds")) {
                            // 标签
                            final JSONArray tags = json.getJSONArray("seller_tagIds");
                            if (tags != null && tags.length() > 0) {
                                ArrayList<Integer> indexes = new ArrayList<Integer>();
                                for (int j = 0; j < tags.length(); j++) {
                                    indexes.add(DataUtils.stringToInt(tags.getString(j)));
                                }

                                message.indexes = indexes;
                            }
                        }

                        messages.add(message);
                    }
                }
            }
        } catch (final JSONException e) {
            Log.e("occasion", "ParseMethod : parseChatOrder : " + e.getMessage());
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parseChatOrder : " + e.getMessage());
        }
    }

    // 订单评价
    public static int parseComments(final String data, final List<CommentItem> comments) {
        // Returns the reply's total, not the number of items added. If the loop fails at index 2
        // of a total of 5, two comments are in the list and 5 is still returned.
        int total = 0;
        try {
            if (!TextUtils.isEmpty(data) && comments != null) {
                DebugLog.debug("occasion", "ParseMethod : parseOrderComment : " + data);
                final JSONObject jsonObj = new JSONObject(data);
                JSONObject json = jsonObj.getJSONObject("data");
                final JSONArray array = json.getJSONArray("list");
                total = json.getInt("total");

                if (total > 0) {
                    CommentItem item = null;
                    for (int i = 0; i < total; i++) {
                        item = new CommentItem();
                        item.type = MessageType.COMMENT;
                        json = array.getJSONObject(i);
                        // ID
                        item.id = json.getInt("id");
                        // 用户ID
                        item.toUserId = json.getInt("toUserId");
                        // 用户昵称
                        item.nickName = json.getString("nickName");
                        // 头像
                        item.avatarUrl = json.getString("avatorUrl");

                        // otwobi, comment and point are optional and keep CommentItem's defaults
                        // when missing. id, toUserId, nickName and avatorUrl are required, and a
                        // missing one ends parsing.
                        if (json.has("otwobi")) {
                            item.money = json.getInt("otwobi");
                        }

                        if (json.has("comment")) {
                            // 评价内容
                            item.comment = json.getString("comment");
                        }

                        if (json.has("point")) {
                            item.point = json.getInt("point");
                        }

                        // 订单时间 (the rows show it; the back end sends it as "time")
                        item.time = json.optString("time");

                        comments.add(item);
                    }
                }
            }
        } catch (final JSONException e) {
            Log.e("occasion", "ParseMethod : parseOrderComment : " + e.getMessage());
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parseOrderComment : " + e.getMessage());
        }
        return total;
    }

    // 匹配用户，返回已解析的数量
    public static int parseMatchedUsers(final String data, final HashMap<Integer, UserInfo> users) {
        // count counts puts, not distinct users: two entries with the same userId leave one map
        // entry and return 2.
        int count = 0;
        try {
            if (!TextUtils.isEmpty(data) && users != null) {
                DebugLog.debug("occasion", "ParseMethod : parseOrderComment : " + data);
                final JSONObject jsonObj = new JSONObject(data);
                JSONObject json = jsonObj.getJSONObject("data");
                final JSONArray array = json.getJSONArray("list");
                final int total = json.getInt("total");

                if (total > 0) {
                    UserInfo userInfo = null;
                    for (int i = 0; i < total; i++) {
                        userInfo = new UserInfo();

                        json = array.getJSONObject(i);
                        // 用户ID
                        userInfo.userId = json.getInt("userId");
                        // 用户昵称
                        userInfo.userName = json.getString("nickName");
                        // 性别
                        userInfo.userSex = json.getInt("gender");
                        // 头像地址
                        userInfo.portraitUri = json.getString("avatorUrl");
                        // 语音地址
                        userInfo.voiceUri = json.getString("audioUrl");
                        // 存储
                        users.put(userInfo.userId, userInfo);
                        count++;
                    }
                }
            }
        } catch (final JSONException e) {
            Log.e("occasion", "ParseMethod : parseMatchedUser : " + e.getMessage());
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parseMatchedUser : " + e.getMessage());
        }
        return count;
    }

    // 用户详情 (getSomeOneProfile): fields missing from data keep the values user already has.
    public static void parseUserInfo(final String data, final UserInfo user) {
        try {
            if (!TextUtils.isEmpty(data) && user != null) {
                DebugLog.debug("occasion", "ParseMethod : parseUserInfo : " + data);
                // Every field falls back to its current value, so only what the reply carries is
                // overwritten and an existing UserInfo can be refreshed.
                final JSONObject json = new JSONObject(data).getJSONObject("data");
                readUserBasics(json, user);
                user.birthday = json.optLong("birthday", user.birthday);
                user.signature = json.optString("signature", user.signature);
                user.constellation = json.optString("constellation", user.constellation);
                user.followState = json.optInt("followState", user.followState);
                user.followCount = json.optInt("followCount", user.followCount);
                user.dynamicCount = json.optInt("dynamicCount", user.dynamicCount);
                user.videoUrl = json.optString("videoUrl", user.videoUrl);
                user.videoState = json.optInt("videoState", user.videoState);
                user.videoVerified = json.optInt("videoVerified", user.videoVerified);
                user.chatState = json.optInt("chatState", user.chatState);
                user.anonymous = json.optInt("anonymous", user.anonymous);
                user.city = json.optString("city", user.city);
                user.remark = json.optString("remark", user.remark);
                // Each array is replaced as a whole when present and kept when absent. The new
                // list is assigned before it is filled, so a bad element leaves it holding the
                // elements read so far.
                final JSONArray tagIds = json.optJSONArray("tagIds");
                if (tagIds != null) {
                    user.labels = new ArrayList<Integer>();
                    for (int i = 0; i < tagIds.length(); i++) {
                        user.labels.add(tagIds.getInt(i));
                    }
                }
                final JSONArray dynamicImages = json.optJSONArray("dynamicImages");
                if (dynamicImages != null) {
                    user.dynamicImages = new ArrayList<String>();
                    for (int i = 0; i < dynamicImages.length(); i++) {
                        user.dynamicImages.add(dynamicImages.getString(i));
                    }
                }
                final JSONArray images = json.optJSONArray("images");
                if (images != null) {
                    user.images = new HashMap<Integer, String>();
                    for (int i = 0; i < images.length(); i++) {
                        final JSONObject image = images.getJSONObject(i);
                        // Images are keyed by imageId, so a repeated id keeps the last url.
                        user.images.put(image.getInt("imageId"), image.getString("url"));
                    }
                }
            }
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parseUserInfo : " + e.getMessage());
        }
    }

    // 用户列表 (getFollowList, search): data.list[]; never null, a bad reply gives the users read so far.
    public static ArrayList<UserInfo> parseUserList(final String data) {
        // The list is created before parsing, so every path returns it, including empty data or a
        // missing list.
        final ArrayList<UserInfo> users = new ArrayList<UserInfo>();
        try {
            final JSONArray array = readDataList("parseUserList", data);
            for (int i = 0; array != null && i < array.length(); i++) {
                final JSONObject json = array.getJSONObject(i);
                final UserInfo user = new UserInfo();
                readUserBasics(json, user);
                // A listed user starts from a fresh UserInfo, so missing keys give its defaults;
                // birthday and signature are set to 0 and "" explicitly.
                user.birthday = json.optLong("birthday", 0);
                user.signature = json.optString("signature", "");
                user.followState = json.optInt("followState", user.followState);
                users.add(user);
            }
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parseUserList : " + e.getMessage());
        }
        return users;
    }

    /**
     * Copies the keys shared by profile and list replies; each one falls back to the field's
     * current value.
     */
    private static void readUserBasics(final JSONObject json, final UserInfo user) {
        user.userId = json.optInt("userId", user.userId);
        user.userName = json.optString("nickName", user.userName);
        user.userSex = json.optInt("gender", user.userSex);
        user.age = json.optInt("age", user.age);
        user.portraitUri = json.optString("avatorUrl", user.portraitUri);
        user.userType = json.optInt("userType", user.userType);
        user.level = json.optInt("level", user.level);
    }

    // data.list[] of a reply; null when data is empty or holds no list.
    private static JSONArray readDataList(final String parser, final String data) throws JSONException {
        // Throws JSONException, which the caller catches, when data is not JSON or has no "data"
        // object. optJSONArray gives null when list is missing or is not an array.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        DebugLog.debug("occasion", "ParseMethod : " + parser + " : " + data);
        return new JSONObject(data).getJSONObject("data").optJSONArray("list");
    }

    // 七牛
    public static void parseQiniuToken(final String data, final UserInfo user) {
        try {
            if (!TextUtils.isEmpty(data) && user != null) {
                DebugLog.debug("occasion", "ParseMethod : parseGetQiniuToken");
                final JSONObject jsonObj = new JSONObject(data);
                final JSONObject json = jsonObj.getJSONObject("data");
                // status is read from the top level and the token from data. Both are required, so
                // a reply lacking upToken throws before the check.
                final int status = jsonObj.getInt("status");
                final String token = json.getString("upToken");

                // 成功获取
                if (status == 0 && !TextUtils.isEmpty(token)) {
                    // Only a zero status with a non-empty token replaces the stored token;
                    // otherwise the old one stays.
                    user.qiniuToken = token;
                }
            }
        } catch (final JSONException e) {
            Log.e("occasion", "ParseMethod : parseLogin : " + e.getMessage());
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parseLogin : " + e.getMessage());
        }
    }

    // 虚拟礼物列表 (virtualPresent): data.list[], keys as in O2PresentMsg.parseContent. An image
    // address without a scheme is a cloud key, completed with the user's cloudUriPrev. Returns the
    // number of gifts added.
    public static int parseGiftList(final String data, final List<GiftItem> gifts, final UserInfo user) {
        int count = 0;
        try {
            // A null gifts list returns 0 without parsing. A reply without a list array throws and
            // also returns 0; user may be null.
            if (!TextUtils.isEmpty(data) && gifts != null) {
                DebugLog.debug("occasion", "ParseMethod : parseGiftList : " + data);
                final JSONArray array = new JSONObject(data).getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject json = array.getJSONObject(i);
                    final GiftItem gift = new GiftItem();
                    // The opt calls turn absent keys into 0 or "".
                    gift.id = json.optInt("id");
                    gift.type = json.optInt("type");
                    gift.otwobi = json.optInt("otwobi");
                    gift.createTime = json.optInt("createTime");
                    gift.name = json.optString("name");
                    gift.description = json.optString("description");
                    gift.bgdUrl = json.optString("bgdUrl");
                    gift.imageUrl = json.optString("imageUrl");
                    gift.backdrop = json.optString("backdrop");
                    // Without a prefix, addresses stay as sent. With prefix "P", an imageUrl of
                    // "k.png" becomes "Pk.png", while one containing "://" is left alone.
                    if (user != null && !TextUtils.isEmpty(user.cloudUriPrev)) {
                        if (!TextUtils.isEmpty(gift.imageUrl) && !gift.imageUrl.contains("://")) {
                            gift.imageUrl = user.cloudUriPrev + gift.imageUrl;
                        }
                        if (!TextUtils.isEmpty(gift.bgdUrl) && !gift.bgdUrl.contains("://")) {
                            gift.bgdUrl = user.cloudUriPrev + gift.bgdUrl;
                        }
                    }
                    gifts.add(gift);
                    // count always equals the number added, so a failure at index 3 returns 3 with
                    // three gifts appended.
                    count++;
                }
            }
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parseGiftList : " + e.getMessage());
        }
        return count;
    }

    // 红馆 (getO2BarList, getO2BSmoLst, getVstO2BLst): data.list[] of bars; never null, a bad reply gives the bars read so far.
    public static ArrayList<OccasionBarItem> parseO2BarList(final String data) {
        final ArrayList<OccasionBarItem> bars = new ArrayList<OccasionBarItem>();
        try {
            final JSONArray array = readDataList("parseO2BarList", data);
            for (int i = 0; array != null && i < array.length(); i++) {
                // Each bar gets type BAR from its constructor, and readO2Bar fills the rest.
                bars.add(readO2Bar(array.getJSONObject(i), new OccasionBarItem(MessageType.BAR)));
            }
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parseO2BarList : " + e.getMessage());
        }
        return bars;
    }

    // 红馆详情 (getO2BDetail): data.o2bar fills bar; data.list[] are its comments (type COMMENT, id = the bar's id).
    public static void parseO2BarDetail(final String data, final OccasionBarItem bar, final List<OccasionBarItem> comments) {
        try {
            if (!TextUtils.isEmpty(data)) {
                DebugLog.debug("occasion", "ParseMethod : parseO2BarDetail : " + data);
                final JSONObject json = new JSONObject(data).getJSONObject("data");
                // bar is filled before the list is read, so each comment below gets the id just
                // read from o2bar; with no o2bar, bar keeps its previous id.
                final JSONObject o2bar = json.optJSONObject("o2bar");
                if (o2bar != null && bar != null) {
                    readO2Bar(o2bar, bar);
                }
                final JSONArray array = json.optJSONArray("list");
                for (int i = 0; array != null && i < array.length(); i++) {
                    final JSONObject item = array.getJSONObject(i);
                    final OccasionBarItem comment = readPost(item, new OccasionBarItem(MessageType.COMMENT));
                    // A null bar gives every comment the id 0.
                    comment.id = bar != null ? bar.id : 0;
                    comment.commentId = item.optInt("cmtId");
                    // A null comments list throws here after bar has already been filled; the
                    // exception is logged.
                    comments.add(comment);
                }
            }
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parseO2BarDetail : " + e.getMessage());
        }
    }

    // Fills bar (all but its type) from a data.list[] bar or data.o2bar.
    private static OccasionBarItem readO2Bar(final JSONObject json, final OccasionBarItem bar) {
        // readPost runs first and the bar-specific keys are read after it; a missing o2barId sets
        // id to 0.
        readPost(json, bar);
        bar.id = json.optInt("o2barId");
        final JSONArray images = json.optJSONArray("images");
        // Only the first image is kept as the thumbnail; a missing or empty array gives null.
        bar.thumb = images != null && images.length() > 0 ? images.optString(0) : null;
        bar.shareCount = json.optInt("shareCount");
        bar.commentCount = json.optInt("commentCount");
        bar.praiseCount = json.optInt("praiseCount");
        bar.liked = json.optBoolean("liked");
        return bar;
    }

    // The author and words of a bar or a comment.
    private static OccasionBarItem readPost(final JSONObject json, final OccasionBarItem item) {
        item.userId = json.optInt("userId");
        item.userName = json.optString("nickName");
        item.portrait = json.optString("avatorUrl");
        item.level = json.optInt("level");
        item.text = json.optString("words");
        // A missing createTime becomes 0 and is still formatted, as the epoch in the device's time
        // zone.
        item.time = TimeUtil.formatDateTime(json.optLong("createTime"));
        return item;
    }

    // 动态消息 (getO2BUrCmtLst): data.list[] of comments on my bars; never null.
    public static ArrayList<Dynamic> parseJSONDynamicMessageList(final String data) {
        // Each entry carries both the bar id and the comment id of one comment.
        final ArrayList<Dynamic> dynamics = new ArrayList<Dynamic>();
        try {
            final JSONArray array = readDataList("parseJSONDynamicMessageList", data);
            for (int i = 0; array != null && i < array.length(); i++) {
                final JSONObject json = array.getJSONObject(i);
                final Dynamic dynamic = new Dynamic();
                dynamic.barId = json.optInt("o2barId");
                dynamic.commentId = json.optInt("cmtId");
                dynamic.userId = json.optInt("userId");
                dynamic.nickName = json.optString("nickName");
                dynamic.avatarUrl = json.optString("avatorUrl");
                dynamic.words = json.optString("words");
                dynamic.time = TimeUtil.formatDateTime(json.optLong("createTime"));
                dynamic.title = json.optString("title");
                final String image = json.optString("barImage");
                // An absent or empty barImage leaves thumb null rather than "".
                dynamic.thumb = TextUtils.isEmpty(image) ? null : image;
                dynamics.add(dynamic);
            }
        } catch (final Exception e) {
            Log.e("occasion", "ParseMethod : parseJSONDynamicMessageList : " + e.getMessage());
        }
        return dynamics;
    }
}
