/*
 * Abstract base for user-detail screens. initViews binds the shared views and wires their
 * listeners. requestProfile posts a profile request tagged typeOne to the activity's own onResult,
 * which merges the parsed profile into userInfo and posts ProfileRefreshTask so the views are
 * rebuilt on the UI thread. sendFollow posts a follow or unfollow request tagged typeTwo, guarded
 * by the requesting flag that onResult clears; the reply flips followState and followCount and
 * posts a view task. Post thumbnails come from the local cache or are downloaded through
 * DetailNetCallback, which writes the saved path back to the cache; userInfo has to be set before
 * any of these run.
 */
package com.telvinex.occasion.abs;

import android.content.Intent;
import android.util.Log;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.adapter.DetailUserImageAdapter;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.keep.RectRoundImageViewEx;
import com.telvinex.occasion.model.ImageDownloadRequest;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.TimeUtil;
import com.telvinex.occasion.util.FileUtils;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 放置用户详情中公用的控件
 */
public abstract class AbsDetailUserAct extends AbsFragmentAct //
        implements ResultCallback {
    /**
     * 标签一
     */
    protected TextView labelView1;
    /**
     * 标签三
     */
    protected TextView labelView3;
    /**
     * 标签二
     */
    protected TextView labelView2;
    /**
     * 图片容器
     */
    protected View imageLayout;
    /**
     * 图片指示器
     */
    protected LinearLayout indicatorLayout;
    /**
     * 图片
     */
    protected ViewPager imagePager;
    /**
     * 图片适配器
     */
    protected DetailUserImageAdapter imageAdapter;
    /**
     * 显示用户信息
     */
    protected TextView userNameView;
    /**
     * 年龄
     */
    protected TextView ageView;
    /**
     * 星座
     */
    protected TextView constellationView;
    /**
     * 个性签名
     */
    protected TextView signatureView;
    /**
     * 关注
     */
    protected View favoriteGetView;
    /**
     * 关注数字
     */
    protected TextView favoriteCountOne;
    /**
     * 取消关注数字
     */
    protected TextView favoriteCountTwo;
    /**
     * 取消关注
     */
    protected View favoriteDeleteView;
    /**
     * 动态
     */
    protected View dynamicView;
    /**
     * 动态数字
     */
    protected TextView dynamicNumView;
    /**
     * 动态图片1
     */
    protected RectRoundImageViewEx dynamicImageOne;
    /**
     * 动态图片2
     */
    protected RectRoundImageViewEx dynamicImageTwo;
    /**
     * 动态图片3
     */
    protected RectRoundImageViewEx dynamicImageThree;
    /**
     * 性别
     */
    protected ImageView sexView;
    /**
     * 级别
     */
    protected ImageView levelView;
    /**
     * 刷新用户信息的请求标记
     */
    protected final int typeOne = 1;
    /**
     * 关注请求的标记
     */
    protected final int typeTwo = 2;
    /**
     * 圆角半径
     */
    protected float[] cornerRadii = {24 // 
            , 24, 24, 24 //
            , 24, 24, 24, 24 //
    };

    /**
     * 当前用户
     */
    public UserInfo userInfo = null;

    /**
     * 初始化控件
     */
    protected void initViews() {
        // The image area is made square at the full screen width, so a 1080-pixel-wide screen
        // gives a 1080 by 1080 area; when screenWidth is 0 or less, the layout's own size is kept.
        imageLayout = findViewById(R.id.unit_detail_user_image_layout);
        if (app.screenWidth > 0) {
            ViewGroup.LayoutParams imageParams = imageLayout.getLayoutParams();
            imageParams.width = app.screenWidth;
            imageParams.height = app.screenWidth;
            imageLayout.setLayoutParams(imageParams);
        }
        indicatorLayout = (LinearLayout) findViewById(R.id.unit_detail_user_indicator_layout);
        imagePager = (ViewPager) findViewById(R.id.unit_detail_user_image_pager);
        // The adapter is given the activity's uiHandler and the pager itself. Its items list is
        // the one that addImageItem, addPendingImage and updateImageItem edit directly, so those
        // calls depend on this line having run.
        imageAdapter = new DetailUserImageAdapter(this, uiHandler, imagePager);
        imagePager.setAdapter(imageAdapter);
        imagePager.setOnPageChangeListener(new PageChangeListener(this));

        userNameView = (TextView) findViewById(R.id.unit_detail_user_name);
        ageView = (TextView) findViewById(R.id.unit_detail_user_age);
        sexView = (ImageView) findViewById(R.id.unit_detail_user_sex);
        levelView = (ImageView) findViewById(R.id.unit_detail_user_level);
        constellationView = (TextView) findViewById(R.id.unit_detail_user_constellation);
        signatureView = (TextView) findViewById(R.id.unit_detail_user_signature);

        favoriteGetView = findViewById(R.id.favorite_get);
        favoriteCountOne = (TextView) findViewById(R.id.favorite_count_one);
        favoriteDeleteView = findViewById(R.id.favorite_detele);
        favoriteCountTwo = (TextView) findViewById(R.id.favorite_count_two);

        dynamicView = findViewById(R.id.unit_detail_user_dynamic);
        dynamicNumView = (TextView) findViewById(R.id.unit_detail_user_dynamic_num);
        dynamicImageOne = (RectRoundImageViewEx) findViewById(R.id.unit_detail_user_dynamic_one);
        dynamicImageTwo = (RectRoundImageViewEx) findViewById(R.id.unit_detail_user_dynamic_two);
        dynamicImageThree = (RectRoundImageViewEx) findViewById(R.id.unit_detail_user_dynamic_three);
        // dynamicView, levelView, favoriteGetView and favoriteDeleteView get listeners at once, so
        // their ids have to be in the subclass layout; the other lookups are only dereferenced
        // later.
        dynamicView.setOnClickListener(new DynamicClickListener(this));
        labelView1 = (TextView) findViewById(R.id.unit_detail_user_label_1);
        labelView2 = (TextView) findViewById(R.id.unit_detail_user_label_2);
        labelView3 = (TextView) findViewById(R.id.unit_detail_user_label_3);

        levelView.setOnClickListener(new LevelClickListener(this));
        favoriteGetView.setOnClickListener(new FavoriteGetListener(this));
        favoriteDeleteView.setOnClickListener(new FavoriteDeleteListener(this));
        // Called last, so a subclass override sees every field above already assigned.
        afterViewsCreated();
    }

    /**
     * Hook run at the end of initViews, once every view field is set; empty here.
     */
    protected void afterViewsCreated() {
    }

    /**
     * 是否在请求
     */
    private boolean requesting = false;

    /**
     * 发送关注或者取消关注操作
     */
    protected void sendFollow(int followType) {
        // A request goes out only when a user is loaded, that user is not the signed-in one, and
        // no follow request is outstanding; otherwise the call does nothing and shows no message.
        if (userInfo != null && userInfo.userId != app.userSession.userId && !requesting) { // 不能关注自己
            // Set before posting and cleared in onResult's typeTwo branch; until that reply
            // arrives, further taps are dropped.
            requesting = true;
            NetManager request = NetManager.getInstance(this, app);
            ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
            app.userSession.addVisitBaseInfo(this, params);
            params.add(new StringMessage("opType", "follow")); // 跟踪(关注)一个用户
            params.add(new IntegerMessage("toUserId", userInfo.userId)); // 要关注的用户id
            // followType is passed through unchanged, but onResult decides the new state by
            // flipping the current followState, not from this value.
            params.add(new IntegerMessage("type", followType)); // 关注还是取消
            // Tagged typeTwo, so the reply is handled in this activity's onResult.
            request.postRequestWithTag //
                    (ServerConfig.serverUrl, params // 服务器端的api和参数
                            , this, typeTwo); // 回调
        }
    }

    /**
     * 动态图片下载的回调
     */
    private ResultCallback netCallback = new DetailNetCallback(this);

    /**
     * Handles downloads of the three post thumbnails. The tag passed to requestUri is the target
     * ImageView, which is how show tells the three apart.
     */
    private final class DetailNetCallback implements ResultCallback {

        public DetailNetCallback(AbsDetailUserAct absDetail) {

        }

        @Override
        public void onResult(final boolean success, NetResult response, final String data, final Object tag) {
            uiHandler.post(new Runnable() { // the download ends on a background thread; views are the UI thread's
                @Override
                public void run() {
                    show(success, data, tag);
                }
            });
        }

        private void show(boolean success, String data, Object tag) {
            // The tag is the ImageView given to requestUri in loadStateImage, so the cast holds
            // for these requests.
            View target = (View) tag;
            if (success) { // 如果返回成功
                // Each branch needs a non-empty "pathval" in the reply, which is the path of the
                // saved file. That path is stored on the view's request and written to the
                // DBManager cache, so a later loadStateImage finds it without downloading; the
                // file is then decoded and shown.
                if (target == dynamicImageOne && !TextUtils.isEmpty(JsonParser.getStringValueFromData("pathval", data))) {
                    // loadStateImage set the view's tag to its request before the download
                    // started.
                    ImageDownloadRequest request = (ImageDownloadRequest) target.getTag();
                    request.localPath = JsonParser.getStringValueFromData("pathval", data);
                    DBManager cacheMgr = DBManager.getInstance(AbsDetailUserAct.this);
                    cacheMgr.setImagePath(request);
                    Bitmap bitmap = BitmapMethod.getBmpFromPath(request.localPath);
                    // If the decode fails or the bitmap is recycled, the view keeps its current
                    // image, although the path is already cached.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ImageView imageView = (ImageView) target;
                        imageView.setImageBitmap(bitmap);
                    }
                } else if (target == dynamicImageTwo && !TextUtils.isEmpty(JsonParser.getStringValueFromData("pathval", data))) {
                    ImageDownloadRequest request = (ImageDownloadRequest) target.getTag();
                    request.localPath = JsonParser.getStringValueFromData("pathval", data);
                    DBManager cacheMgr = DBManager.getInstance(AbsDetailUserAct.this);
                    cacheMgr.setImagePath(request);
                    Bitmap bitmap = BitmapMethod.getBmpFromPath(request.localPath);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ImageView imageView = (ImageView) target;
                        imageView.setImageBitmap(bitmap);
                    }
                } else if (target == dynamicImageThree && !TextUtils.isEmpty(JsonParser.getStringValueFromData("pathval", data))) {
                    ImageDownloadRequest request = (ImageDownloadRequest) target.getTag();
                    request.localPath = JsonParser.getStringValueFromData("pathval", data);
                    DBManager cacheMgr = DBManager.getInstance(AbsDetailUserAct.this);
                    cacheMgr.setImagePath(request);
                    Bitmap bitmap = BitmapMethod.getBmpFromPath(request.localPath);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ImageView imageView = (ImageView) target;
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    /**
     * 绑定用户信息
     */
    protected void bindUserInfo() {
        // Works from userInfo as it stands; ProfileRefreshTask calls this on the UI thread after
        // onResult has merged a fresh profile.
        userNameView.setText(userInfo.userName);
        // birthday is in seconds and the product is in milliseconds, so 631152000 becomes
        // 631152000000. The long literal 1000l keeps the multiplication in long arithmetic.
        // userInfo.age is passed along as a second input.
        int age = TimeUtil.getAge(userInfo.birthday * 1000l, userInfo.age);
        // An age of zero or less hides the view instead of showing a number.
        if (age > 0) {
            ageView.setVisibility(View.VISIBLE);
            ageView.setText(age + "岁");
        } else {
            ageView.setVisibility(View.GONE);
        }
        // userSex 1 and 2 pick the two sex icons. Any other value hides the icon but keeps its
        // space, because it uses INVISIBLE rather than GONE.
        if (userInfo.userSex == 1) {
            sexView.setImageResource(R.drawable.icon_sex_man);
            sexView.setVisibility(View.VISIBLE);
        } else if (userInfo.userSex == 2) {
            sexView.setImageResource(R.drawable.icon_sex_woman);
            sexView.setVisibility(View.VISIBLE);
        } else {
            sexView.setVisibility(View.INVISIBLE);
        }
        // 为零时不显示
        if (userInfo.dynamicCount > 0) {
            // With a count of 0 the text is not touched, and the view keeps whatever it showed
            // before.
            dynamicNumView.setText(userInfo.dynamicCount + "");
        }

    }

    /**
     * 显示标签
     * 
     * @param labels
     */
    protected void showLabels(List<Integer> labels) {
        // A null or empty list returns without touching the views, so labels shown earlier stay
        // visible.
        if (labels == null || labels.size() <= 0) {
            return; // 如果没有标签
        }
        final int size = labels.size();
        // At most three labels are shown. One entry fills labelView1, two fill views 1 and 2, and
        // a longer list fills all three from its first three entries: [7, 2, 9, 4] shows 7, 2 and
        // 9 and ignores 4. This method only makes views visible; it does not hide any.
        switch (size) {
        case 1: // 只有一个标签
            labelView1.setText(AbsFragPersonLabelAct.getLabelName(labels.get(0)));
            labelView1.setVisibility(View.VISIBLE);
            break;
        case 2: // 只有两个标签
            labelView1.setText(AbsFragPersonLabelAct.getLabelName(labels.get(0)));
            labelView2.setText(AbsFragPersonLabelAct.getLabelName(labels.get(1)));
            labelView1.setVisibility(View.VISIBLE);
            labelView2.setVisibility(View.VISIBLE);
            break;
        default: // 多于两个标签
            labelView1.setText(AbsFragPersonLabelAct.getLabelName(labels.get(0)));
            labelView2.setText(AbsFragPersonLabelAct.getLabelName(labels.get(1)));
            labelView3.setText(AbsFragPersonLabelAct.getLabelName(labels.get(2)));
            labelView1.setVisibility(View.VISIBLE);
            labelView2.setVisibility(View.VISIBLE);
            labelView3.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * 显示用户详情
     * 
     * @param jobType
     * @param birthTime
     * @param signature
     */
    protected void showUserDetails(int jobType, long birthTime, String signature) {
        // jobType 1 to 5 selects the matching level icon; any other value, including 0, removes
        // levelView from the layout.
        switch (jobType) {
        case 1:
            levelView.setImageResource(R.drawable.icon_user_level_1);
            levelView.setVisibility(View.VISIBLE);
            break;
        case 2:
            levelView.setImageResource(R.drawable.icon_user_level_2);
            levelView.setVisibility(View.VISIBLE);
            break;
        case 3:
            levelView.setImageResource(R.drawable.icon_user_level_3);
            levelView.setVisibility(View.VISIBLE);
            break;
        case 4:
            levelView.setImageResource(R.drawable.icon_user_level_4);
            levelView.setVisibility(View.VISIBLE);
            break;
        case 5:
            levelView.setImageResource(R.drawable.icon_user_level_5);
            levelView.setVisibility(View.VISIBLE);
            break;
        default:
            levelView.setVisibility(View.GONE);
            break;
        }
        // birthTime is in seconds. A value of 0 or less skips both constellation and age, leaving
        // what bindUserInfo set.
        if (birthTime > 0) {
            String consName = TimeUtil//
                    .getConstellation(new Date(birthTime * 1000));
            // An empty constellation name keeps the view's previous text.
            if (!TextUtils.isEmpty(consName)) {
                constellationView.setText(consName);
            }
            // Repeats the age step of bindUserInfo with the same inputs and rules, so both give
            // the same result when both run.
            int age = TimeUtil.getAge(birthTime * 1000, userInfo.age);
            if (age > 0) {
                ageView.setVisibility(View.VISIBLE);
                ageView.setText(age + "岁");
            } else {
                ageView.setVisibility(View.GONE);
            }
        }
        // An empty signature is skipped, so the view keeps its previous text.
        if (!TextUtils.isEmpty(signature)) {
            signatureView.setText(signature);
        }
    }

    /**
     * 关注成功后的界面刷新
     */
    private final class FavoriteAddTask implements Runnable {
        public FavoriteAddTask(AbsDetailUserAct absDetailUserAct) {
        }

        @Override
        public void run() {
            // onResult posts this after a successful follow, once followState is 1 and followCount
            // has been raised. It swaps to the unfollow control and shows the new count in that
            // control's own number view.
            favoriteGetView.setVisibility(View.GONE);
            favoriteDeleteView.setVisibility(View.VISIBLE);
            favoriteCountTwo.setText(userInfo.followCount + "");
        }
    }

    /**
     * 取消关注后的界面刷新
     */
    private final class FavoriteRemoveTask implements Runnable {
        public FavoriteRemoveTask(AbsDetailUserAct absDetailUserAct) {
        }

        @Override
        public void run() {
            // Posted after a successful unfollow. It mirrors FavoriteAddTask and shows the lowered
            // count on the follow control.
            favoriteDeleteView.setVisibility(View.GONE);
            favoriteGetView.setVisibility(View.VISIBLE);
            favoriteCountOne.setText(userInfo.followCount + "");
        }
    }

    /**
     * 刷新关注状态
     */
    protected void updateFavoriteState() {
        // followState -1 leaves both controls as they are. A state of 1 shows the unfollow control
        // with the count in favoriteCountTwo; every other value shows the follow control with the
        // count in favoriteCountOne. Each control has its own count view, so the count has to go
        // to the one being shown.
        if (userInfo.followState == -1) {
            return; // -1时不显示关注状态
        } // 需要根据用户的关注状态，来选择显示那个控件
        if (userInfo.followState == 1) { // 已经关注
            favoriteCountTwo.setText(userInfo.followCount + "");
            favoriteDeleteView.setVisibility(View.VISIBLE);// 显示已关注和关注数
            favoriteGetView.setVisibility(View.GONE);
        } else { // 还没关注
            favoriteCountOne.setText(userInfo.followCount + "");
            favoriteGetView.setVisibility(View.VISIBLE);// 显示关注和关注数
            favoriteDeleteView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新用户信息
     */
    protected void requestProfile() {
        // Needs userInfo with a userId. The reply comes back to onResult with tag typeOne.
        NetManager netRequest = NetManager.getInstance(this, app);
        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
        app.userSession.addVisitBaseInfo(this, params);
        params.add(new StringMessage("opType" // 请求操作类型
                , "getSomeOneProfile"));
        params.add(new IntegerMessage("toUserId", userInfo.userId));
        netRequest.postRequestWithTag(ServerConfig.serverUrl, params, this, typeOne);
    }

    /**
     * 属性刷新
     */
    private final class ProfileRefreshTask implements Runnable {
        public ProfileRefreshTask(AbsDetailUserAct absDetailUserAct) {
        }

        @Override
        public void run() {
            // Rebuilds every part of the screen from the merged userInfo; showUserDetails receives
            // userInfo.birthday in seconds, which is the unit it expects.
            bindUserInfo(); // 绑定到控件
            if (userInfo.labels != null) {
                showLabels(userInfo.labels);
            }
            updateFavoriteState();
            showUserDetails(userInfo.level, userInfo.birthday, userInfo.signature);
            addLocalImages(userInfo.images); // the profile's photos join the pager
            loadStateImages(); // and its posts' thumbnails
        }
    }

    @Override
    public void onResult(boolean success, NetResult response, String data, //
            Object tag) {
        // Tags are the Integer values typeOne or typeTwo passed to postRequestWithTag. A null tag
        // is ignored, and any other Integer matches no case and does nothing.
        if (tag == null) {
            return;
        } else {
            try {
                // A tag that is not an Integer makes this cast throw, and the catch below logs it.
                switch ((Integer) tag) {
                case typeOne: // 属性刷新
                    if (success) { // 如果返回成功
                        // The reply is parsed into a new UserInfo and then copied field by field
                        // into the existing userInfo. Fields not copied here, such as userId and
                        // userName, keep their current values.
                        UserInfo dataInfo = new UserInfo();
                        JsonParser.parseUserInfo(data, dataInfo);
                        // cacheLabels writes only when dataInfo.userId equals the signed-in user's
                        // id.
                        cacheLabels(dataInfo); // 缓存标签
                        userInfo.anonymous = dataInfo.anonymous;
                        userInfo.city = dataInfo.city;
                        userInfo.birthday = dataInfo.birthday;
                        userInfo.remark = dataInfo.remark;
                        userInfo.labels = dataInfo.labels;
                        userInfo.userSex = dataInfo.userSex;
                        userInfo.age = dataInfo.age;
                        userInfo.signature = dataInfo.signature;
                        userInfo.labels = dataInfo.labels;
                        userInfo.constellation = dataInfo.constellation;
                        userInfo.level = dataInfo.level;
                        userInfo.birthday = dataInfo.birthday;
                        userInfo.followState = dataInfo.followState; // 关注状态
                        userInfo.followCount = dataInfo.followCount;
                        userInfo.dynamicCount = dataInfo.dynamicCount;
                        userInfo.dynamicImages = dataInfo.dynamicImages;
                        userInfo.images = dataInfo.images;
                        userInfo.chatState = dataInfo.chatState;
                        // View work is posted to uiHandler instead of being done here; the task
                        // reads the fields that were just copied.
                        uiHandler.post(new ProfileRefreshTask(this));
                        // Message 2210 is sent only when the profile belongs to someone other than
                        // the signed-in user.
                        if (userInfo.userId != app.userSession.userId) {
                            uiHandler.sendEmptyMessage(2210);
                        }
                    } else {
                        // On failure, only a non-empty server message is shown, through message
                        // 1010; otherwise nothing is reported.
                        if (!TextUtils.isEmpty(response.getMessage())) { // 显示用户消息
                            MessageHelper.postMessage(uiHandler // 使用Handler
                                    , 1010, response.getMessage());
                        }
                    }
                    break;
                case typeTwo: // 关注结果
                    // Cleared before the reply is handled so the next sendFollow is allowed.
                    requesting = false; // 如果是请求完毕
                    if (success) { // 成功
                        // The new state comes from flipping the current followState. A state of 1
                        // becomes 0 and the count drops by one (12 to 11); any other state becomes
                        // 1 and the count rises by one (12 to 13).
                        if (userInfo.followState == 1) { // 取消关注
                            userInfo.followState = 0; // 取消关注
                            userInfo.followCount = userInfo.followCount - 1;
                            MessageHelper.postMessage(uiHandler // 提示用户
                                    , 1020, "已成功取消关注，并将该氧气主从我关注的页面移除");
                            uiHandler.post(new FavoriteRemoveTask(this));
                        } else { // 添加关注
                            userInfo.followState = 1;
                            userInfo.followCount = userInfo.followCount + 1;
                            MessageHelper.postMessage(uiHandler // 通知用户
                                    , 1020, "关注成功，可在我关注的页面进行查找");
                            uiHandler.post(new FavoriteAddTask(this));
                        }
                        // Sent only on success, after followState and followCount have changed. It
                        // carries the updated userInfo under the extra "itemuser".
                        Intent intent = new Intent("CHAT_FAVORITE_CHANGED");
                        intent.putExtra("itemuser", userInfo);
                        this.sendBroadcast(intent);
                    } else { // 失败
                        if (!TextUtils.isEmpty(response.getMessage())) { // 显示用户消息
                            MessageHelper.postMessage(uiHandler // 使用Handler
                                    , 1010, response.getMessage());
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                // Any exception, such as a failed parse, is logged and the reply is dropped. Once
                // the typeTwo case has been entered, requesting is already cleared by then.
                Log.e("occasion",
                        "AbsDetailUserAct : onNetFetched : " + e.getMessage());
            }
        }
    }

    /**
     * 添加本地图片
     * 
     * @param path
     */
    protected void addPendingImage(String path, String thumbPath) {
        // Builds a request for path, looks it up in the DBManager cache, starts its download and
        // makes it the adapter's only item.
        ImageDownloadRequest request;
        request = new ImageDownloadRequest(path, 1);
        DBManager cacheManager = DBManager.getInstance(this);
        cacheManager.getImagePath(request);
        app.userSession.downloadImage(this, request, app);
        DetailUserImageAdapter.ImageHolder imageHolder = null;
        // The first existing holder is reused, keeping its stateView and state for the check
        // below; with an empty list a fresh holder is used instead.
        if (imageAdapter.items.size() > 0) {
            imageHolder = imageAdapter.items.get(0);
        } else {
            imageHolder = new DetailUserImageAdapter.ImageHolder();
        }
        imageHolder.userInfo = request;
        imageHolder.videoUrl = thumbPath;
        // stateView is shown only when the holder already has one and is moving from state 0 to 1;
        // it is skipped for any other current state.
        if (imageHolder.stateView != null && imageHolder.state == 0) {
            imageHolder.stateView.setVisibility(View.VISIBLE);
        }
        imageHolder.state = 1;
        // Clearing and re-adding leaves exactly one item, this holder, so any other images drop
        // out of the list. This method does not touch the indicator and does not call
        // notifyDataSetChanged.
        imageAdapter.items.clear();
        imageAdapter.items.add(imageHolder);
    }

    /**
     * 更新第index个图片
     * 
     * @param index
     */
    protected void updateIndicator(int index) {
        // The dots are shown only when there are two or more. The dot at index is then made white
        // and the rest gray: with 3 dots and index 1, the middle one is white. An index outside 0
        // to count-1 returns after the visibility step.
        try {
            if (indicatorLayout.getChildCount() > 1) {
                indicatorLayout.setVisibility(View.VISIBLE); // 显示指示器
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }
            if (index < 0 || index >= indicatorLayout.getChildCount()) {
                return; // 越界则不解析
            }
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
                if (i == index) {
                    imageView.setImageResource(R.drawable.circle_white);
                } else {
                    imageView.setImageResource(R.drawable.circle_gray);
                }
            }
        } catch (Exception e) {
            Log.e("occasion",
                    "AbsDetailUserAct : onPageSelected" + e.getMessage());
        }
    }

    /**
     * 增加一个图片
     * 
     * @param request
     * @param state
     */
    protected void addImageItem(ImageDownloadRequest request, //
            int state, String thumbPath) {
        // Appends a holder to the adapter's list without notifying the adapter; addLocalImages
        // calls notifyDataSetChanged after its batch.
        DetailUserImageAdapter.ImageHolder holder = new DetailUserImageAdapter.ImageHolder(); // 创建一个Holder
        holder.userInfo = request;
        holder.state = state; // 状态
        holder.videoUrl = thumbPath;
        imageAdapter.items.add(holder);
        // A dot is added only while there are fewer dots than items, so 2 dots and 3 items adds
        // one. The new dot has no image yet; updateIndicator sets it.
        if (indicatorLayout.getChildCount() < imageAdapter.items.size()) {
            ImageView imageView = new ImageView(this);
            imageView.setPadding(5, 0, 5, 0);
            indicatorLayout.addView(imageView);
        }
    }

    /**
     * 缓存标签
     * 
     * @param dataInfo
     */
    private void cacheLabels(UserInfo dataInfo) {
        // Only the signed-in user's own profile is cached. Up to the first three labels go to keys
        // datacheck_label_1 to datacheck_label_3 as decimal strings: [5, 8] writes "5" and "8" and
        // leaves the third key as it was.
        if (dataInfo.userId == app.userSession.userId && dataInfo.labels != null) {
            DBManager cacheMgr = DBManager.getInstance(this);
            if (dataInfo.labels.size() > 0) {
                int value = dataInfo.labels.get(0);
                cacheMgr.setValue("datacheck_label_1", Integer.toString(value));
            }
            if (dataInfo.labels.size() > 1) {
                int value = dataInfo.labels.get(1);
                cacheMgr.setValue("datacheck_label_2", Integer.toString(value));
            }
            if (dataInfo.labels.size() > 2) {
                int value = dataInfo.labels.get(2);
                cacheMgr.setValue("datacheck_label_3", Integer.toString(value));
            }
        }
    }

    /**
     * 添加所有的本地图片
     * 
     * @param localImages
     */
    private void addLocalImages(HashMap<Integer, String> localImages) {
        // A null map changes nothing. An empty map adds no items but still refreshes the adapter
        // and the dots.
        if (localImages != null) {
            if (localImages.size() > 0) {
                // Only the map's values, the image URLs, are used. The keys are ignored, and the
                // order follows HashMap iteration order, not key order.
                Object[] array = localImages.values().toArray();
                for (Object url : array) {
                    ImageDownloadRequest request = //
                            new ImageDownloadRequest((String) url, 1);
                    // Each request carries the owner's id and name; every item starts in state 0
                    // with an empty thumbnail path.
                    request.userId = Integer.toString(userInfo.userId);
                    request.nickname = userInfo.userName;
                    addImageItem(request, 0, "");
                    // The download for each image is started through userInfo right after its item
                    // is added.
                    userInfo.downloadImage(this, request, app);
                }
            }
            imageAdapter.notifyDataSetChanged(); // 通知刷新
            // The indicator is refreshed for the page now showing, because dots may have been
            // added.
            updateIndicator(imagePager.getCurrentItem());
        }
    }

    /**
     * 更新本地图片
     * 
     * @param data
     */
    protected void updateImageItem(Intent data) {
        // The request in extra "item" replaces the holder whose url matches exactly. Only the
        // first match is changed; with no match, nothing happens.
        ImageDownloadRequest request//
        = (ImageDownloadRequest) data.getSerializableExtra("item");
        for (DetailUserImageAdapter.ImageHolder holder : imageAdapter.items) {
            if (holder.userInfo.url.compareTo(request.url) == 0) { // 找到匹配
                holder.userInfo = request; // 替换
                // The bitmap is reloaded only for a holder whose item view exists and whose bitmap
                // is missing or recycled; a holder with a live bitmap keeps it.
                if (holder.itemView != null //
                        && (holder.bitmap == null // 没有设置图片
                        || holder.bitmap.isRecycled())) { // 或者已经释放
                    holder.bitmap = BitmapMethod.getBmpFromPath(holder.userInfo.localPath);
                    if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                        holder.iconView.setImageBitmap(holder.bitmap); // 显示图片
                        holder.loadingView.setVisibility(View.GONE); // 隐藏
                    } else {
                        holder.bitmap = null;
                        holder.loadingView.setVisibility(View.VISIBLE); // 显示
                    }
                }
                imageAdapter.notifyDataSetChanged();
                break; // 结束循环
            }
        }
    }

    /**
     * 加载一张动态图片
     * 
     * @param key
     * @param imageView
     */
    private void loadStateImage(String key, ImageView imageView) {
        // The ImageView's tag holds its request, so a second load reuses that request and its
        // paths instead of building a new one.
        ImageDownloadRequest request = null;
        if (imageView.getTag() == null) {
            request = new ImageDownloadRequest(key, 1);
            imageView.setTag(request);
        } else {
            request = (ImageDownloadRequest) imageView.getTag();
        }
        // The cache is read only while localPath is empty; once DetailNetCallback has written a
        // path, that path is used directly.
        if (TextUtils.isEmpty(request.localPath)) {
            DBManager cacheMgr = DBManager.getInstance(this);
            cacheMgr.getImagePath(request);
        }
        // If the local file decodes, no network request is made.
        Bitmap bitmap = BitmapMethod.getBmpFromPath(request.localPath);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            // A download path is created once and kept on the request, so later loads of the same
            // view write to the same file.
            if (TextUtils.isEmpty(request.downloadPath)) {
                // The current time in milliseconds and the view's id make the temporary file name
                // unique per request.
                File file = FileUtils.getNewFileForTemp //
                        (this, app.getUserKey(), "tmp_image_" //
                                + System.currentTimeMillis() + "_" + imageView.getId());
                request.downloadPath = file.getAbsolutePath();
            }
            NetManager netRequest = NetManager.getInstance(this, app);
            // The ImageView is passed as the tag, and DetailNetCallback.show compares it against
            // the three thumbnail views.
            netRequest.requestUri(request.url, request.downloadPath, netCallback, imageView);
        }
    }

    /**
     * 动态显示三张图片
     */
    private void loadStateImages() {
        // Returns when there are no post images.
        if (userInfo.dynamicImages == null || userInfo.dynamicImages.size() <= 0) {
            return; // 没有图片
        }
        // index is incremented before the switch, so entries 1 to 3 go to the three thumbnails in
        // list order. A fourth or later entry is only logged: five images load three and log
        // indexes 4 and 5.
        int index = 0;
        for (String key : userInfo.dynamicImages) {
            switch (++index) {
            case 1:
                loadStateImage(key, dynamicImageOne);
                break;
            case 2:
                loadStateImage(key, dynamicImageTwo);
                break;
            case 3:
                loadStateImage(key, dynamicImageThree);
                break;
            default:
                DebugLog.info("occasion"
                        , "AbsDetailUserAct : setStateImageList : switch default : " + index);
                break;
            }
        }
    }

}
