/*
 * Holds one user's account, token and profile fields, plus the logic that moves a subset of them
 * to and from DBManager's string key/value storage. saveUserInfo writes fields as strings,
 * loadUserInfo reads them back into the fields, and clearUserInfo deletes the keys and local image
 * files. isLoginInfoExist fills missing in-memory values from storage while it checks that a
 * complete login is present. addVisitBaseInfo appends StringMessage request parameters.
 * ensureUserIcon and downloadImage queue NetManager downloads guarded by the downloading flag or
 * an existing file, and the apply methods decode bitmaps from file paths into views.
 */
package com.telvinex.occasion.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.net.ImageFileCallback;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.DataUtils;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.FileUtils;
import com.telvinex.occasion.util.PrefUtil;
import com.telvinex.occasion.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户信息
 *
 */
public final class UserInfo extends BaseMessage {

  /**
   * A value of zero or below counts as no user in isLoginInfoExist, and clearUserInfo resets it to
   * 0.
   */
  public int userId = 0;//ID

  public String userName = "";//Name

  public int userType = 0;//Type

  public int userSex = 0;//Sex

  public int age = 0;//Age

  public int money = 0;//Money

  public int level = 0;//Level

  /**
   * When this is empty, addVisitBaseInfo reloads every stored field before deciding whether to
   * send a token; clearUserInfo empties it.
   */
  public String accessToken = "";//Token

  public String refreshToken = "";//Refresh Token

  public String rongToken = "";//RongCloud Token

  public String qiniuToken = "";//QiniuCloud Token

  public String cloudUriPrev = "";

  /**
   * portraitUri is the remote address and portraitPath is the local file; ensureUserIcon derives
   * portraitPath when it is empty, and saveUserInfo never writes the portraitpath key.
   */
  public String portraitUri = "";//Uri

  public String portraitPath = "";//Path

  public String blurPath = "";//Blur Path

  /**
   * Set to true after an icon request is queued and blocks further ensureUserIcon requests; in
   * this class only clearUserInfo sets it back to false.
   */
  public boolean downloading = false;

  public String voiceUri = "";

  public String voicePath = "";

  public int icon = 0;//Icon

  public int authenticateStatus = 0;//status

  /**
   * Written by saveUserInfo under noProfile, but loadUserInfo does not read it back and
   * clearUserInfo leaves the stored key.
   */
  public int noProfile = -1;//NoProfile

  public int flag = 0;

  /**
   * The pay fields are stored under datacheck_ keys, which clearUserInfo deletes and loadUserInfo
   * never reads.
   */
  public String payAccount = "";

  public String payRealname = "";

  /*
   * Detailed profile (getSomeOneProfile, parsed by JsonParser.parseUserInfo; edited in CompileAct).
   * Not stored by saveUserInfo.
   */
  public long birthday = 0;// seconds since 1970, 0 = unknown

  public String signature = "";

  public ArrayList<Integer> labels = new ArrayList<Integer>();// label ids 10001..10008

  public String constellation = "";

  public int followState = -1;// 1 followed, 0 not, -1 = do not show

  public int followCount = 0;

  public int dynamicCount = 0;

  public ArrayList<String> dynamicImages = new ArrayList<String>();// urls, the first 3 are shown

  public HashMap<Integer, String> images = new HashMap<Integer, String>();// imageId -> url

  public String videoUrl = "";

  public int videoState = 0;// 3 = in review

  public int videoVerified = 0;// 1 = verified

  public ImageDownloadRequest defaultAvatar = new ImageDownloadRequest(1);

  public int chatState = 0;// 0 none, 1 applying, 2 agreed, 3 refused

  public int anonymous = 0;

  public String city = "";

  public String remark = "";

  /**
   * Paging mark of a MORE row in a list of users (FavoriteAct/SearchO2UserAct); never serialized.
   */
  public transient Object pageTag = null;

