/*
 * Horizontally scrolling row of text tabs built from the public tabs list, with a coloured
 * indicator under the selected tab and a full-width underline along the bottom. Callers fill tabs
 * and then call notifyDataSetChanged, or setHandlerEx, which calls it. That rebuilds one TextView
 * per TabItem, each given a TabClickListener with its index. After the next layout pass the strip
 * scrolls the selected tab into view. Each draw hands the underline's vertical span to an attached
 * ArrowDownWithLine, and selectedPosition survives instance-state save and restore.
 */
package com.telvinex.occasion.keep;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.model.TabItem;

import java.util.ArrayList;
import java.util.Locale;

public class SlideTabStrip extends HorizontalScrollView {

    public interface TabProvider {
        TabItem getTab(int position);
    }

    private static final int[] TEXT_ATTRS = new int[] { android.R.attr.textSize, android.R.attr.textColor };
    /**
     * Edits show only after notifyDataSetChanged rebuilds the tab views; tabCount holds the size
     * seen at that rebuild.
     */
    public ArrayList<TabItem> tabs = new ArrayList<>();
    /**
     * Package-private index of the highlighted tab, read by updateTabStyles, onDraw, scrolling and
     * getSelectedTab, and saved with instance state.
     */
    int selectedPosition = 0;
    Handler handler = null;
    LinearLayout tabsContainer;
    private int tabCount;
    /**
     * Blend factor from the selected tab toward the next one, which onDraw uses to slide the
     * indicator. At 0 the indicator sits exactly under the selected tab.
     */
    private float position = 0;
    /**
     * These sizes start in dp (textSize in sp) and are converted to pixels in the constructor.
     * tabMargin is not converted and is applied as raw pixels.
     */
    private int indicatorHeight = 3;
    private int underlineHeight = 1;
    private int dividerPadding = 12;
    private int tabPaddingLeftRight = 2;
    private int tabMargin = 15;
    private int textSize = 16;
    private int dividerColor = 0x1A000000;
    int textColor = 0xFFC2C2C2;
    int indicatorColor = 0xFF01BF8E;
    private Paint rectPaint;
    private Paint underlinePaint;
    private boolean shouldExpand = false;
    private boolean allCaps = true;
    private LinearLayout.LayoutParams defaultTabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;
    private Locale defaultLocale;
    /**
     * Pixels of the preceding tab area left visible when a tab is scrolled into view.
     */
    private int scrollOffset = 52;

    private int strokeWidth = 1;
    private int underlineColor = 0x1A000000;
    private Typeface typeface = null;
    private int typefaceStyle = Typeface.NORMAL;
    private int lastScrollX = 0;
    private int tabBackgroundRes = R.drawable.bg_slidetabstrip_tab;
    private ArrowDownWithLine arrowDownWithLine = null;

    public SlideTabStrip(Context context) {
        this(context, null);
    }

    /**
     * Storing the handler also rebuilds every tab.
     */
    public void setHandlerEx(Handler handler) {
        this.handler = handler;
        notifyDataSetChanged();
    }

    /**
     * Returns null for an index outside the list, for example when tabs is empty.
     */
    public TabItem getSelectedTab() {
        if (selectedPosition < 0 || selectedPosition >= tabs.size())
            return null;

        return (tabs.get(selectedPosition));
    }

