/*
 * Gallery subclass that supplies a static transformation for every child, pushing it along the
 * camera z axis by an amount tied to how far its center is from the gallery's content center. Each
 * constructor enables static transformations so getChildStaticTransformation is consulted. That
 * method derives an angle, clamps it to mMaxRotationAngle and hands it to applyCameraTransform,
 * which only translates on z and never rotates.
 */
package com.telvinex.occasion.keep;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class GalleryView extends Gallery {

    private Camera mCamera = new Camera();
    private int mMaxRotationAngle = 120;
    private int mMaxZoom = -120;

    public GalleryView(Context context) {
        super(context);
        this.setStaticTransformationsEnabled(true);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // 图片显示的x轴位移 : 图片左线+图片中线
        int childCenter = child.getLeft() + child.getWidth() / 2;

        // 控件中线坐标
        int galleryCenter = (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2 + this.getPaddingLeft();
        float rotationAngle = 0;// 旋转角度初始化
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);

        if (childCenter == galleryCenter) {// 中心区域，无旋转
            this.applyCameraTransform(child, t, rotationAngle);
        } else {// 左右区域，有旋转
            // The offset is scaled by the gallery's center, not the child's width: gallery center
            // 240 and child center 120 give 120/240*120 = 60, and offsets beyond the gallery
            // center exceed the limit and are clamped.
            rotationAngle = (float) (galleryCenter - childCenter) / galleryCenter * mMaxRotationAngle;
            if (Math.abs(rotationAngle) > mMaxRotationAngle) {
                rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle
                        : mMaxRotationAngle;
            }

            this.applyCameraTransform(child, t, rotationAngle);
        }
        return true;
    }

    /**
     * Moves the child along the z axis depending on the angle passed
     *
     * @param child the child view to transform
     * @param t transformation
     * @param rotationAngle the angle that decides the z offset
     */
    private void applyCameraTransform(View child, Transformation t, float rotationAngle) {

        mCamera.save();
        final Matrix imageMatrix = t.getMatrix();
        final int imageHeight = child.getLayoutParams().height;
        final int imageWidth = child.getLayoutParams().width;
        final float rotation = Math.abs(rotationAngle);

        mCamera.translate(0, 0, -50);// 沿着z轴平移了-50

        if (rotation < mMaxRotationAngle) {//除了中心点，两侧旋转到极限后不再移动
            // Net z with default settings: angle 0 gives -50 - 120 = -170, angle 60 gives -50 - 30
            // = -80, and at the 120 limit only the -50 remains.
            float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
            mCamera.translate(0, 0, zoomAmount);// 沿着z轴移动zoomAmount--旋转角度越大，沿z轴移动距离越大
        }

        mCamera.getMatrix(imageMatrix);
        // Shifting by half the layout-param size around the camera matrix centers the effect on
        // the child.
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
        mCamera.restore();
    }

    /**
     * This changes both the scale of the angle and the clamp, so a larger value makes side
     * children reach the limit farther from the center.
     */
    public void setMaxRotationAngle(int maxRotationAngle) {
        mMaxRotationAngle = maxRotationAngle;
    }

    public void setMaxZoom(int maxZoom) {
        mMaxZoom = maxZoom;
    }
}
