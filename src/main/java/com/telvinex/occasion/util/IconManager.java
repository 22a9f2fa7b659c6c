/*
 * Shows images in ImageViews from an in-memory cache or from local files, and downloads them when
 * they are missing. setIcon and setIconWithBorder map a logo URI to a local file name and try
 * applyBitmap. On a miss they ask NetManager to fetch the URI to that path, with this object as
 * the callback. onResult reads the saved path from the response and posts an IconUpdateTask to the
 * handler, so applyBitmap runs again on the handler's thread. It then reschedules message 1150 for
 * 200 ms later. Every call shares one plain HashMap cache.
 */
package com.telvinex.occasion.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * <li>图标管理器</li>
 * 
 */
public final class IconManager implements ResultCallback {

    private Context context = null;
    private Handler handler = null;
    private ApplicationEx app = null;
    /**
     * Keyed by local file path. Values are soft references, so the garbage collector may reclaim
     * the bitmaps; emptied entries are dropped lazily in applyBitmap.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache;

    public IconManager(Context context, Handler handler, ApplicationEx app) {
        this.bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
        this.context = context;
        this.handler = handler;
        this.app = app;
    }

    /**
     * 从 Uri 获取本地的存储路径
     * 
     * @param uri
     * @return
     */
    public final String getPathFromUri(String uri) {
        String path = "";
        try {
            if (!TextUtils.isEmpty(uri)) {
                int index = uri.lastIndexOf("/");
                if (index > 0) {
                    uri = uri.substring(index + 1);
                }
                File file = context.getFileStreamPath(uri);
                path = file.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.e("occasion", "IconManage : getPathFromUri : " + e.getMessage());
        }
        return path;
    }

    /**
     * 网络返回的时候做判断
     * 
     * @param success
     * @param result
     * @param data
     * @param tag
     */
    @Override
    public final void onResult(boolean success, NetResult result, String data, Object tag) {
        try {
            // The tag is the IconTarget that setIcon or setIconWithBorder passed to requestUri.
            // Failed requests are ignored, and the view stays as it was.
            IconTarget target = (IconTarget) tag;
            if (success) {
                JSONObject json = new JSONObject(data);
                json = json.getJSONObject("data");
                // Only data.pathval is read; a missing key throws and is logged, and no update is
                // posted.
                String pathValue = json.getString("pathval");
                if (handler != null) {
                    handler.post(new IconUpdateTask(this, target, pathValue));
                    // Removing the pending message before the delayed send collapses a burst of
                    // results within 200 ms into one 1150 message, fired 200 ms after the last
                    // result.
                    handler.removeMessages(1150);
                    handler.sendEmptyMessageDelayed(1150, 200);
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "IconManage : onNetFetched : " + e.getMessage());
        }
    }

    /**
     * 设置图标
     * 
     * @param imageView
     * @param logo
     *            图片的地址
     */
    public final boolean setIcon(ImageView imageView, String logo) {
        boolean exist = false;
        try {
            if (!TextUtils.isEmpty(logo) && imageView != null) {
                IconTarget target = new IconTarget();
                target.view = imageView;
                // Zero thickness means applyBitmap sets no border when the bitmap comes from the
                // cache.
                target.thickness = 0;
                target.outsideColor = 0;
                String logoPath = getPathFromUri(logo);
                // exist records whether the image was shown at once. False means the URI was
                // handed to NetManager, and the view changes only if onResult later reports
                // success.
                if (!(exist = applyBitmap(target, logoPath))) {
                    // 试图异步请求对应的图片
                    NetManager.getInstance(context, app).requestUri(logo, logoPath, this, target);
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "IconManage : setIcon : " + e.getMessage());
        }
        return exist;
    }

    /**
     * 设置带外框的图标
     * 
     * @param imageView
     * @param logo
     *            图片的地址
     * @param color
     *            未使用
     * @param width
     *            用作外框的颜色
     */
    public final boolean setIconWithBorder(ImageView imageView, String logo, int color, int width) {
        boolean exist = false;
        try {
            if (!TextUtils.isEmpty(logo) && imageView != null) {
                IconTarget target = new IconTarget();
                target.view = imageView;
                // Thickness is fixed at 5 whatever the arguments are.
                target.thickness = 5;
                target.outsideColor = width;
                String logoPath = getPathFromUri(logo);
                if (!(exist = applyBitmap(target, logoPath))) {
                    // 试图异步请求对应的图片
                    NetManager.getInstance(context, app).requestUri(logo, logoPath, this, target);
                }
            }
        } catch (Exception e) {
            Log.e("occasion", "IconManage : setIcon : " + e.getMessage());
        }
        return exist;
    }

    /**
     * 从缓存或本地路径取图片并设置到目标视图
     * 
     * @param target
     * @param path
     * @return 图片是否可用
     */
    final boolean applyBitmap(IconTarget target, String path) {
        ImageView imageView = (ImageView) target.view;
        // A stale entry, whose bitmap was collected or recycled, is removed so that the branches
        // below reload the image from disk.
        SoftReference<Bitmap> logoSoft = bitmapCache.get(path);
        Bitmap logoBitmap = null;
        if (logoSoft != null) {
            logoBitmap = logoSoft.get();
            if (logoBitmap == null || logoBitmap.isRecycled()) {
                bitmapCache.remove(path);
                logoBitmap = null;
            }
        }
        if (imageView instanceof RoundImageView) {
            RoundImageView roundImageView = (RoundImageView) imageView;
            if (logoBitmap != null && !logoBitmap.isRecycled()) {
                roundImageView.setImageBitmap(logoBitmap);
                // On a cache hit the border is applied only for a positive thickness; on a miss
                // the thickness and colour go to setRoundBitmap instead.
                if (target.thickness > 0) {
                    roundImageView.setThickness(target.thickness);
                    roundImageView.setOutsideColor(target.outsideColor);
                }
            } else {
                // Loads from path and sets the view; the result is cached only when usable.
                logoBitmap = BitmapMethod.setRoundBitmap(context, roundImageView, path,
                        target.thickness, target.outsideColor);
                if (logoBitmap != null && !logoBitmap.isRecycled()) {
                    bitmapCache.put(path, new SoftReference<Bitmap>(logoBitmap));
                }
            }
        } else {
            // A plain view is made visible only when a bitmap is available. On a miss it keeps its
            // current image and visibility.
            if (logoBitmap == null) {
                logoBitmap = BitmapMethod.getBmpFromPath(path);
                if (logoBitmap != null && !logoBitmap.isRecycled()) {
                    bitmapCache.put(path, new SoftReference<Bitmap>(logoBitmap));
                }
            }
            if (logoBitmap != null && !logoBitmap.isRecycled()) {
                imageView.setImageBitmap(logoBitmap);
                imageView.setVisibility(View.VISIBLE);
            }
        }
        // The setIcon methods use this result to decide on a download; IconUpdateTask ignores it.
        return (logoBitmap != null && !logoBitmap.isRecycled());
    }

    /**
     * Carries the view and the border settings through NetManager to onResult, so a late result
     * updates the same view with the same styling.
     */
    public final class IconTarget {
        public Object view = null;
        public int thickness;
        public int outsideColor;
    }

}
