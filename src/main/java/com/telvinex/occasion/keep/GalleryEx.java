/*
 * Gallery subclass that, when its transformation flag is on, moves each child along the camera z
 * axis by a clamped angle derived from how far the child's center is from the gallery's center. It
 * can also scale down horizontal fling speed by a divisor. getChildStaticTransformation computes
 * the angle and applyCameraTransform writes the camera matrix into the Transformation.
 */
package com.telvinex.occasion.keep;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class GalleryEx extends Gallery {
	public GalleryEx(Context context) {
		super(context);
	}

	public GalleryEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Static, so it is shared by every instance; it is both the clamp for the angle and the angle
	 * from which the extra z shift stops.
	 */
	private static int angleLimit = 60;
	// 移动到头部的相机z轴偏移量
	private static int zOffset = -120;

	private int flingVelocityXDivideFactor = 1;

	private boolean transformationMark = false;

	private Camera camera = new Camera();

	// 加载相机变换的矩阵（沿z轴平移）
	private void applyCameraTransform(View child, Transformation t, int angle) {
		Matrix matrix = t.getMatrix();
		int imageHeigth = child.getLayoutParams().height;
		int imageWidth = child.getLayoutParams().width;
		int rotate = Math.abs(angle);

		camera.save();
		camera.translate(0, 0, 80.0f);
		// Worked numbers: angle 30 gives 80 + (-120 + 45) = 5 on z, angle 0 gives -40, and any
		// angle of 60 or more keeps only the 80.
		if (rotate < angleLimit) {
			camera.translate(0, 0, zOffset + rotate * 1.5f);
		}

		camera.getMatrix(matrix);
		// Translating by half the layout-param size before and after centers the camera effect on
		// the child instead of its top-left corner.
		matrix.preTranslate(-(imageWidth / 2), -(imageHeigth / 2));
		matrix.postTranslate(imageWidth / 2, imageHeigth / 2);

		camera.restore();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		final int childLeft = child.getLeft();
		final int childWidth = child.getWidth();
		final int childCenter = childLeft + childWidth / 2;
		final int galleryCenter = getCenterOfGallery();

		// With the flag off, the base Gallery transformation is used unchanged.
		if (!transformationMark) {
			return super.getChildStaticTransformation(child, t);
		} else {
			t.clear();
			t.setTransformationType(Transformation.TYPE_MATRIX);
			int rotationAngle = 0;

			if (childCenter != galleryCenter) {

				// The offset is scaled by the child's own width: gallery center 300, child center
				// 250 and width 100 give 50/100*60 = 30, and a child a full width or more away is
				// clamped to 60.
				rotationAngle = (int) (((float) (galleryCenter - childCenter)
						/ child.getWidth()) * angleLimit);
				if (Math.abs(rotationAngle) > angleLimit) {
					rotationAngle = (rotationAngle < 0) ? -angleLimit
							: angleLimit;
				}
			}
			// 加载变换
			applyCameraTransform(child, t, rotationAngle);
			return true;
		}
	}

	private int getCenterOfGallery() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only x is divided, so a factor of 2 hands half the horizontal fling speed to Gallery;
		// the setter documents 1 or more.
		return super.onFling(e1, e2, velocityX / flingVelocityXDivideFactor,
				velocityY);
	}

	/**
	 * 快速滑动时x轴上的速度除数因子
	 * 
	 * @param flingVelocityXDivideFactor
	 *            >=1
	 */
	public void setFlingVelocityXDivideFactor(int flingVelocityXDivideFactor) {
		this.flingVelocityXDivideFactor = flingVelocityXDivideFactor;
	}

	/**
	 * 变换标志
	 * 
	 * @param transformationMark
	 *            是否有变换效果
	 */
	public void setTransformationMark(boolean transformationMark) {
		this.transformationMark = transformationMark;
	}
}
