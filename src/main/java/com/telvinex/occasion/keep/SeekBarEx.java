/*
 * Two-thumb range slider drawn on a TextView. The working state is lowPos and highPos, each a
 * thumb's left edge in 0..trackLength. onTouchEvent moves them, pushing the other thumb when one
 * comes within minThumbGap pixels, then turns them into values through setProgressLow and
 * setProgressHigh, which redraw. onDraw paints the track, the highlighted range and both thumbs,
 * then reports the values to the listener. Progress values become pixel positions only in
 * onSizeChanged.
 */
package com.telvinex.occasion.keep;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telvinex.occasion.R;

import java.math.BigDecimal;

public class SeekBarEx extends TextView {

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_LOW_THUMB = 1;
	private static final int TOUCH_HIGH_THUMB = 2;
	private static final int TOUCH_LOW_TRACK = 3;
	private static final int TOUCH_HIGH_TRACK = 4;
	private static final int[] EMPTY_STATE = new int[]{};
	private static final int[] PRESSED_STATE = new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused};
	
	private final int gap = 3; // Track高度的一半

	private Drawable trackDrawable, progressDrawable, lowThumbDrawable,
			highThumbDrawable;

	private int viewWidth, thumbWidth, thumbHeight; // Thumb的宽度和高度

	private Rect hitRect = new Rect();
	
	private int lowPos = 0, highPos = 0, trackLength = 0; // Thumb可移动的范围（控件宽度减去Thumb的宽度）

	private float minValue = 1, maxValue = 5; // 最小和最大值，默认为1-5

	/**
	 * This gap is in pixels, not value units: with trackLength 400 and a range of 1 to 5, 50 px is
	 * 0.5 in value.
	 */
	private int minThumbGap = 50; // 最小点击间隔，默认为50
	
	/**
	 * Values in minValue..maxValue units, written after every touch event and read back only by
	 * onSizeChanged.
	 */
	private float progressLow, progressHigh;
	
	/**
	 * Set on ACTION_DOWN and kept for the following ACTION_MOVE events, so a drag keeps moving the
	 * thumb it started on.
	 */
	private int touchedThumb = TOUCH_NONE;
	
	// 设置监听
	private OnRangeChangeListener listener;

	public SeekBarEx(Context context) {
		this(context, null);
	}
	
	public SeekBarEx(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekBarEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		Resources res = getResources();
		trackDrawable = res.getDrawable(R.drawable.line_horz_home_frag_filter_seekbar_gray);
		progressDrawable = res.getDrawable(R.drawable.line_horz_home_frag_filter_seekbar_orange);
		lowThumbDrawable = res.getDrawable(R.drawable.icon_frag_home_filter_seekbar_thumb);
		highThumbDrawable = res.getDrawable(R.drawable.icon_frag_home_filter_seekbar_thumb);

		lowThumbDrawable.setState(EMPTY_STATE);
		highThumbDrawable.setState(EMPTY_STATE);

		// 获取Thumb的宽和高
		thumbWidth = Math.max(lowThumbDrawable.getIntrinsicWidth(),
				lowThumbDrawable.getIntrinsicWidth());
		thumbHeight = Math.max(lowThumbDrawable.getIntrinsicHeight(),
				lowThumbDrawable.getIntrinsicHeight());
	}

	/**
	 * new BigDecimal(double) takes the exact binary value, which is then rounded HALF_UP to three
	 * decimals; for example 1.23456 gives 1.235.
	 */
	public static double round3(double d) {
		return new BigDecimal(d).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * HALF_UP rounds ties away from zero, so 2.5 gives 3 and -2.5 gives -3. A NaN or infinite
	 * input makes the BigDecimal constructor throw.
	 */
	public static int roundToInt(double d) {
		return new BigDecimal(d).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		// Thumb可移动的范围（控件宽度减去Thumb的宽度）
		trackLength = viewWidth - thumbWidth;
		
		// 计算左右Thumb的初始位置
		lowPos = roundToInt(((progressLow - minValue) / (maxValue - minValue)) * trackLength);
		// Example for range 1 to 5, trackLength 400 and progressHigh 4: (3 / 4) * 400 = 300. If
		// minValue equals maxValue, the division yields NaN or infinity and roundToInt throws.
		highPos = roundToInt(((progressHigh - minValue) / (maxValue - minValue)) * trackLength);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		getHitRect(hitRect);
		
		int midY =  hitRect.height() / 2;
		
		// draw track
		trackDrawable.setBounds(thumbWidth / 2, midY - gap, viewWidth - thumbWidth / 2, midY + gap);
		trackDrawable.draw(canvas);
		
		// draw progress
		progressDrawable.setBounds(lowPos + thumbWidth / 2, midY - gap, highPos + thumbWidth / 2, midY + gap);
		progressDrawable.draw(canvas);

		// draw low thumb
		lowThumbDrawable.setBounds(lowPos, midY - thumbHeight / 2, lowPos
				+ thumbWidth, thumbHeight / 2 + midY);
		lowThumbDrawable.draw(canvas);

		// draw high thumb
		highThumbDrawable.setBounds(highPos, midY - thumbHeight / 2, highPos
				+ thumbWidth, midY + thumbHeight / 2);
		highThumbDrawable.draw(canvas);

		// This fires on every draw, whether or not anything changed. Example: lowPos 100,
		// trackLength 400 and range 1 to 5 give 100 * 4 / 400 + 1 = 2.0. The max argument comes
		// before the min.
		if (listener != null) {
			double valLow = round3(lowPos * (maxValue - minValue) / trackLength + minValue);
			double valHigh = round3(highPos * (maxValue - minValue) / trackLength + minValue);
			listener.onRangeChanged(this, valLow, valHigh, maxValue, minValue);
		}
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is compared unmasked, so pointer-down and cancel actions match none of the
		// branches but still reach the progress update at the end.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			touchedThumb = getTouchedThumb(event);

			if (touchedThumb == TOUCH_LOW_THUMB) {
				lowThumbDrawable.setState(PRESSED_STATE);
			} else if (touchedThumb == TOUCH_HIGH_THUMB) {
				highThumbDrawable.setState(PRESSED_STATE);
			} else if (touchedThumb == TOUCH_LOW_TRACK) {
				lowThumbDrawable.setState(PRESSED_STATE);
				if (event.getX() < 0 || event.getX() <= thumbWidth) {
					lowPos = 0;
				} else if (event.getX() > viewWidth - thumbWidth) {
					// 点击轨道，并且轨道超过右侧Thumb的最大位置
					lowPos = trackLength - minThumbGap;
				} else {
					// Centres the thumb under the finger: x 130 with thumbWidth 40 gives lowPos
					// 110.
					lowPos = roundToInt(event.getX() - thumbWidth / 2.0);
					// 判断左侧Thump和右侧Thumb的间隔
					if (highPos - minThumbGap <= lowPos) {
						// When the low thumb is too close, the high thumb is pushed to lowPos plus
						// the gap, capped at trackLength, and lowPos is then re-derived so the gap
						// is exact. With gap 50 and trackLength 400, lowPos 380 ends as 350 with
						// highPos 400.
						highPos = (lowPos + minThumbGap <= trackLength) ? lowPos + minThumbGap
								: trackLength;
						lowPos = highPos - minThumbGap;
					}
				}
			} else if (touchedThumb == TOUCH_HIGH_TRACK) {
				highThumbDrawable.setState(PRESSED_STATE);
				// A tap left of minThumbGap pins the range at its narrowest at the left end: low
				// 0, high minThumbGap.
				if (event.getX() < minThumbGap) {
					// 点击轨道，并且超过左侧Thumb
					highPos = minThumbGap;
					lowPos = highPos - minThumbGap;
				} else if (event.getX() >= viewWidth - thumbWidth) {
					highPos = trackLength;
				} else {
					// 移动右侧
					highPos = roundToInt(event.getX() - thumbWidth / 2.0);
					// Mirror of the low-track case: the low thumb is pushed left but not below 0,
					// and the high thumb is re-derived from it. With gap 50, lowPos 200 and a tap
					// giving highPos 220, the result is 170 and 220.
					if (highPos - minThumbGap <= lowPos) {
						lowPos = (highPos - minThumbGap >= 0) ? highPos - minThumbGap : 0;
						highPos = lowPos + minThumbGap;
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (touchedThumb == TOUCH_LOW_THUMB) {
				if (event.getX() < 0 || event.getX() <= thumbWidth) {
					lowPos = 0;
				} else if (event.getX() > viewWidth - thumbWidth - minThumbGap) {
					lowPos = trackLength - minThumbGap;
					highPos = lowPos + minThumbGap;
				} else {
					// 移动左侧
					lowPos = roundToInt(event.getX() - thumbWidth / 2.0);
					if (highPos - lowPos <= minThumbGap) {
						highPos = (lowPos + minThumbGap <= trackLength) ? lowPos
								+ minThumbGap : trackLength;
					}
				}
			} else if (touchedThumb == TOUCH_HIGH_THUMB) {
				// Near the left end both thumbs pin to the first gap-wide slot. Otherwise,
				// dragging into the low thumb pushes it back, but not below 0.
				if (event.getX() < minThumbGap + thumbWidth) {
					highPos = minThumbGap;
					lowPos = 0;
				} else if (event.getX() > viewWidth - thumbWidth) {
					highPos = trackLength;
				} else {
					// 移动右侧
					highPos = roundToInt(event.getX() - thumbWidth / 2.0);
					if (highPos - lowPos <= minThumbGap) {
						lowPos = (highPos - minThumbGap >= 0) ? highPos - minThumbGap : 0;
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// 取消点击
			lowThumbDrawable.setState(EMPTY_STATE);
			highThumbDrawable.setState(EMPTY_STATE);
		}
		
		// Every handled event, not only moves, converts pixels back to values; for example highPos
		// 300 of 400 over a range of 1 to 5 gives 4.0. Each setter invalidates the view.
		setProgressLow(lowPos * (maxValue - minValue) / trackLength + minValue);
		setProgressHigh(highPos * (maxValue - minValue) / trackLength + minValue);

		// Returning true claims the gesture, so later MOVE and UP events are delivered here.
		return true;
	}

	// 得到点击的位置，
	public int getTouchedThumb(MotionEvent event) {
		// Zones with lowPos 0, highPos 300 and thumbWidth 40: x up to 40 is the low thumb, x from
		// 300 is the high thumb, 40 to 170 is the low track and 170 to 300 is the high track. The
		// split point 170 is (300 + 0 + 40) / 2.
		int ret;
		float x = event.getX();

		if (x <= lowPos + thumbWidth) {
			ret = TOUCH_LOW_THUMB;
		} else if (x >= highPos) {
			ret = TOUCH_HIGH_THUMB;
		} else if (x > (lowPos + thumbWidth)
				&& x <= (highPos + lowPos + thumbWidth) * 0.5) {
			ret = TOUCH_LOW_TRACK;
		} else if (x > (highPos + lowPos + thumbWidth) * 0.5
				&& x < (highPos + thumbWidth)) {
			ret = TOUCH_HIGH_TRACK;
		} else {
			ret = TOUCH_NONE;
		}

		return ret;
	}
	
	/**
	 * Only stores the bounds: positions are not recomputed and nothing is redrawn, so reported
	 * values change on the next draw.
	 */
	public void setMinAndMax(float min, float max){
		minValue = min;
		maxValue = max;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public float getMinValue() {
		return minValue;
	}
	
	public void setProgressLow(float val) {
		progressLow = val;
		invalidate();
	}

	public void setProgressHigh(float val) {
		progressHigh = val;
		invalidate();
	}
	
	public double getLowValue() {
		return round3(lowPos * (maxValue - minValue) / trackLength + minValue);		
	}
	
	public double getHighValue() {
		return round3(highPos * (maxValue - minValue) / trackLength + minValue);
	}
	
	public void setOnSeekBarChangeListener(OnRangeChangeListener listener) {
		this.listener = listener;
	}
	
	public interface OnRangeChangeListener {
		/**
		 * Called on every draw with the current range of the SeekBar.
		 * 
		 * @param rangeSeekBarView
		 *            The SeekBarEx being drawn.
		 * @param lowValue
		 *            The value of the low thumb.
		 * @param highValue
		 *            The value of the high thumb.
		 * @param absoluteMax
		 *            The maximum value of this SeekBar.
		 * @param absoluteMin
		 *            The minimum value of this SeekBar.
		 */
		void onRangeChanged(SeekBarEx rangeSeekBarView, double lowValue,
				double highValue, double absoluteMax, double absoluteMin);
	}
	
}
