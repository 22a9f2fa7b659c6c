/*
 * Binds a list of chat messages to list rows for a one-to-one conversation. getView picks a
 * builder by the message's type. Each builder reuses the recycled row only if the ItemHolder
 * stored in its tag was built for the same kind of row; otherwise it inflates a fresh layout and
 * stores a new holder. Text, image and voice messages share one bubble layout, placed left or
 * right by selectable, and differ only in which child views are shown. The items list is shared
 * with MoreClickListener, which inserts older messages, and the click listeners read the bound
 * message or holder back from view tags.
 */
package com.telvinex.occasion.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.act.ChatSingleAct;
import com.telvinex.occasion.holder.ViewHolders.ChatItemHolder;
import com.telvinex.occasion.holder.ViewHolders.ChatMessageHolder;
import com.telvinex.occasion.holder.ViewHolders.ItemHolder;
import com.telvinex.occasion.holder.ViewHolders.SystemItemHolder;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.IconManager;
import com.telvinex.occasion.util.VoiceManager;

import java.util.ArrayList;

public final class ChatSingleAdapter extends BaseAdapter {

    ChatSingleAct activity;
    private LayoutInflater inflater;
    /**
     * Maximum width passed to BitmapMethod when an image message's thumbnail is decoded, so a
     * thumbnail is at most 124 wide.
     */
    private int thumbSize = 124;
    private int avatarSize = 124;
    private IconManager avatarLoader;
    /**
     * Rows in display order. MoreClickListener removes and inserts rows here directly, and
     * getCount, getItem and getView read it on each call.
     */
    public ArrayList<ChatMessage> items = new ArrayList<ChatMessage>();

    /**
     * One player shared by every voice row; VoiceClickListener sets its path or URI just before
     * each play.
     */
    VoiceManager voicePlayer = null;

    /**
     * The peer of this chat, passed to the database query that loads older messages.
     */
    UserInfo conversation = null;

    /**
     * Each of these listener instances is shared by all rows of its kind, so each must find its
     * row's data through the clicked view's tag rather than a captured position.
     */
    private View.OnClickListener voiceClickListener = new VoiceClickListener(this);

    private View.OnClickListener moreClickListener = new MoreClickListener(this);

    private View.OnClickListener imageClickListener = new ImageClickListener(this);

    /**
     * The activity's uiHandler and app must already be set, because the icon loader and the voice
     * player are built from them here.
     */
    public ChatSingleAdapter(ChatSingleAct activity, UserInfo conversation) {
        super();
        this.activity = activity;
        this.conversation = conversation;
        this.inflater = LayoutInflater.from(this.activity);
        this.avatarLoader =
                new IconManager(this.activity, this.activity.uiHandler, this.activity.app);
        voicePlayer = new VoiceManager(activity, activity.uiHandler);
    }