  /**
   * Each listed field is overwritten unconditionally with the stored value, so in-memory values
   * are replaced even when storage holds nothing useful. Fields outside the list, such as
   * noProfile and the pay fields, keep their current values.
   */
  public final void loadUserInfo(Context context) {

    // Unlike the other methods, this one obtains the manager with the application context rather
    // than the context passed in.
    DBManager manager = DBManager.getInstance(context.getApplicationContext());

    userId = DataUtils.stringToInt(manager.getValue("userid"));//ID

    userName = manager.getValue("username");//Name

    userType = DataUtils.stringToInt(manager.getValue("usertype"));//Type

    userSex = DataUtils.stringToInt(manager.getValue("usersex"));//Sex

    age = DataUtils.stringToInt(manager.getValue("userage"));//Age

    money = DataUtils.stringToInt(manager.getValue("usermoney"));//Money

    accessToken = manager.getValue("usertoken");//Token

    refreshToken = manager.getValue("refreshtoken");//Refresh Token

    rongToken = manager.getValue("rongCloudToken");//RongCloud Token

    qiniuToken = manager.getValue("tokenqiniu");//QiniuCloud Token

    cloudUriPrev = manager.getValue("cloud_uri_prev");

    portraitUri = manager.getValue("portraituri");//Uri

    portraitPath = manager.getValue("portraitpath");//Path

    voiceUri = manager.getValue("voiceuri");//Voice Uri

    voicePath = manager.getValue("voicepath");//Voice Path

    blurPath = manager.getValue("blurpath");//Path

    // Only authenticateStatus goes through the parser that takes an explicit default (0); the
    // other numeric fields use stringToInt.
    authenticateStatus = DataUtils.stringToIntWithDefault(//Identify
        manager.getValue("authenticateStatus"), 0);

  }

  /**
   * 保存用户信息
   */
  public final void saveUserInfo(Context context) {

    // A null context makes the call a silent no-op. Any exception is only logged, so a failure
    // partway through leaves the earlier keys written and the later ones unwritten.
    if (context != null) {

      try {

        DBManager manager = DBManager.getInstance(context);//Manager

        // Numbers are stored as decimal strings, for example userId 42 becomes "42", which
        // loadUserInfo parses back with stringToInt.
        manager.setValue("userid", Integer.toString(userId));//ID
        manager.setValue("username", userName);//Name
        manager.setValue("usertype", Integer.toString(userType));//Type
        manager.setValue("usersex", Integer.toString(userSex));//Sex
        manager.setValue("userage", Integer.toString(age));//Age
        manager.setValue("usermoney", Integer.toString(money));//Money
        manager.setValue("usertoken", accessToken);//Token
        manager.setValue("refreshtoken", refreshToken);//Refresh Token
        manager.setValue("rongCloudToken", rongToken);//RongCloud Token
        manager.setValue("tokenqiniu", qiniuToken);//QiniuCloud Token

        // Only the remote URIs are saved here. The portraitpath and voicepath keys that
        // loadUserInfo reads are not written by this method.
        manager.setValue("portraituri", portraitUri);//Uri
        manager.setValue("voiceuri", voiceUri);//Voice Uri

        manager.setValue("blurpath", blurPath);//Blur Path

        manager.setValue("noProfile", Integer.toString(noProfile));

        manager.setValue("authenticateStatus", Integer.toString(authenticateStatus));//Identify

        manager.setValue("cloud_uri_prev", cloudUriPrev);

        manager.setValue("datacheck_pay_account", payAccount);
        manager.setValue("datacheck_pay_realname", payRealname);

      } catch (Exception e) {
        Log.e("occasion", "ItemUser : saveUserInfo : " + e.getMessage());
      }
    }
  }

  /**
   * 删除用户信息
   */
  public final void clearUserInfo(Context context) {

    // Removes stored keys and forgets the user id and token in memory, so the session no longer counts as
    // logged in; other in-memory fields keep their values. noProfile and cloud_uri_prev stay in storage.
    DBManager manager = DBManager.getInstance(context);//Manager

    manager.deleteValue("userid");
    manager.deleteValue("username");
    manager.deleteValue("usertype");
    manager.deleteValue("usersex");
    manager.deleteValue("userage");
    manager.deleteValue("usermoney");
    manager.deleteValue("usertoken");
    manager.deleteValue("refreshtoken");
    manager.deleteValue("rongCloudToken");
    manager.deleteValue("tokenqiniu");

    manager.deleteValue("portraituri");//Uri
    manager.deleteValue("portraitpath");//Path

    manager.deleteValue("voiceuri");//Voice Uri
    manager.deleteValue("voicepath");//Voice Path

    manager.deleteValue("blurpath");

    manager.deleteValue("authenticateStatus");

    // These datacheck_ icon and voice keys are removed here even though nothing in this class
    // writes them.
    manager.deleteValue("datacheck_icon_uri");
    manager.deleteValue("datacheck_icon_path");

    manager.deleteValue("datacheck_voice_uri");
    manager.deleteValue("datacheck_voice_path");

    manager.deleteValue("datacheck_pay_account");
    manager.deleteValue("datacheck_pay_realname");

    // The deletes use the in-memory paths rather than the stored ones just removed, so the files
    // deleted are whatever this object currently points at.
    FileUtils.deleteFile(portraitPath);
    FileUtils.deleteFile(blurPath);

    // Clearing the flag keeps a stale in-progress mark from blocking ensureUserIcon for the next
    // user.
    downloading = false;
    userId = 0;
    accessToken = "";

  }

