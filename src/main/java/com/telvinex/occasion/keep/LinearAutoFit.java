/*
 * Flow layout that places children left to right at their natural size and wraps to a new row when
 * the next child would pass the view's width. onMeasure walks the children to count rows and sets
 * the height to rows times the tallest child, plus padding. onLayout repeats the same walk with
 * the measured sizes to position each child.
 */
package com.telvinex.occasion.keep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LinearAutoFit extends ViewGroup {
	
	public LinearAutoFit(Context context) {
		super(context);
	}

	public LinearAutoFit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearAutoFit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int limitWidth = getMeasuredWidth();
		
		int count = getChildCount();
		int width = getPaddingLeft();
		int height = 0;
		int totalHeight = 0;
		int rows = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// A spec of 0 means UNSPECIFIED with size 0, so each child reports its natural size
			// whatever its layout params or the parent width.
			child.measure(0, 0);

			int widthChild = child.getMeasuredWidth();
			int heightChild = child.getMeasuredHeight();

			height = Math.max(height, heightChild);

			if (totalHeight <= 0)
				totalHeight = height + getPaddingTop();

			// 超出宽度则换行
			if (width + widthChild > limitWidth) {
				// Every row takes the tallest child height seen so far, not that row's own height.
				rows++;
				width = widthChild + getPaddingLeft();
			} else 
				width += widthChild;			
		}
		// Example with width 100, no padding and children 40, 50 and 30 wide: 40 and 90 fit, 120
		// wraps, so rows is 1 and the height is two tallest-child heights. With no children the
		// height is only the bottom padding.
		if (count > 0)
			totalHeight = rows * height + height + getPaddingTop();
		setMeasuredDimension(limitWidth, totalHeight + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int limitWidth = r - l;
		int count = getChildCount();
		int width = getPaddingLeft();
		int height = 0;
		int rowBottom = 0;
		int rows = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			
			int widthChild = child.getMeasuredWidth();
			int heightChild = child.getMeasuredHeight();
			
			height = Math.max(height, heightChild);
			width += widthChild;

			if (width > limitWidth) {
				width = widthChild + getPaddingLeft();
				rows ++;
			}
			
			rowBottom = rows * height + height + getPaddingTop();
			child.layout(width - widthChild,
					rowBottom - height, width,
					rowBottom);
		}
	}

}
