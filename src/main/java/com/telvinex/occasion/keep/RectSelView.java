/*
 * Shades an image area except for a selection rectangle and lets the user drag that selection
 * along one axis inside the image. setRect must be called first; it gives the image bounds and the
 * selection, and picks the drag axis from the image's shape. onTouch then moves the selection and
 * invalidates. onDraw paints translucent gray over the image with the selection cut out. The
 * getters hand back the live rectangles, so callers can read the final selection.
 */
package com.telvinex.occasion.keep;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvinex.occasion.util.DebugLog;
import android.util.Log;

public class RectSelView extends View implements View.OnTouchListener {

    //0:表示宽高相等，1:宽比高大/横向选择，2:宽比高小/纵向选择
    private final int directionHorizontal = 1;
    private final int directionVertical = 2;
    /**
     * Drag axis chosen in setRect. The value 0 matches neither case in onTouch, so the selection
     * never moves over a square image.
     */
    private int direction;
    /**
     * Touch position at ACTION_DOWN. Every move is measured from here, not from the previous move.
     */
    private int downX, downY;
    private Paint paint = new Paint();
    private Rect rectCurr = new Rect(0, 0, 0, 0);
    /**
     * Copy of the selection taken when the drag began. Each move rebuilds rectCurr from it, so
     * rejected moves leave no drift.
     */
    private Rect rectStart = new Rect(0, 0, 0, 0);
    private Rect rectImg = new Rect(0, 0, 0, 0);
    private boolean dragging = false;

    public RectSelView(Context context) {
        super(context);
        initPaint();
    }

    public RectSelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RectSelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        // Alpha 200 out of 255 keeps the shaded area partly see-through.
        paint.setAlpha(200);
        setOnTouchListener(this);
    }

    /**
     * The third and fourth arguments are stored as the right and bottom edges, not as sizes.
     * Example: an image rect 400 wide and 300 tall picks horizontal dragging, and one 300 wide and
     * 400 tall picks vertical.
     */
    public void setRect(int l, int t, int w, int h, Rect imgRct) {
        rectImg.set(imgRct);

        rectCurr.left = l;
        rectCurr.top = t;
        rectCurr.right = w;
        rectCurr.bottom = h;

        if (rectImg.width() == rectImg.height()) {
            this.direction = 0;
        } else if (rectImg.width() >= rectImg.height()) {
            this.direction = directionHorizontal;
        } else {
            this.direction = directionVertical;
        }
    }

    /**
     * Both getters return the internal Rect objects, so changes made by a caller alter what is
     * drawn and dragged.
     */
    public Rect getRectImg() {
        return rectImg;
    }

    public Rect getRectCurr() {
        return rectCurr;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.save();

            // Clipping to the image and then removing the selection means the fill below covers
            // only the image outside the selection.
            canvas.clipRect(rectImg);
            canvas.clipRect(rectCurr, Region.Op.DIFFERENCE);
            canvas.drawRect(rectImg, paint);

            canvas.restore();

            DebugLog.debug("occasion", "RectSelView : onDraw : rectCurr=" + rectCurr + " : imgRct=" + rectImg);
        } catch (Exception e) {
            Log.e("occasion", "RectSelView : onDraw : " + e.getMessage());
            super.onDraw(canvas);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {

        int moveX, moveY, dxy;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // A drag starts only when the touch lands inside the selection. Otherwise the
                // following moves are ignored.
                if (rectCurr.contains(downX, downY)) {
                    dragging = true;
                    rectStart.set(rectCurr);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    switch (direction) {
                        case directionHorizontal:
                            moveX = (int) event.getX();
                            dxy = moveX - downX;
                            // The move is accepted only if the edge on the moving side stays
                            // inside the image. Example: with image left 0 and start left 50, a
                            // delta of -50 gives 0 and is applied, while -60 gives -10 and is
                            // skipped, so the rectangle keeps its last accepted position. A zero
                            // delta changes nothing.
                            if (dxy < 0 && rectImg.left <= rectStart.left + dxy || dxy > 0 && rectImg.right >= rectStart.right + dxy) {
                                rectCurr.set(rectStart);
                                rectCurr.offset(dxy, 0);
                                invalidate();
                            }
                            break;

                        case directionVertical:
                            moveY = (int) event.getY();
                            dxy = moveY - downY;
                            // The same bound check on the vertical axis, against the image's top
                            // and bottom.
                            if (dxy < 0 && rectImg.top <= rectStart.top + dxy || dxy > 0 && rectImg.bottom >= rectStart.bottom + dxy) {
                                rectCurr.set(rectStart);
                                rectCurr.offset(0, dxy);
                                invalidate();
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                break;

            default:
                break;
        }

        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

}