  /**
   * 用户信息是否存在
   */
  public final boolean isLoginInfoExist(Context context) {

    // Six values are checked in a fixed order: userId, userName, userSex, accessToken, portraitUri
    // and rongToken. Each value missing in memory is first loaded from storage, and that load
    // stays in the field even when the method returns false. Checking stops at the first failure.
    // For example, if the stored sex is 0 the method returns false, and accessToken and the fields
    // after it are neither loaded nor checked.
    boolean ret = false;

    DBManager manager = DBManager.getInstance(context);//Manager

    if (userId <= 0) {//UserId
      userId = DataUtils.stringToInt(manager.getValue("userid"));
    }
    if (userId <= 0) {
      Log.w("occasion", "isExistLoginInfo : UserId = " + userId);
      return ret;
    }

    if (TextUtils.isEmpty(userName)) {//User Name
      userName = manager.getValue("username");
    }
    if (TextUtils.isEmpty(userName)) {
      Log.w("occasion", "isExistLoginInfo : User Name is NULL");
      return ret;
    }

    // A sex value of 0 counts as missing, so a login is only complete when the stored sex is
    // positive.
    if (userSex <= 0) {//User Sex
      userSex = DataUtils.stringToInt(manager.getValue("usersex"));
    }
    if (userSex <= 0) {
      Log.w("occasion", "isExistLoginInfo : User Sex = " + userSex);
      return ret;
    }

    if (TextUtils.isEmpty(accessToken)) {//User Token
      accessToken = manager.getValue("usertoken");
    }
    if (TextUtils.isEmpty(accessToken)) {
      Log.w("occasion", "isExistLoginInfo : User Token is NULL");
      return ret;
    }

    if (TextUtils.isEmpty(portraitUri)) {//User Icon
      portraitUri = manager.getValue("portraituri");
    }
    if (TextUtils.isEmpty(portraitUri)) {
      Log.w("occasion", "isExistLoginInfo : User Icon is NULL");
      return ret;
    }

    if (TextUtils.isEmpty(rongToken)) {//RongCloud Token
      rongToken = manager.getValue("rongCloudToken");
    }
    if (TextUtils.isEmpty(rongToken)) {
      Log.w("occasion", "isExistLoginInfo : Rong Token is NULL");
      return ret;
    }

    ret = true;

    return ret;
  }

  /**
   * 添加用户基本信息
   */
  public final void addVisitBaseInfo(Context context, ArrayList<BaseMessage> list) {

    /*
     * 添加用户授权
     */
    if (TextUtils.isEmpty(accessToken)) {//No Current Access Token

      // An empty token triggers loadUserInfo, which replaces every loaded field in memory, not
      // just the token.
      DebugLog.debug("occasion", "setVisitBaseInfo : AccessToken in NULL : " + accessToken);

      /*
       * 加载保存的token
       */
      loadUserInfo(context);

      /*
       * 设置保存的token
       */
      if (TextUtils.isEmpty(accessToken)) {

        Log.w("occasion", "setVisitBaseInfo : AccessToken in NULL : " + accessToken);

      } else {

        // The token parameter is added only when one is found. vername, vercode and business are
        // always appended after it, in that order.
        list.add(new StringMessage("accessToken", accessToken));

      }

    } else {

      list.add(new StringMessage("accessToken", accessToken));

    }

    /*
     * 添加版本号
     */
    list.add(new StringMessage("vername", AppUtil.getVersionName(context)));

    /*
     * 添加版本代码
     */
    list.add(new StringMessage("vercode", AppUtil.getVersionCode(context)));

    /*
     * 添加业务信息
     */
    list.add(new StringMessage("business", "50020100"));

  }

