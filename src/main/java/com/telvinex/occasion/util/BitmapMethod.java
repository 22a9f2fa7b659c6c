/*
 * Decodes image files into size-limited, square, centre-clipped, rounded or blurred bitmaps, and
 * writes bitmaps back to JPEG or PNG files. Images are loaded through getBmpFromPath, which
 * decodes at full size and retries at smaller sample sizes when memory runs out, or through
 * getBitmapLimitWidthFromPath, which picks a power-of-two sample size and then scales exactly with
 * getBitmapLimitWidth. Several helpers recycle the bitmap they are given once they have made a
 * different one, so callers must use only the returned bitmap afterwards. When
 * ServerConfig.environment is 3, intermediate images are also saved into the occasion directory.
 */
package com.telvinex.occasion.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.UserInfo;
import com.o2.util.ImageRotation;
import com.o2.widge.FastBlur;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public final class BitmapMethod {

    /**
     * 设置圆形图形
     */
    public static Bitmap setRoundBitmap(final Context con, final RoundImageView rvImage, String path,
            final int thickness, final int outsideColor) {
        // Loads the image no wider than half of the smaller screen side, turns it by the rotation
        // ImageRotation reports, and shows it in the RoundImageView. For a 1080x1920 display the
        // limit is min(540, 960) = 540 pixels. An exception while loading returns null before the
        // view is touched. An exception while updating the view is only logged, and the bitmap is
        // still returned.
        Bitmap bmpDest = null;
        try {
            WindowManager manager = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            int maxRect = Math.min(display.getWidth() / 2, display.getHeight() / 2);

            int degree = ImageRotation.getRotation(path);

            bmpDest = BitmapMethod.getBitmapLimitWidthFromPath(path, maxRect);
            if (degree != 0 && bmpDest != null) {
                // Rotate the bitmap by the degree read for the image
                Matrix m = new Matrix();
                // The rotation pivots on the bitmap centre; the rotated copy replaces the loaded
                // bitmap, which is recycled.
                m.setRotate(degree, bmpDest.getWidth() / 2, bmpDest.getHeight() / 2);
                Bitmap rotated =
                        Bitmap.createBitmap(bmpDest, 0, 0, bmpDest.getWidth(), bmpDest.getHeight(), m, true);
                if (bmpDest != null) {
                    bmpDest.recycle();
                }
                bmpDest = rotated;
            }
        } catch (Exception ex) {
            Log.e("occasion", "BitmapMethod : setRoundBitmap : " + ex.getMessage());
            return null;
        }

        try {
            if (bmpDest != null && !bmpDest.isRecycled()) {
                rvImage.setImageBitmap(bmpDest);
                // The border is set only for a positive thickness; with zero or less the view
                // keeps its current border.
                if (thickness > 0) {
                    rvImage.setThickness(thickness);
                    rvImage.setOutsideColor(outsideColor);
                }
            }
        } catch (Exception ex) {
            Log.e("occasion", "BitmapMethod : setRoundBitmap : " + ex.getMessage());
        }

        return bmpDest;
    }

    /**
     * 设置圆角的bitmap
     */
    public static Bitmap getRoundRectBitmap(Bitmap bitmap, float radius, boolean mConnerCut, int strokeColor,
            float strokeWidth) {
        // Draws the rounded rectangle as a mask on a transparent canvas the size of the source. It
        // then draws the source with SRC_IN, so only pixels inside the rounded shape remain.
        // Returns null when the output cannot be allocated, and the partly drawn output if a later
        // step throws. The source is neither changed nor recycled.
        Bitmap output = null;
        try {
            // 创建与原图形大小相同的图像
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR); // 全透明
            // 指定与新图形大小相同的矩形框
            final Rect ninePatchRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final Rect rect = ninePatchRect;
            final RectF rectF = new RectF(rect);

            // 创建画笔
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            // 后绘制圆角矩形
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // 源图形按照指定大小绘制在画布上
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            // The paint still carries SRC_IN, so this stroke lands only where the canvas is
            // already opaque, inside the rounded shape.
            paint.setColor(strokeColor);
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(rectF, radius, radius, paint);

        } catch (OutOfMemoryError ex) {
            System.gc();
            Log.w("occasion", "BitmapMethod : getRoundRectBitmap: " + ex.getMessage());
        } catch (Exception ex) {
            Log.w("occasion", "BitmapMethod : getRoundRectBitmap: " + ex.getMessage());
        }
        return output;
    }

    /**
     * 从中心裁剪出指定大小的Bitmap
     */
    private static Bitmap getClipBmp(Bitmap bmpOrg, int width, int height) {
        // Cuts a rectangle from the centre of bmpOrg that is never larger than the source on
        // either side. A 1000x800 source with a 720x1280 request is cut to 720x800 from x = 140, y
        // = 0. The source is recycled whenever a different bitmap results, so callers must not use
        // bmpOrg afterwards. Null or recycled input gives null.
        Bitmap bmpRes = null;
        if (bmpOrg == null || bmpOrg.isRecycled()) {
            return bmpRes;
        }
        try {
            int rectWidth = Math.min(width, bmpOrg.getWidth());
            int rectHeight = Math.min(height, bmpOrg.getHeight());
            bmpRes =
                    Bitmap.createBitmap(bmpOrg, (bmpOrg.getWidth() - rectWidth) / 2,
                            (bmpOrg.getHeight() - rectHeight) / 2, rectWidth, rectHeight, null, false);
            if (bmpRes == null || bmpRes.isRecycled()) {
                bmpRes = null;
                return bmpRes;
            }
            if (ServerConfig.environment == 3) {
                File fileOccasionDir = FileUtils.getOccasionDir();
                saveBitmapCompressed(bmpOrg, new File(fileOccasionDir, "tmp_clip_org.jpg").getAbsolutePath(), 0);
                saveBitmapCompressed(bmpRes, new File(fileOccasionDir, "tmp_clip_res.jpg").getAbsolutePath(), 0);
            }
            // createBitmap can return the source itself for a full-size cut with no matrix, so the
            // source is recycled only when the two objects differ.
            if (bmpRes != bmpOrg) {
                bmpOrg.recycle();
                System.gc();
            }
        } catch (Exception ex) {
            Log.e("occasion", "BmpMethod : getClipBmp : " + ex.getMessage());
        } catch (OutOfMemoryError ex) {
            Log.e("occasion", "BmpMethod : getClipBmp : " + ex.getMessage());
        }
        return bmpRes;
    }

    /**
     * Bitmap 按最大宽度缩放
     *
     * @param bitmap : 待缩放图片
     * @param width  : 最大宽度
     * @return 缩放后的Bitmap
     */
    private static Bitmap getBitmapLimitWidth(Bitmap bitmap, int width, boolean isBig) {
        // Shrinks the bitmap uniformly so its width is at most width; narrower bitmaps come back
        // unchanged. A 1500x1000 bitmap with width 1000 gets scale 0.667 and becomes 1000x667, and
        // the 1500-wide input is recycled. A width of zero or less returns the input untouched,
        // even if it is null.
        Bitmap bmpRes = null;
        if (width <= 0) {
            return bitmap;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return bmpRes;
        }

        bmpRes = null;
        try {
            int bitmapWidth = bitmap.getWidth();
            if (bitmapWidth > width) {
                float scale = ((float) width) / bitmapWidth;
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                bmpRes = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                if (bmpRes != null) {
                    if (bitmap != bmpRes) {
                        bitmap.recycle();
                    }
                }
            } else {
                bmpRes = bitmap;
            }
            DebugLog.debug("occasion", "BitmapMethod : getBitmapLimitWidth : " + bmpRes.getWidth() + "x"
                    + bmpRes.getHeight());
        } catch (Exception ex) {
            Log.e("occasion", "BitmapMethod : getBitmapLimitWidth : " + ex.getMessage());
        }
        return bmpRes;
    }

    /**
     * Bitmap 裁剪方法
     *
     * @param path : 待裁剪图片
     * @return 裁剪后的Bitmap
     */
    public static Bitmap getSquareBmp(String path, int bmpWidthMax) {
        // Crops the image to a centred square and shrinks it to at most twice bmpWidthMax. With a
        // 1200x1600 source and bmpWidthMax 300, the limit is 600. The crop is 1200x1200 from y =
        // 200, and a scale of 0.5 gives 600x600. Intermediate bitmaps are recycled unless one of
        // them is the result. An empty path, an undecodable file or an error gives null.
        Bitmap bitmap = null;
        try {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            bmpWidthMax *= 2;
            Bitmap source = getBmpFromPath(path);
            if (source == null || source.isRecycled()) {
                source = null;
                return source;
            }
            DebugLog.debug("occasion", "BmpMethod : getSquareBmp : 1 : " + source.getWidth() + "x" + source.getHeight());
            if (ServerConfig.environment == 3) {
                File fileOccasionDir = FileUtils.getOccasionDir();
                saveBitmapCompressed(source, new File(fileOccasionDir, "tmp_square_org.jpg").getAbsolutePath(), 0);
            }
            int bitmapWidth = source.getWidth();
            int bitmapHeight = source.getHeight();
            Bitmap bmpTmp = null;
            if (bitmapWidth == bitmapHeight) {
                bmpTmp = source;
            } else {
                // Only the longer side is offset, by half its surplus, and the square side is the
                // shorter dimension. An 800x600 image is therefore cut 600x600 from x = 100, y =
                // 0.
                bmpTmp = Bitmap.createBitmap(source, bitmapWidth > bitmapHeight ? (bitmapWidth - bitmapHeight) / 2 : 0,
                        bitmapWidth <= bitmapHeight ? (bitmapHeight - bitmapWidth) / 2 : 0, Math.min(bitmapWidth,
                                bitmapHeight), Math.min(bitmapWidth, bitmapHeight), null, false);
            }
            if (bmpTmp == null || bmpTmp.isRecycled()) {
                bmpTmp = null;
                return bmpTmp;
            }
            DebugLog.debug("occasion", "BmpMethod : getSquareBmp : 2 : " + bmpTmp.getWidth() + "x" + bmpTmp.getHeight());
            if (ServerConfig.environment == 3) {
                File fileOccasionDir = FileUtils.getOccasionDir();
                saveBitmapCompressed(bmpTmp, new File(fileOccasionDir, "tmp_square_squre.jpg").getAbsolutePath(), 0);
            }
            if (bmpTmp.getWidth() > bmpWidthMax) {
                float scale = (float) bmpWidthMax / bmpTmp.getWidth();
                // Matrix类，Android系统中的矩阵，用于图形的坐标转换
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                bitmap =
                        Bitmap.createBitmap(bmpTmp, 0, 0, bmpTmp.getWidth(), bmpTmp.getHeight(), matrix, false);
            } else {
                bitmap = bmpTmp;
            }
            DebugLog
                    .debug("occasion", "BmpMethod : getSquareBmp : res : " + bitmap.getWidth() + "x" + bitmap.getHeight());
            if (ServerConfig.environment == 3) {
                File fileOccasionDir = FileUtils.getOccasionDir();
                saveBitmapCompressed(bitmap, new File(fileOccasionDir, "tmp_square_result.jpg").getAbsolutePath(), 0);
            }
            // These identity checks keep the returned bitmap alive while freeing the full decode
            // and the crop when they are separate objects.
            if (source != bitmap) {
                source.recycle();
            }
            if (bmpTmp != bitmap) {
                bmpTmp.recycle();
            }
            System.gc();
        } catch (Exception ex) {
            Log.e("occasion", "BitmapMethod : getSquareBmp : " + ex.getMessage());
        } catch (OutOfMemoryError ex) {
            Log.e("occasion", "BitmapMethod : getSquareBmp : " + ex.getMessage());
        }
        return bitmap;
    }

    /**
     * 判断头像Icon作模糊处理
     */
    public static void blurForMaybeUserIcon(Context context, String path, ApplicationEx app, Object tag) {
        // Builds a blurred copy of a user's portrait and publishes its file path. It acts only
        // when tag is a UserInfo whose portraitPath equals path exactly; anything else returns at
        // once. The decoded portrait is clipped to app.maxWidth by app.maxHeight, passed through
        // FastBlur, and saved as a per-user JPEG in the temp area.
        try {
            UserInfo userInfo = null;
            if (tag instanceof UserInfo) {
                userInfo = (UserInfo) tag;
                DebugLog.debug("occasion", "BmpMethod : blurForMaybeUserIcon : For ItemUser");
            }
            if (userInfo == null || TextUtils.isEmpty(userInfo.portraitPath)) {
                DebugLog.debug("occasion", "BmpMethod : blurForMaybeUserIcon : mIconPath is null");
                return;
            }
            if (userInfo.portraitPath.compareTo(path) != 0) {
                DebugLog.debug("occasion", "BmpMethod : blurForMaybeUserIcon : Not for mIconPath");
                return;
            }

            DBManager dbManager = DBManager.getInstance(context);
            Bitmap bmpOrg = getBmpFromPath(path);
            // A successful decode clears the downloading flag even if later steps fail.
            if (bmpOrg != null && !bmpOrg.isRecycled()) {
                userInfo.downloading = false;
            }
            // getClipBmp recycles bmpOrg when it returns a different bitmap, so later uses of
            // bmpOrg go through isRecycled checks.
            Bitmap bmpClip = getClipBmp(bmpOrg, app.maxWidth, app.maxHeight);
            if (bmpClip == null || bmpClip.isRecycled()) {
                bmpOrg.recycle();
                return;
            }

            if (ServerConfig.environment == 3) {
                File fileOccasionDir = FileUtils.getOccasionDir();
                saveBitmapCompressed(bmpOrg, new File(fileOccasionDir, "tmp_blur_org.jpg").getAbsolutePath(), 0);
                saveBitmapCompressed(bmpClip, new File(fileOccasionDir, "tmp_blur_clip.jpg").getAbsolutePath(), 0);
            }

            Bitmap bmpBlur = FastBlur.blur(bmpClip, 6, false);
            if (bmpBlur != null && !bmpBlur.isRecycled()) {
                if (ServerConfig.environment == 3) {
                    File fileOccasionDir = FileUtils.getOccasionDir();
                    saveBitmapCompressed(bmpBlur, new File(fileOccasionDir, "tmp_blur_res.jpg").getAbsolutePath(), 0);
                }
                // Both the file group and the file name come from the signed-in user's id; user 42
                // gets tmp_blur_42.jpg.
                String fileGroup = Integer.toString(app.userSession.userId);
                String fileName = "tmp_blur_" + app.userSession.userId + ".jpg";
                File fileTemp = FileUtils.getNewFileForTemp(context, PrefUtil.userKey(fileGroup), fileName);
                boolean isSucc = saveBitmapCompressed(bmpBlur, fileTemp.getAbsolutePath(), 0);

                if (bmpOrg != null && !bmpOrg.isRecycled()) {
                    bmpOrg.recycle();
                }
                if (bmpClip != null && !bmpClip.isRecycled()) {
                    bmpClip.recycle();
                }
                if (bmpBlur != null && !bmpBlur.isRecycled()) {
                    bmpBlur.recycle();
                }
                System.gc();

                // Only a successful save sets the session blur path, stores it under "blurpath"
                // through DBManager and broadcasts USER_ICON_CHANGED.
                if (isSucc) {
                    app.userSession.blurPath = fileTemp.getAbsolutePath();
                    dbManager.setValue("blurpath", app.userSession.blurPath);
                    context.sendBroadcast(new Intent("USER_ICON_CHANGED"));
                }
            } else {
                bmpClip.recycle();
            }

        } catch (Exception ex) {
            Log.e("occasion", "BmpMethod : blurForMaybeUserIcon : " + ex.getMessage());

        } catch (OutOfMemoryError ex) {
            Log.e("occasion", "BmpMethod : blurForMaybeUserIcon : " + ex.getMessage());

        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90, replacing any existing file whatever its extension.
     * A null or recycled bitmap is ignored, and failures are only logged, so the caller gets no
     * result.
     */
    public static void saveBitmap(Bitmap bmp, String fileName) {
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        try {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bmp.compress(CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            System.gc();
        } catch (Exception ex) {
            Log.e("occasion", "BitmapMethod : saveBitmap : " + ex.getMessage());
        }
    }

    /**
     * Writes PNG when the name ends in ".png" in any letter case, and JPEG otherwise. A quality of
     * zero or less means 90, so the debug dumps that pass 0 are saved at 90. Returns true once the
     * file has been written and closed without an exception. Null or recycled input, or any error,
     * gives false.
     */
    public static boolean saveBitmapCompressed(Bitmap bmp, String fileName, int quality) {
        if (bmp == null || bmp.isRecycled()) {
            return false;
        }
        boolean res = false;
        try {
            CompressFormat cf = CompressFormat.JPEG;
            if (fileName.toLowerCase(Locale.getDefault()).endsWith(".png")) {
                cf = CompressFormat.PNG;
            }

            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (quality > 0) {
                    bmp.compress(cf, quality, out);
                } else {
                    bmp.compress(cf, 90, out);
                }
                out.flush();
            } finally {
                out.close();
            }
            res = true;
        } catch (Exception ex) {
            Log.e("occasion", "BitmapMethod : saveBitmap : " + ex.getMessage());
        }
        return res;
    }

    /**
     * 判断本地图片文件是否存在且可解码
     */
    public static boolean isBmpExist(String path) {
        // Checks that the file exists and can be decoded, using a decode at one eighth of each
        // side that is recycled at once. A 4000x3000 photo gives a test bitmap of about 500x375.
        // An empty path, a missing file or a failed decode gives false.
        boolean isSucc = false;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;

            try {
                File file = new File(path);
                if (!file.exists()) {
                    DebugLog.debug("occasion", "BmpMethod : isBmpExist : file not exist : " + path);
                    return isSucc;
                }

                options.inSampleSize = 8;
                Bitmap zoomBmp = null;
                zoomBmp = BitmapFactory.decodeFile(path, options);
                if (zoomBmp != null && !zoomBmp.isRecycled()) {
                    DebugLog.debug("occasion", "BmpMethod : isBmpExist(4) : " + options.outWidth + "x" + options.outHeight);
                    zoomBmp.recycle();
                    System.gc();
                    isSucc = true;
                }

            }
            catch (Exception ex) {
                Log.e("occasion", "BmpMethod : isBmpExist : " + ex.getMessage());
            }

        }
        return isSucc;
    }

    /**
     * Decodes the whole file at full resolution. If memory runs out, it retries with sample size 2
     * and then 4, halving each side per step. Returns null for an empty path, a missing file, or
     * when every attempt fails.
     */
    public static Bitmap getBmpFromPath(String path) {
        Bitmap zoomBmp = null;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;

            try {
                File file = new File(path);
                if (!file.exists()) {
                    DebugLog.debug("occasion", "BmpMethod : getBmpFromPath : file not exist : " + path);
                    return zoomBmp;
                }

                options.inSampleSize = 1;
                zoomBmp = BitmapFactory.decodeFile(path, options);

            }
            catch (Exception ex) {
                Log.e("occasion", "BmpMethod : getBmpFromPath : optSize=" + options.inSampleSize + ex.getMessage());

            }
            catch (OutOfMemoryError ex) {
                // 内存不足时依次以更大的采样率重试
                try {
                    options.inSampleSize = 2;
                    zoomBmp = BitmapFactory.decodeFile(path, options);
                }
                catch (Exception ex1) {
                    Log.e("occasion", "BmpMethod : getBmpFromPath : optSize=" + options.inSampleSize + ex1.getMessage());
                }
                catch (OutOfMemoryError ex1) {
                    try {
                        options.inSampleSize = 4;
                        zoomBmp = BitmapFactory.decodeFile(path, options);
                    }
                    catch (Exception ex2) {
                        Log.e("occasion", "BmpMethod : getBmpFromPath : optSize=" + options.inSampleSize + ex2.getMessage());
                    }
                    catch (OutOfMemoryError ex2) {
                        Log.e("occasion", "BmpMethod : getBmpFromPath : optSize=" + options.inSampleSize + ex2.getMessage());
                    }
                }
            }

            if (zoomBmp != null && !zoomBmp.isRecycled()) {
                DebugLog.debug("occasion", "BmpMethod : getBmpFromPath : opts.inSampleSize=" + options.inSampleSize + " : "
                        + zoomBmp.getWidth() + "x" + zoomBmp.getHeight() + " : " + path);
            }

        }
        return zoomBmp;
    }

    /**
     * 按最大宽度从路径加载图片
     */
    public static Bitmap getBitmapLimitWidthFromPath(String path, int bmpWidthMax) {
        // Brings the decoded width to at most bmpWidthMax, first with a power-of-two sample size
        // and then with exact scaling. A limit of zero or less decodes at full size. An empty
        // path, a missing file or an unreadable header gives null.
        Bitmap zoomBmp = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (!file.exists()) {
                    DebugLog.debug("occasion", "BitmapMethod : isBitmapExist : file not exist : " + path);
                    return zoomBmp;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;//为true的时候不会真正加载图片，而是得到图片的宽高信息。
                options.inSampleSize = 1;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    if (bmpWidthMax > 0) {
                        // inJustDecodeBounds is still true, so each pass reads only the header,
                        // and outWidth follows the current sample size. An outWidth of 3000 with
                        // limit 1000 becomes 1500 at sample 2 and 750 at sample 4.
                        while (options.outWidth > bmpWidthMax) {
                            options.inSampleSize *= 2;
                            BitmapFactory.decodeFile(path, options);
                        }
                        // Stepping back one power of two keeps the decode at least as wide as the
                        // limit. In the example, sample 2 decodes about 1500 pixels, which
                        // getBitmapLimitWidth then scales to exactly 1000. A step that lands
                        // exactly on the limit keeps its sample size.
                        if (options.outWidth < bmpWidthMax && options.inSampleSize > 1) {
                            options.inSampleSize = options.inSampleSize / 2;
                        }
                    }
                    options.inJustDecodeBounds = false;
                    zoomBmp = BitmapFactory.decodeFile(path, options);
                    if (bmpWidthMax > 0) {
                        DebugLog.debug("occasion", "BitmapMethod : getBitmapLimitWidthFromPath : " + zoomBmp.getWidth() + "x"
                                + zoomBmp.getHeight());
                        // The sampled decode is recycled when a scaled copy is made, so only the
                        // returned reference stays valid.
                        zoomBmp = BitmapMethod.getBitmapLimitWidth(zoomBmp, bmpWidthMax, true);
                    }
                }

            }
            catch (Exception ex) {
                Log.e("occasion", "BitmapMethod : getBitmapLimitWidthFromPath : " + ex.getMessage());
            }
        }
        return zoomBmp;
    }
}
