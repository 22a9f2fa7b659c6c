/*
 * Feeds a ViewPager with one page per ImageHolder. Each page shows a bitmap loaded from a local
 * path and, when the holder has a video URL, a play button that plays that video on a SurfaceView.
 * Pages are built lazily in instantiateItem and torn down in destroyItem, which also recycles the
 * bitmap so a revisited page reloads it. One VideoPlayer is shared by all pages, and currentItem
 * marks the page whose video view is showing. stopVideoIfPlaying is the common path that hides
 * that view, restores the play button and stops the player; page destruction, taps, new play
 * clicks and playback completion all use it.
 */
package com.telvinex.occasion.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDetailUserAct;
import com.telvinex.occasion.model.ImageDownloadRequest;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.VideoPlayer;

import java.util.ArrayList;

/**
 * Registers itself as the SurfaceHolder callback of every page's video surface, so surface events
 * from any page reach the one shared VideoPlayer.
 */
public class DetailUserImageAdapter extends PagerAdapter implements SurfaceHolder.Callback {

    /** Listener type of an image pager's items (MainAdvAdapter.itemCallback). */
    public interface Callback {
    }

    AbsDetailUserAct activity;
    private LayoutInflater inflater;
    /**
     * Indexed by pager position in getCount, instantiateItem and destroyItem; as with any
     * PagerAdapter, notifyDataSetChanged has to follow changes to this list.
     */
    public ArrayList<ImageHolder> items = new ArrayList<ImageHolder>();
    public VideoPlayer videoPlayer;
    /**
     * Page whose video view is showing, or null; it is set on a play click and cleared by
     * stopVideoIfPlaying.
     */
    public ImageHolder currentItem = null;

    public DetailUserImageAdapter(AbsDetailUserAct activity, Handler handler, ViewPager viewPager) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        videoPlayer = new VideoPlayer(activity, handler);
        // Instance field initializers run before this constructor body, so completionListener is
        // already assigned when it is registered here.
        videoPlayer.setOnCompletionListener(completionListener);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ImageHolder holder = items.get(position);
        ViewGroup pager = (ViewGroup) container;
        // A holder without a view has nothing to tear down, so a repeat call for the same position
        // changes nothing.
        if (holder.itemView != null) {
            stopVideoIfPlaying(holder);
            pager.removeView(holder.itemView);
            holder.itemView = null;
            holder.iconView = null;
            holder.loadingView = null;
            if (holder.bitmap != null) {
                // The adapter owns this bitmap: it is recycled here and reloaded from
                // userInfo.localPath the next time the page is instantiated.
                holder.bitmap.recycle();
                holder.bitmap = null;
            }
        }
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(View container, int position) {

        ImageHolder holder = items.get(position);
        ViewGroup pager = (ViewGroup) container;
        // view
        if (holder.itemView == null) {
            // Views and bitmap are built once per holder and reused until destroyItem clears
            // itemView.
            holder.itemView = inflater.inflate(R.layout.item_detail_user_image, null);
            holder.bitmap = BitmapMethod.getBmpFromPath(holder.userInfo.localPath);
            holder.iconView = (ImageView) holder.itemView.findViewById(R.id.item_detail_user_image_icon);
            holder.loadingView = holder.itemView.findViewById(R.id.item_detail_user_image_loading);
            holder.videoView = (SurfaceView) holder.itemView.findViewById(R.id.item_detail_user_video);
            holder.playView = (ImageView) holder.itemView.findViewById(R.id.item_detail_video_play);
        }

        // 储存了图片的时候
        if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
            holder.iconView.setImageBitmap(holder.bitmap);
            holder.loadingView.setVisibility(View.GONE);
        } else {
            holder.bitmap = null;
            holder.loadingView.setVisibility(View.VISIBLE);
        }

        // 如果有播放视频的连接 / 视频在播放
        if (!TextUtils.isEmpty(holder.videoUrl) && !videoPlayer.isPlaying()) {
            holder.playView.setVisibility(View.VISIBLE);
        } else {
            holder.playView.setVisibility(View.GONE);
        }

        // click
        holder.videoView.getHolder().addCallback(this);
        holder.playView.setOnClickListener(playClickListener);
        holder.playView.setTag(holder);
        // Both views carry the holder as their tag, which is how the click listeners find the page
        // they belong to.
        holder.itemView.setTag(holder);
        pager.addView(holder.itemView);
        holder.itemView.setOnClickListener(itemClickListener);
        // Returning the page view itself is what lets isViewFromObject match pages by identity.
        return holder.itemView;
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        return container == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, so after a restore the pages are rebuilt from items.
        return null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.debug("occasion", "DetailUserImageAdapter : surfaceChanged : " + width + " x "
                + height);
    }

    private View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The previous page must be stopped first: stopVideoIfPlaying clears currentItem, so
            // it has to run before currentItem is set to the new holder.
            ImageHolder holder = (ImageHolder) v.getTag();
            // 停止以前的播放
            stopVideoIfPlaying(currentItem);

            // 准备播放
            videoPlayer.setVideoUrl(holder.videoUrl);
            currentItem = holder;
            videoPlayer.start();
            // Showing the video view also marks this page as playing, because stopVideoIfPlaying
            // tests that visibility.
            holder.videoView.setVisibility(View.VISIBLE);
            holder.playView.setVisibility(View.GONE);
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.debug("occasion", "DetailUserImageAdapter : surfaceCreated ");
        // Whichever page's surface was created most recently becomes the shared player's display.
        videoPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.debug("occasion", "DetailUserImageAdapter : surfaceDestroyed ");
    }

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // When playback ends, the playing page gets its play button back and the player is
            // stopped.
            stopVideoIfPlaying(currentItem);
        }
    };

    public boolean stopVideoIfPlaying(ImageHolder holder) {
        boolean playing = false;
        // Playing is judged from the video view's visibility, not from the player; a null holder
        // or a hidden video view returns false and changes nothing.
        if (null != holder && holder.videoView.getVisibility() == View.VISIBLE) {
            holder.playView.setVisibility(View.VISIBLE);
            holder.videoView.setVisibility(View.GONE);
            playing = true;
            currentItem = null;
            videoPlayer.stop();
        }
        return playing;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageHolder holder = (ImageHolder) v.getTag();
            if (null != holder) {
                // 点击之后，停止视频
                stopVideoIfPlaying(holder);
                // Tapping a page stops its video and hides the video view; the page stays.
                holder.videoView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * videoUrl and userInfo survive page destruction, while bitmap, itemView, iconView and
     * loadingView are cleared by destroyItem and rebuilt by instantiateItem.
     */
    public static class ImageHolder {
        public int index;
        public Bitmap bitmap;
        public String videoUrl;
        public ImageDownloadRequest userInfo;
        /** 0 = shown, 1 = waiting for review (stateView shows a badge then). */
        public int state;
        public View stateView;

        public View itemView;
        public SurfaceView videoView;
        public ImageView iconView;
        public ImageView playView;
        public View loadingView;

    }
}