    /**
     * Matching is by identity against the tag set in addTab, so the caller must pass the same
     * TabItem instance held in tabs, not an equal copy. The first match is clicked through
     * performClick, which runs its click listener; no match does nothing.
     */
    public void setClickPanelTabItem(TabItem tabItem) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView view = (TextView) tabsContainer.getChildAt(i);
            if (tabItem == view.getTag()) {
                view.performClick();
                break;
            }
        }
    }

    /**
     * One-shot listener: notifyDataSetChanged registers it, and after layout, when child positions
     * exist, it scrolls to the selected tab and unregisters itself.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            scrollToChild(selectedPosition, 0);
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    };

    public SlideTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport stretches the container to at least the visible width so expanded tabs can
        // share it. willNotDraw is cleared because a ViewGroup skips onDraw by default, and the
        // indicator is drawn there.
        setFillViewport(true);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // applyDimension converts to pixels for the current density, for example 52 dp at density
        // 3 is 156 px; the int cast truncates.
        scrollOffset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        indicatorHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        strokeWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, dm);
        textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);

        // Indices 0 and 1 follow the order of TEXT_ATTRS; values given in XML replace the
        // converted defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        textSize = a.getDimensionPixelSize(0, textSize);
        textColor = a.getColor(1, textColor);
        a.recycle();

        // Indices refer to the SlideTabStrip styleable's attributes in their declared order, and
        // each default is the value computed above.
        a = context.obtainStyledAttributes(attrs, R.styleable.SlideTabStrip);
        indicatorColor = a.getColor(0, indicatorColor);
        underlineColor = a.getColor(1, underlineColor);
        dividerColor = a.getColor(2, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(3, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(4, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(5, dividerPadding);
        tabPaddingLeftRight = a.getDimensionPixelSize(6, tabPaddingLeftRight);
        tabBackgroundRes = a.getResourceId(8, tabBackgroundRes);
        shouldExpand = a.getBoolean(9, shouldExpand);
        scrollOffset = a.getDimensionPixelSize(7, scrollOffset);
        allCaps = a.getBoolean(10, allCaps);
        a.recycle();

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStrokeWidth(strokeWidth);

        // One params object per mode is shared by every tab: wrap-content with tabMargin on both
        // sides, or zero width with weight 1 so that tabs split the width equally.
        defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        defaultTabLayoutParams.setMargins(tabMargin, 0, tabMargin, 0);
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);

        if (defaultLocale == null)
            defaultLocale = getResources().getConfiguration().locale;
    }

    /**
     * The order of steps matters: views are recreated from tabs, then styled, then the one-shot
     * scroll listener is queued for the coming layout.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = tabs.size();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, tabs.get(i));
        }
        updateTabStyles();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * The tag holds the TabItem so setClickPanelTabItem can find the view. Vertical padding is a
     * fixed 15 raw pixels.
     */
    private void addTab(final int position, TabItem tabItem) {
        TextView tab = new TextView(getContext());
        tab.setText(tabItem.name);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTag(tabItem);
        tab.setFocusable(true);
        tab.setOnClickListener(new TabClickListener(this, position));
        tab.setPadding(tabPaddingLeftRight, 15, tabPaddingLeftRight, 15);
        tabsContainer.addView(tab, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
    }

    /**
     * The selected tab's text takes indicatorColor and the others take textColor. This runs only
     * from the rebuild and the text setters, so a change of selectedPosition needs it to recolour
     * the tabs.
     */
    private void updateTabStyles() {
        TextView tab ;
        View view;
        for (int i = 0; i < tabCount; i++) {
            view = tabsContainer.getChildAt(i);
            view.setBackgroundResource(tabBackgroundRes);
            if (view instanceof TextView) {
                tab = (TextView)view;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTypeface(typeface, typefaceStyle);
                if (i == selectedPosition) {
                    tab.setTextColor(indicatorColor);
                } else {
                    tab.setTextColor(textColor);
                }
                if (allCaps) {
                    // TextView.setAllCaps needs API 14; older systems get the text upper-cased
                    // once with the stored locale.
                    if (Build.VERSION.SDK_INT >= 14) {
                        tab.setAllCaps(true);
                    } else {
                        tab.setText(tab.getText().toString().toUpperCase(defaultLocale));
                    }
                }
            }
        }

    }

    /**
     * The target is the child's left edge plus offset, less scrollOffset, except for the first tab
     * at zero offset, which stays flush left. Example: a tab left of 600 with scrollOffset 156
     * gives 444. position must index an existing child.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0)
            return;

        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }

        // Skips scrollTo when the strip already sits at the target.
        if (newScrollX != getScrollX()) {
            // lastScrollX records the last target, and HorizontalScrollView.scrollTo clamps to the
            // content's scroll range.
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0)
            return;

        // Tab coordinates are used as they are because the canvas is already translated by the
        // scroll; paddingLeft is added because the container starts after the left padding.
        final int height = getHeight();
        // draw indicator line
        rectPaint.setColor(indicatorColor);
        View currentTab = this.tabsContainer.getChildAt(this.selectedPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        if (this.position > 0.f && this.selectedPosition < tabCount - 1) {
            View nextTab = this.tabsContainer.getChildAt(this.selectedPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            // Linear blend: with position 0.25, current left 0 and next left 200, lineLeft becomes
            // 50.
            lineLeft = (this.position * nextTabLeft + (1.0f - this.position) * lineLeft);
            lineRight = (this.position * nextTabRight + (1.0f - this.position) * lineRight);
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        canvas.drawRect(paddingLeft + lineLeft, height - this.indicatorHeight - paddingBottom,
                paddingLeft + lineRight, height - paddingBottom, rectPaint);

        // draw underline
        rectPaint.setColor(this.underlineColor);
        // The underline spans the whole container plus both paddings, so it scrolls with the tabs.
        canvas.drawRect(0, height - this.underlineHeight - paddingBottom,
                tabsContainer.getWidth() + paddingLeft + paddingRight, height - paddingBottom, rectPaint);

        // Sends the underline's top and bottom to the arrow view on each draw; that call
        // invalidates the arrow view, not this strip.
        if (arrowDownWithLine != null)
            arrowDownWithLine.setLinePositionY(height - this.underlineHeight - paddingBottom, height - paddingBottom);
    }

    public void setArrowDownWithLine(ArrowDownWithLine v) {
        arrowDownWithLine = v;
    }

    /**
     * The colour and size setters redraw through invalidate because onDraw reads these fields
     * directly.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Layout params are chosen in addTab, so the new mode reaches existing tabs only after
     * notifyDataSetChanged.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public boolean isAllCaps() {
        return allCaps;
    }

    /**
     * Takes effect at the next restyle, which this setter does not trigger.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundRes = resId;
    }

    public int getTabBackground() {
        return tabBackgroundRes;
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    /**
     * The state must be the SavedState built by onSaveInstanceState, and the restored index is not
     * checked against the current tabs.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        selectedPosition = savedState.scrollPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.scrollPosition = selectedPosition;
        return savedState;
    }

    /**
     * Carries the selected index through the saved view hierarchy alongside the scroll view's own
     * state.
     */
    static class SavedState extends BaseSavedState {
        int scrollPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order writeToParcel writes: the parent state first, then the index.
         */
        private SavedState(Parcel in) {
            super(in);
            scrollPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(scrollPosition);
        }

        /**
         * Parcelable requires this static CREATOR so the framework can rebuild the state from a
         * Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

    }

    static final class SavedStateCreator implements Parcelable.Creator<SavedState> {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    }

}