  /**
   * 处理用户头像
   */
  public final void ensureUserIcon(Context context, ApplicationEx application) {

    // The method returns without doing anything when there is no URI, when a download is already
    // marked, or when a bitmap file already exists at portraitPath.
    if ((context == null) || (application == null)) {
      return;
    }

    try {

      if (TextUtils.isEmpty(portraitUri)) {

        DebugLog.info("occasion", "ItemUser : marksureUserIcon : mIconUri is null");

        return;
      }

      if (downloading) {

        DebugLog.info("occasion", "ItemUser : marksureUserIcon : downloading : " + portraitUri);

        return;
      }

      File cacheFile;

      /*
       * 检查用户头像路径
       */
      if (TextUtils.isEmpty(portraitPath)) {

        // The temp file sits under the key built from this object's userId, while its name
        // combines application.userSession.userId with TextUtil.getLastPart(portraitUri). Once
        // set, portraitPath is reused on later calls.
        cacheFile =
            FileUtils.getNewFileForTemp(context, PrefUtil.userKey(Integer.toString(userId)),
                "tmp_icon_" + application.userSession.userId + "_"
                    + TextUtil.getLastPart(portraitUri));

        // The path goes to this object's portraitPath.
        portraitPath = cacheFile.getAbsolutePath();

      }

      /*
       * 文件存在
       */
      if (BitmapMethod.isBmpExist(portraitPath)) {

        DebugLog.debug("occasion", "ItemUser : marksureUserIcon : Exist : "
            + application.userSession.portraitPath);

        return;
      }

      /*
       * 下载文件
       */
      DebugLog.debug("occasion", "ItemUser : marksureUserIcon : Webget : "
          + application.userSession.portraitPath);

      //Webget
      NetManager manager = NetManager.getInstance(context, application);
      // This object is passed along with key names that match the storage keys loadUserInfo reads
      // for the URI and path.
      manager.requestUriAndPath(//Add Request
          "portraituri", portraitUri, "portraitpath", portraitPath, this);

      //Mark Downloading
      downloading = true;

    } catch (Exception e) {

      Log.e("occasion", "ItemUser : marksureUserIcon : " + e.getMessage());

    }
  }

  /**
   * Makes sure request.localPath holds the image of request.url: when no usable file is there it
   * downloads the url into request.downloadPath (a new temp file when empty). ImageFileCallback
   * then stores the url -> path record and broadcasts USER_ICON_CHANGED with the request as "item".
   */
  public final void downloadImage(Context context, ImageDownloadRequest request,
      ApplicationEx application) {

    if ((context == null) || (request == null) || (application == null)
        || TextUtils.isEmpty(request.url)) {
      return;
    }

    try {

      // When localPath already holds a bitmap no request is sent. The download goes to
      // downloadPath, not localPath.
      if (BitmapMethod.isBmpExist(request.localPath)) {
        return;
      }

      // System.nanoTime gives each new request its own temp file name. A request that already has
      // a downloadPath keeps it, so a retry writes to the same file.
      if (TextUtils.isEmpty(request.downloadPath)) {
        request.downloadPath = FileUtils.getNewFileForTemp(context, application.getUserKey(),
            "tmp_image_" + System.nanoTime()).getAbsolutePath();
      }

      NetManager.getInstance(context, application).requestUri(request.url, request.downloadPath,
          new ImageFileCallback(context), request);

    } catch (Exception e) {

      Log.e("occasion", "ItemUser : downloadImage : " + e.getMessage());

    }
  }

