/*
 * Places an inflated header above a ListView and makes a downward drag at the list's top into
 * pull-to-refresh. A long left swipe asks the ChatHistoryAdapter to show its delete dialog. On the
 * first layout the header is hidden through a negative top margin, and onTouch is attached to the
 * list, which must be the second child. While dragging, onTouch moves the header margin and
 * updates the state. On release, ReleaseRefreshTask animates the header to margin 0 and calls the
 * refresh listener, and RestoreHeaderTask animates it back to hidden and goes idle; refresh()
 * triggers that collapse.
 */
package com.telvinex.occasion.keep;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.adapter.ChatHistoryAdapter;

@SuppressLint("InflateParams")
public class RefreshListView extends LinearLayout implements View.OnTouchListener {

    /**
     * Pulled, but the margin had not passed 0 yet, so a release collapses the header.
     */
    public static final int STATE_RESET = 0;
    /**
     * The margin had passed 0, so a release triggers a refresh.
     */
    public static final int STATE_READY = 1;
    /**
     * A refresh is running, and drags leave the header where it is.
     */
    public static final int STATE_REFRESHING = 2;
    /**
     * Resting state, also reached when a collapse completes.
     */
    public static final int STATE_IDLE = 3;
    /**
     * Pixels moved per animation step. Both tasks sleep 10 ms between steps.
     */
    public static final int SCROLL_STEP = -20;
    private float downRawX;
    private float downRawY;
    private boolean laidOut;
    private int touchSlop;
    private int state = STATE_IDLE;
    private ViewGroup.MarginLayoutParams headerParams;
    private View headerView;
    private OnRefreshListener refreshListener;
    /**
     * Margin at which the header is fully hidden: its height, negated.
     */
    private int hiddenTop;
    private ListView listView;
    /**
     * True when the list sits at its very top. It is re-evaluated at the start of every touch
     * event.
     */
    private boolean atTop;
    private ChatHistoryAdapter chatHistoryAdapter = null;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no parent given, addView assigns LinearLayout's default params, which extend margin
        // params; onLayout's cast depends on that.
        headerView = LayoutInflater.from(context).inflate(R.layout.unit_pull_down_to_refresh, null, true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(VERTICAL);
        addView(headerView, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Done once, on the first layout that reports a change, since the header height is only
        // known after measuring.
        if (changed && !laidOut) {
            hiddenTop = -headerView.getHeight();
            headerParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
            headerParams.topMargin = hiddenTop;
            headerView.setLayoutParams(headerParams);
            // The ListView must come directly after the header among the children.
            listView = (ListView) getChildAt(1);
            listView.setOnTouchListener(this);
            laidOut = true;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handle = false;
        // Must come first, because it decides the branch below and may reset downRawY.
        updateAtTop(event);
        if (atTop) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A release more than 200 pixels left of where the finger went down counts as
                    // a swipe. The delete dialog is requested at the touch point relative to the
                    // list, and the event is consumed.
                    float d1 = event.getRawX() - downRawX;
                    if (d1 < -200) {
                        if (chatHistoryAdapter != null) {
                            chatHistoryAdapter.showDeleteDialogAt(listView,(int)event.getX(), (int)event.getY());
                        }
                        return true;
                    }
                    // 不是左滑时按状态释放刷新或折叠
                default:
                    // Non-swipe releases fall through into this branch, as does any unlisted
                    // action. READY begins the refresh and RESET collapses the header.
                    if (state == STATE_READY) {
                        // 状态是STATE_READY释放刷新
                        state = STATE_REFRESHING;
                        new ReleaseRefreshTask().execute();
                    } else if (state == STATE_RESET) {
                        // 状态是STATE_RESET折叠
                        new RestoreHeaderTask().execute();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dy = (int) (event.getRawY() - downRawY);
                    // Any move under the touch slop, upward moves included, returns false and the
                    // list scrolls as usual.
                    if (dy <= 0 && headerParams.topMargin <= hiddenTop || dy < touchSlop) {
                        return handle;
                    }
                    if (state != STATE_REFRESHING) {
                        // The state reflects the margin from before this move, one event behind.
                        // Example: with hiddenTop -100 and dy 300 the margin becomes 50, and the
                        // following move sees 50 > 0 and sets READY.
                        if (headerParams.topMargin > 0) {
                            state = STATE_READY;
                        } else {
                            state = STATE_RESET;
                        }
                        // The header moves half as far as the finger.
                        headerParams.topMargin = dy / 2 + hiddenTop;
                        headerView.setLayoutParams(headerParams);
                    }
                    break;
            }
            // During a pull the list is un-pressed and unfocused and the event is consumed, so its
            // items neither click nor scroll.
            if (state == STATE_RESET || state == STATE_READY) {
                listView.setPressed(false);
                listView.setFocusable(false);
                listView.setFocusableInTouchMode(false);
                handle = true;
            }
        } else {
            // When not at the top, only the left swipe is watched for and all other events reach
            // the list.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    break;

                default:
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        float d2 = event.getRawX() - downRawX;
                        if (d2 < -200) {
                            if (chatHistoryAdapter != null) {
                                chatHistoryAdapter.showDeleteDialogAt(listView, (int)event.getX(), (int)event.getY());
                            }
                            handle = true;
                        }
                    }
                    break;
            }
        }

