package com.telvinex.occasion.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keyed image loader for list and pager items. load(view, item) shows the picture at the item's url:
 * from memory, else from the local file that IconManager names for that url, else it downloads the
 * url there through NetManager.requestUri. When an item's picture becomes available it is given its
 * local path and the handler gets 2390 with the item. put(url, item) records the item that stands for
 * a url (screens do it on 2390); when that url is downloaded again, the recorded item gets the new
 * path and the handler gets 2380 with it. release() drops everything (AbsFragment's CleanupTask).
 */
public final class ItemManager implements ResultCallback {

    /**
     * What an item gives to the loader and gets back from it.
     */
    public interface Item {
        /** The web address of the item's picture; empty for none. */
        String getImageUrl();

        /** Called with the local file of the picture once it is there. */
        void setImagePath(String path);
    }

    private final Context context;
    private final ApplicationEx app;
    private final Handler handler;
    private final IconManager pathNamer;

    private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();
    private final HashMap<String, Item> items = new HashMap<String, Item>();
    private final HashMap<String, ArrayList<Item>> waiting = new HashMap<String, ArrayList<Item>>();
    private final WeakHashMap<ImageView, String> targets = new WeakHashMap<ImageView, String>();

    public ItemManager(Context context, ApplicationEx app, Handler handler) {
        this.context = context;
        this.app = app;
        this.handler = handler;
        this.pathNamer = new IconManager(context, null, app);
    }

    /**
     * Records item as the one that stands for url.
     */
    public synchronized void put(String url, Item item) {
        if (!TextUtils.isEmpty(url) && item != null) {
            items.put(url, item);
        }
    }

    /**
     * Shows the item's picture in view. Returns true when it was shown at once, false when there is
     * none or it is being downloaded (the view gets it when it arrives, unless it was rebound).
     */
    public boolean load(ImageView view, Item item) {
        if (view == null || item == null) {
            return false;
        }
        String url = item.getImageUrl();
        if (TextUtils.isEmpty(url)) {
            synchronized (this) {
                targets.remove(view);
            }
            return false;
        }
        try {
            synchronized (this) {
                targets.put(view, url);
            }
            Bitmap bitmap = cached(url);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return true;
            }
            String path = pathNamer.getPathFromUri(url);
            if (new File(path).isFile()) {
                bitmap = BitmapMethod.getBmpFromPath(path);
                if (bitmap != null) {
                    remember(url, bitmap);
                    view.setImageBitmap(bitmap);
                    item.setImagePath(path);
                    MessageHelper.postMessage(handler, 2390, item);
                    return true;
                }
            }
            boolean started;
            synchronized (this) {
                ArrayList<Item> list = waiting.get(url);
                started = list != null;
                if (list == null) {
                    list = new ArrayList<Item>();
                    waiting.put(url, list);
                }
                if (!list.contains(item)) {
                    list.add(item);
                }
            }
            if (!started) {
                NetManager.getInstance(context, app).requestUri(url, path, this, url);
            }
        } catch (Exception e) {
            Log.e("occasion", "ItemManager : load : " + e.getMessage());
        }
        return false;
    }

    /**
     * Download result (network thread); tag is the url. The result is applied on the handler's thread.
     */
    @Override
    public void onResult(boolean success, NetResult result, String data, Object tag) {
        final String url = (String) tag;
        final ArrayList<Item> requesters;
        synchronized (this) {
            requesters = waiting.remove(url);
        }
        if (!success || requesters == null) {
            return;
        }
        final String path = JsonParser.getStringValueFromData("pathval", data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyDownload(url, path, requesters);
            }
        });
    }

    private void applyDownload(String url, String path, ArrayList<Item> requesters) {
        Bitmap bitmap = BitmapMethod.getBmpFromPath(path);
        if (bitmap == null) {
            return;
        }
        remember(url, bitmap);
        Item recorded;
        synchronized (this) {
            for (Map.Entry<ImageView, String> target : targets.entrySet()) {
                if (url.equals(target.getValue())) {
                    target.getKey().setImageBitmap(bitmap);
                }
            }
            recorded = items.get(url);
        }
        for (Item item : requesters) {
            item.setImagePath(path);
            MessageHelper.postMessage(handler, 2390, item);
        }
        if (recorded != null && !requesters.contains(recorded)) {
            recorded.setImagePath(path);
            MessageHelper.postMessage(handler, 2380, recorded);
        }
    }

    private synchronized Bitmap cached(String url) {
        SoftReference<Bitmap> ref = bitmaps.get(url);
        Bitmap bitmap = ref == null ? null : ref.get();
        if (bitmap == null || bitmap.isRecycled()) {
            bitmaps.remove(url);
            return null;
        }
        return bitmap;
    }

    private synchronized void remember(String url, Bitmap bitmap) {
        bitmaps.put(url, new SoftReference<Bitmap>(bitmap));
    }

    /**
     * Forgets every picture, item and pending download (results that still arrive are dropped).
     */
    public synchronized void release() {
        bitmaps.clear();
        items.clear();
        waiting.clear();
        targets.clear();
    }
}
