/*
 * Field-only holder classes for list rows. ItemHolder carries a MessageType and a selected flag;
 * SystemItemHolder, ChatItemHolder and ChatMessageHolder extend it with their row views.
 * ContactHolder stands alone and has neither field. None of them has methods, so whatever code
 * creates a holder fills and reads its fields.
 */
package com.telvinex.occasion.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.MessageType;

public final class ViewHolders
{
    /**
     * The only non-final holder, and the common base of the three item holders.
     */
    public static class ItemHolder
    {
        public MessageType type;
        public boolean selected;
    }

    public final static class SystemItemHolder extends ItemHolder
    {
        public View itemView;
        public View dividerView;
        public Object tag;
    }

    /**
     * Does not extend ItemHolder, so contact rows carry no type or selected flag.
     */
    public static final class ContactHolder
    {
        public RoundImageView icon;
        public TextView nameView;
        public TextView noteView;
        public Button actionButton;
    }

    public final static class ChatItemHolder extends ItemHolder
    {
        public Object tag;
        public View itemView;
        public View selectView;
        public RoundImageView icon;
        public TextView nameView;
        public TextView badgeView;
        public TextView timeView;
        public TextView contentView;
        public ImageView statusView;
        public TextView countView;
        public View divider;
    }

    /**
     * Declares views for both bubble sides, the rightBubble group and the leftBubble group, in one
     * holder.
     */
    public static final class ChatMessageHolder extends ItemHolder
    {
        public RoundImageView icon;
        public TextView durationView;
        public TextView timeView;
        public TextView nameView;

        public View rightBubble;
        public TextView contentView;
        public ImageView thumbnailView;
        public ImageView fileIcon;
        public ImageView contentImage;
        public ImageView voiceIcon;
        public ImageView stateIcon;
        public View retryView;
        public View progressView;

        public View leftBubble;
        public TextView statusView;
        public View bubbleView;

        // order comment rows (item_comment_sent / item_comment_received) and their "more" row (item_more)
        public TextView money;
        public TextView comment;
        public View noComment;
        public View ratingLayout;
        /**
         * All five rating images are declared on one line.
         */
        public ImageView rating1, rating2, rating3, rating4, rating5;
        public View moreError;
    }

}