        return handle;
    }



    /**
     * 給下拉刷新控件注冊一個監听器。
     *
     * @param listener
     *            監听器的实现。
     */

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 收起下拉头部
     */
    public void refresh() {
        // ReleaseRefreshTask leaves the header at margin 0 in STATE_REFRESHING, and this collapses
        // it back to hiddenTop from any position.
        state = STATE_IDLE;
        new RestoreHeaderTask().execute();
    }

    private void updateAtTop(MotionEvent event) {
        View firstChild = listView.getChildAt(0);
        if (firstChild != null) {
            // The top is reached when item 0 is visible and its top edge touches the list's top.
            if (listView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0) {
                if (!atTop) {
                    // On arriving at the top, the pull distance restarts from the current finger
                    // position.
                    downRawY = event.getRawY();
                }
                atTop = true;
            } else {
                // Once scrolled away from the top, the header is hidden immediately.
                if (headerParams.topMargin != hiddenTop) {
                    headerParams.topMargin = hiddenTop;
                    headerView.setLayoutParams(headerParams);
                }
                atTop = false;
            }
        } else {
            // An empty list is treated as at the top, so the pull still works.
            atTop = true;
        }
    }

    private void sleepQuietly(int millis) {
        try {
            // Only the tasks' background threads call this. An interrupt is printed and the
            // animation continues.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下拉刷新的监听器，使用下拉刷新的地方应该注册此监听器来获取刷新回调。
     */

    public interface OnRefreshListener {

        /**
         * 刷新时会去回调此方法，在方法内编写具体的刷新逻辑。注意此方法是在子线程中调用的， 你可以不必另开线程来进行耗时操作。
         */

        void onRefresh();

    }

    /**
     * 释放刷新
     */

    class ReleaseRefreshTask extends AsyncTask<Void, Integer, Void> {

        @Override

        protected Void doInBackground(Void... params) {
            // Slides the header up 20 px every 10 ms until its margin hits 0. From 65 it shows 45,
            // 25, 5, then 0. The state is set on the UI thread before the task starts.
            int topMargin = headerParams.topMargin;
            while (true) {
                topMargin = topMargin + SCROLL_STEP;
                if (topMargin <= 0) {
                    topMargin = 0;
                    break;
                }
                publishProgress(topMargin);
                sleepQuietly(10);
            }
            publishProgress(0);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            // Executes on the UI thread, where the layout params may be changed.
            headerParams.topMargin = topMargin[0];
            headerView.setLayoutParams(headerParams);
        }
    }

    class RestoreHeaderTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // Example: starting at margin 50 with hiddenTop -100, it publishes 30, 10, -10 and so
            // on to -90, then clamps to -100 for onPostExecute.
            int topMargin = headerParams.topMargin;
            while (true) {
                topMargin = topMargin + SCROLL_STEP;
                if (topMargin <= hiddenTop) {
                    topMargin = hiddenTop;
                    break;
                }
                publishProgress(topMargin);
                sleepQuietly(10);
            }
            return topMargin;
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            // Runs on the UI thread once the loop ends; it settles the header at hiddenTop and
            // sets STATE_IDLE.
            finishCollapse(topMargin);
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            applyMargin(topMargin);
        }

        protected void applyMargin(Integer... topMargin) {
            headerParams.topMargin = topMargin[0];
            headerView.setLayoutParams(headerParams);
        }

        protected void finishCollapse(Integer topMargin) {
            headerParams.topMargin = topMargin;
            headerView.setLayoutParams(headerParams);
            state = STATE_IDLE;
        }


    }

    /**
     * Optional. With no adapter set, left swipes are still consumed but trigger nothing.
     */
    public void setChatHistoryAdapter(ChatHistoryAdapter chatHistoryAdapter) {
        this.chatHistoryAdapter = chatHistoryAdapter;
    }
}