    /**
     * Builds or rebinds a label row that shows item.title. A recycled view is reused only when its
     * holder type is LABEL; a view of any other kind, or one without a holder, is replaced by a
     * new inflation. Any exception is logged with the position, and the view reached so far is
     * returned.
     */
    private View getLabelView(final ChatMessage item, int position, View convertView) {

        ChatItemHolder viewHolder;

        try {
            ItemHolder lastViewHolder;
            boolean convertViewIsNull = true;
            if (convertView != null) {
                // The tag is cast to the common ItemHolder base so that a recycled row of any kind
                // can be inspected before the concrete holder type is chosen.
                lastViewHolder = (ItemHolder) convertView.getTag();
                if(lastViewHolder != null && lastViewHolder.type == MessageType.LABEL) {
                    convertViewIsNull = false;
                }
            }
            if(convertViewIsNull) {
                // Inflated with no parent, so the layout root's own layout parameters are not
                // resolved against the list here.
                convertView = inflater.inflate(R.layout.item_label, null);
                viewHolder = new ChatItemHolder();

                viewHolder.type = MessageType.LABEL;

                viewHolder.contentView = (TextView) convertView.findViewById(R.id.item_label_text);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ChatItemHolder) convertView.getTag();
            }

            // Set on every bind, whether the view is new or recycled, so the row never keeps an
            // earlier label.
            viewHolder.contentView.setText(item.title);

        } catch (Exception e) {
            // If binding stops midway, the view returned may be a fresh inflation that was only
            // partly filled.
            Log.e("occasion", "ChatSingleAdapter : getLabelView : pos=" + position + " : "
                    + e.getMessage());
        }
        return convertView;
    }
    /**
     * Uses the same reuse rule as getLabelView, keyed on SYSTEM, but shows item.subject instead of
     * the title.
     */
    private View getSystemNotifyView(final ChatMessage item, int position, View convertView) {

        ChatItemHolder viewHolder;

        try {
            ItemHolder lastViewHolder;
            boolean convertViewIsNull = true;
            if (convertView != null) {
                lastViewHolder = (ItemHolder) convertView.getTag();
                if(lastViewHolder != null && lastViewHolder.type == MessageType.SYSTEM) {
                    convertViewIsNull = false;
                }
            }
            if(convertViewIsNull) {
                convertView = inflater.inflate(R.layout.item_system_notify, null);
                viewHolder = new ChatItemHolder();

                viewHolder.type = MessageType.SYSTEM;

                viewHolder.contentView = (TextView) convertView.findViewById(R.id.item_system_notify_text);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ChatItemHolder) convertView.getTag();
            }

            viewHolder.contentView.setText(item.subject);

        } catch (Exception e) {
            Log.e("occasion", "ChatSingleAdapter : getSystemNotifyView : pos=" + position + " : "
                    + e.getMessage());
        }
        return convertView;
    }

    /**
     * Builds the row that loads older history. The clickable text view is tagged with the holder
     * itself, not with the message. MoreClickListener can therefore toggle the text and progress
     * views and read the bound PREV message from holder.tag.
     */
    private View getPrevView(final ChatMessage item, int position, View convertView) {

        SystemItemHolder viewHolder;

        try {
            ItemHolder lastViewHolder;
            boolean convertViewIsNull = true;
            if (convertView != null) {
                lastViewHolder = (ItemHolder) convertView.getTag();
                if(lastViewHolder != null && lastViewHolder.type == MessageType.PREV) {
                    convertViewIsNull = false;
                }
            }
            if(convertViewIsNull) {
                convertView = inflater.inflate(R.layout.item_prev, null);
                viewHolder = new SystemItemHolder();

                viewHolder.type = MessageType.PREV;

                viewHolder.itemView = convertView.findViewById(R.id.item_prev_text);
                viewHolder.dividerView = convertView.findViewById(R.id.item_prev_prog);

                viewHolder.itemView.setOnClickListener(moreClickListener);

                convertView.setTag(viewHolder);

                viewHolder.itemView.setTag(viewHolder);
            }else {
                viewHolder = (SystemItemHolder) convertView.getTag();
            }

            // Refreshed on every bind so that a click loads history relative to the message now
            // shown in this row.
            viewHolder.tag = item;

        } catch (Exception e) {
            Log.e("occasion",
                    "ChatSingleAdapter : getPrevView : pos=" + position + " : " + e.getMessage());
        }
        return convertView;
    }

    /**
     * Builds a text message row. Reuse needs both a TEXT holder and a matching side: selected
     * records the selectable flag the layout was inflated for, so a right-side row is never reused
     * for a left-side message. Image and voice rows build the same holder under the same TEXT
     * type, so any chat row can be recycled into any other chat kind.
     */
    private View getChatTextView(final ChatMessage item, int position, View convertView) {

        ChatMessageHolder viewHolder;
        try {
            ItemHolder lastViewHolder;
            boolean convertViewIsNull = true;
            if (convertView != null) {
                lastViewHolder = (ItemHolder) convertView.getTag();
                if(lastViewHolder != null && lastViewHolder.type == MessageType.TEXT) {
                    if(lastViewHolder.selected == item.selectable) {
                        convertViewIsNull = false;
                    }
                }
            }
            if(convertViewIsNull) {
                viewHolder = new ChatMessageHolder();

                viewHolder.type = MessageType.TEXT;
                viewHolder.selected = item.selectable;
                // selectable picks the right-hand layout and its absence the left-hand one. The
                // flag is kept in the holder so the reuse check above can compare it.
                if (item.selectable) {
                    convertView = inflater.inflate(R.layout.item_chat_single_right, null);
                } else {
                    convertView = inflater.inflate(R.layout.item_chat_single_left, null);
                }

                viewHolder.icon =
                        (RoundImageView) convertView.findViewById(R.id.item_chat_single_icon);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.item_chat_single_text);
                viewHolder.contentImage = (ImageView) convertView.findViewById(R.id.item_chat_single_image);
                viewHolder.bubbleView =
                        convertView.findViewById(R.id.item_chat_single_voice_layout);
                viewHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.item_chat_single_voice_icon);
                viewHolder.durationView =
                        (TextView) convertView.findViewById(R.id.item_chat_single_voice_second);

                viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.item_chat_single_fail);

                // Listeners are attached once, at inflation. Which of them can react depends on
                // which child views each bind makes visible.
                viewHolder.contentImage.setOnClickListener(imageClickListener);
                viewHolder.bubbleView.setOnClickListener(voiceClickListener);
                viewHolder.voiceIcon.setOnClickListener(voiceClickListener);
                viewHolder.durationView.setOnClickListener(voiceClickListener);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ChatMessageHolder) convertView.getTag();
            }

            // Retagged on every bind so a recycled row never hands the image listener the previous
            // message.
            viewHolder.contentImage.setTag(item);

            // All three content views are set on every bind, because a recycled row may last have
            // shown an image or a voice bubble.
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.contentImage.setVisibility(View.GONE);
            viewHolder.bubbleView.setVisibility(View.GONE);

            // The avatar is drawn from item.localPath with a border of 5 in the green colour
            // resource.
            avatarLoader.setIconWithBorder(viewHolder.icon, item.localPath, 5, activity
                    .getResources().getColor(R.color.green));

            viewHolder.contentView.setText(item.subject);

            // stateIcon is hidden when item.visible is true and shown otherwise.
            if (item.visible) {
                viewHolder.stateIcon.setVisibility(View.GONE);
            } else {
                viewHolder.stateIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("occasion", "ChatSingleAdapter : getChatTextView : pos=" + position + " : "
                    + e.getMessage());
        }
        return convertView;
    }

    /**
     * Builds an image message row with the same shared layout and the same reuse test as
     * getChatTextView; only the image view is shown.
     */
    private View getChatImageView(final ChatMessage item, int position, View convertView) {

        ChatMessageHolder viewHolder;

        try {
            ItemHolder lastViewHolder;
            boolean convertViewIsNull = true;
            if (convertView != null) {
                lastViewHolder = (ItemHolder) convertView.getTag();
                if(lastViewHolder != null && lastViewHolder.type == MessageType.TEXT) {
                    if(lastViewHolder.selected == item.selectable) {
                        convertViewIsNull = false;
                    }
                }
            }
            if(convertViewIsNull) {
                viewHolder = new ChatMessageHolder();

                viewHolder.type = MessageType.TEXT;
                viewHolder.selected = item.selectable;
                if (item.selectable) {
                    convertView = inflater.inflate(R.layout.item_chat_single_right, null);
                } else {
                    convertView = inflater.inflate(R.layout.item_chat_single_left, null);
                }

                viewHolder.icon =
                        (RoundImageView) convertView.findViewById(R.id.item_chat_single_icon);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.item_chat_single_text);
                viewHolder.contentImage = (ImageView) convertView.findViewById(R.id.item_chat_single_image);
                viewHolder.bubbleView =
                        convertView.findViewById(R.id.item_chat_single_voice_layout);
                viewHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.item_chat_single_voice_icon);
                viewHolder.durationView =
                        (TextView) convertView.findViewById(R.id.item_chat_single_voice_second);

                viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.item_chat_single_fail);

                viewHolder.contentImage.setOnClickListener(imageClickListener);
                viewHolder.bubbleView.setOnClickListener(voiceClickListener);
                viewHolder.voiceIcon.setOnClickListener(voiceClickListener);
                viewHolder.durationView.setOnClickListener(voiceClickListener);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ChatMessageHolder) convertView.getTag();
            }

            viewHolder.contentImage.setTag(item);

            viewHolder.contentView.setVisibility(View.GONE);
            viewHolder.contentImage.setVisibility(View.VISIBLE);
            viewHolder.bubbleView.setVisibility(View.GONE);
            avatarLoader.setIconWithBorder(viewHolder.icon, item.localPath, 5, activity
                    .getResources().getColor(R.color.green));
            // The decoded thumbnail is cached on the message, so the file at remark is decoded
            // only the first time the row is bound. Later binds reuse the cached bitmap. When
            // remark is empty or decoding fails, the image is left empty.
            viewHolder.contentImage.setImageBitmap(null);
            if (item.thumbnail != null) {
                viewHolder.contentImage.setImageBitmap(item.thumbnail);
            } else if (!TextUtils.isEmpty(item.remark)) {
                // Width is capped at thumbSize.
                item.thumbnail = item.thumbnail =
                        BitmapMethod.getBitmapLimitWidthFromPath(item.remark, thumbSize);
                if (item.thumbnail != null) {
                    viewHolder.contentImage.setImageBitmap(item.thumbnail);
                }
            }
            if (item.visible) {
                viewHolder.stateIcon.setVisibility(View.GONE);
            } else {
                viewHolder.stateIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("occasion", "ChatSingleAdapter : getChatImageView : pos=" + position + " : "
                    + e.getMessage());
        }
        return convertView;
    }

    /**
     * Builds a voice message row that shows only the bubble. The bubble, icon and duration views
     * are all tagged with the message, because VoiceClickListener is attached to each of them and
     * reads the message from whichever one was tapped.
     */
    private View getChatVoiceView(final ChatMessage item, int position, View convertView) {

        ChatMessageHolder viewHolder;
        try {
            ItemHolder lastViewHolder;
            boolean convertViewIsNull = true;
            if (convertView != null) {
                lastViewHolder = (ItemHolder) convertView.getTag();
                if(lastViewHolder != null && lastViewHolder.type == MessageType.TEXT) {
                    if(lastViewHolder.selected == item.selectable) {
                        convertViewIsNull = false;
                    }
                }
            }
            if(convertViewIsNull) {
                viewHolder = new ChatMessageHolder();

                viewHolder.type = MessageType.TEXT;
                viewHolder.selected = item.selectable;
                if (item.selectable) {
                    convertView = inflater.inflate(R.layout.item_chat_single_right, null);
                } else {
                    convertView = inflater.inflate(R.layout.item_chat_single_left, null);
                }

                viewHolder.icon =
                        (RoundImageView) convertView.findViewById(R.id.item_chat_single_icon);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.item_chat_single_text);
                viewHolder.contentImage = (ImageView) convertView.findViewById(R.id.item_chat_single_image);
                viewHolder.bubbleView =
                        convertView.findViewById(R.id.item_chat_single_voice_layout);
                viewHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.item_chat_single_voice_icon);
                viewHolder.durationView =
                        (TextView) convertView.findViewById(R.id.item_chat_single_voice_second);

                viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.item_chat_single_fail);

                viewHolder.contentImage.setOnClickListener(imageClickListener);
                viewHolder.bubbleView.setOnClickListener(voiceClickListener);
                viewHolder.voiceIcon.setOnClickListener(voiceClickListener);
                viewHolder.durationView.setOnClickListener(voiceClickListener);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ChatMessageHolder) convertView.getTag();
            }

            viewHolder.contentImage.setTag(item);
            viewHolder.bubbleView.setTag(item);
            viewHolder.voiceIcon.setTag(item);
            viewHolder.durationView.setTag(item);

            viewHolder.contentView.setVisibility(View.GONE);
            viewHolder.contentImage.setVisibility(View.GONE);
            viewHolder.bubbleView.setVisibility(View.VISIBLE);

            avatarLoader.setIconWithBorder(viewHolder.icon, item.localPath, 5, activity
                    .getResources().getColor(R.color.green));

            if (item.visible) {
                viewHolder.stateIcon.setVisibility(View.GONE);
            } else {
                viewHolder.stateIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("occasion", "ChatSingleAdapter : getChatVoiceView : pos=" + position + " : "
                    + e.getMessage());
        }
        return convertView;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int pos) {

        // An out-of-range position gives null instead of throwing. getView then fails on
        // item.type, and its catch logs the error.
        return (pos >= 0 && pos < items.size()) ? items.get(pos) : null;
    }

    @Override
    public final long getItemId(int pos) {
        // The position doubles as the id, so ids shift whenever MoreClickListener inserts rows at
        // the top.
        return pos;
    }

    /**
     * Dispatches on the message type, and each builder decides for itself whether the recycled
     * view fits. A type not listed here, or an exception, returns convertView as it was passed in,
     * which may be null.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            ChatMessage item = (ChatMessage) getItem(position);
            switch (item.type) {
                case SYSTEM:
                    convertView = getSystemNotifyView(item, position, convertView);

                    break;
                case LABEL:
                    convertView = getLabelView(item, position, convertView);

                    break;
                case PREV:
                    convertView = getPrevView(item, position, convertView);

                    break;
                case TEXT:
                    convertView = getChatTextView(item, position, convertView);
                    break;
                case IMAGE:
                    convertView = getChatImageView(item, position, convertView);
                    break;
                case VOICE:
                    convertView = getChatVoiceView(item, position, convertView);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("occasion",
                    "ChatSingleAdapter : getView : pos=" + position + " : " + e.getMessage());
        }

        return convertView;
    }

}