  /**
   * 设置用户头像
   */
  public static Bitmap applyRoundImageFromPath(RoundImageView view, int defaultColor, String path) {

    // The bitmap is decoded as a square at size 120 and applied with a ring of thickness 5 in
    // defaultColor. The method returns the bitmap, or null when decoding fails or yields a
    // recycled bitmap. If the view is null, the exception is only logged and the decoded bitmap is
    // still returned without being shown.
    Bitmap bmp = null;

    try {

      /*
       * 通过文件路径取得头像
       */
      bmp = BitmapMethod.getSquareBmp(path, 120);

      if ((bmp == null) || bmp.isRecycled()) {

        DebugLog.info("occasion", "ItemUser : setRoundBmpEx : Fail : " + path);

        bmp = null;

      } else {

        /*
         * 设置Icon
         */
        view.setImageBitmap(bmp);

        /*
         * 设置彩圈
         */
        view.setThickness(5);

        /*
         * 设置颜色
         */
        view.setOutsideColor(defaultColor);

        //Gc
        System.gc();

      }

    } catch (Exception e) {

      Log.e("occasion", "ItemUser : setRoundBmp : " + e.getMessage());

    }

    return bmp;
  }

  /**
   * Works the same way as applyRoundImageFromPath, but reads from this object's portraitPath, so
   * it depends on ensureUserIcon or loadUserInfo having set that path.
   */
  public final Bitmap applyRoundImage(RoundImageView view, int defaultColor) {

    Bitmap bmp = null;

    try {

      /*
       * 通过文件路径取得头像
       */
      bmp = BitmapMethod.getSquareBmp(portraitPath, 120);

      if ((bmp == null) || bmp.isRecycled()) {

        DebugLog.info("occasion", "ItemUser : setRoundBmp : Fail : " + portraitPath);

        bmp = null;

      } else {

        /*
         * 设置Icon
         */
        view.setImageBitmap(bmp);

        /*
         * 设置彩圈
         */
        view.setThickness(5);

        /*
         * 设置颜色
         */
        view.setOutsideColor(defaultColor);

        //Gc
        System.gc();

      }

    } catch (Exception e) {

      Log.e("occasion", "ItemUser : setRoundBmp : " + e.getMessage());

    }

    return bmp;
  }

  /**
   * With a null view the method returns null without decoding anything. Otherwise the decoded
   * bitmap becomes the view's background drawable. OutOfMemoryError is an Error rather than an
   * Exception, so it needs its own catch to be logged instead of propagating.
   */
  public static Bitmap applyBlurFromPath(View view, String path) {

    Bitmap bmp = null;

    if (view == null) {// Ensure

      bmp = null;

    } else {

      try {

        /*
         * 从路径取得Blur文件
         */
        bmp = BitmapMethod.getBmpFromPath(path);

        // A null or recycled bitmap counts as failure, so callers get null and the view keeps its
        // previous background.
        if ((bmp == null) || bmp.isRecycled()) {

          bmp = null;

        } else {

          /*
           * 设置Blur
           */
          view.setBackgroundDrawable(new BitmapDrawable(bmp));

          //Gc
          System.gc();

        }

      } catch (Exception e) {

        Log.w("occasion", "ItemUser : setBlurBmpToView: " + e.getMessage());

      } catch (OutOfMemoryError e) {

        /*
         * 清理Gc
         */
        System.gc();

        Log.w("occasion", "ItemUser : setBlurBmpToView: " + e.getMessage());
      }
    }

    return bmp;
  }

  /**
   * Same flow as applyBlurFromPath, with the file taken from this object's blurPath. Unlike the
   * static version, it logs a failed decode before returning null.
   */
  public final Bitmap applyBlurToView(View view) {

    Bitmap bmp = null;

    if (view == null) {// Ensure

      bmp = null;

    } else {

      try {

        /*
         * 从路径取得Blur文件
         */
        bmp = BitmapMethod.getBmpFromPath(blurPath);

        if ((bmp == null) || bmp.isRecycled()) {

          DebugLog.info("occasion", "ItemUser : setBlurBmpToView : Fail : " + blurPath);

          bmp = null;

        } else {

          /*
           * 设置Blur
           */
          view.setBackgroundDrawable(new BitmapDrawable(bmp));

          //Gc
          System.gc();
        }

      } catch (Exception e) {

        Log.w("occasion", "ItemUser : setBlurBmpToView: " + e.getMessage());

      } catch (OutOfMemoryError e) {

        /*
         * 清理Gc
         */
        System.gc();

        Log.w("occasion", "ItemUser : setBlurBmpToView: " + e.getMessage());
      }
    }

    return bmp;
  }

}
