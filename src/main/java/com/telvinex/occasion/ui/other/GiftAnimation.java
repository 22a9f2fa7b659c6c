/*
 * Plays a one-shot gift-opening animation on a transparent surface layered above the window.
 * Surface creation starts a render thread running run(), which resets its state and redraws about
 * every 70 ms: particles, the gift name, the layered box icons and the host activity's gift
 * bitmap. Once the bitmap has been visible for 1.2 s the box starts shaking. For 25 frames the
 * gift grows and the top icon tilts upward; then, from frame 30, the icons disappear and spark
 * effects are added at fixed frames. After frame 140 the loop stops and the activity's handler
 * gets a delayed message; surface destruction joins the thread.
 */
package com.telvinex.occasion.ui.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.act.GiftRecvAct;
import com.telvinex.occasion.ui.spark.SparkEffect;
import com.telvinex.occasion.ui.spark.SparkParticle;
import com.telvinex.occasion.ui.spark.SparkBurst;
import com.telvinex.occasion.ui.spark.SparkRing;
import com.telvinex.occasion.ui.spark.SparkFlare;
import com.telvinex.occasion.ui.spark.ParticleSystem;
import android.util.Log;
import com.telvinex.occasion.util.DebugLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * 礼物动画播放类
 */
public class GiftAnimation extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * Read on every frame for present.name, presentBitmap and uiHandler.
	 */
	private GiftRecvAct activity;
	private SurfaceHolder holder;

	private Bitmap downIcon;
	private Bitmap outIcon;
	private Bitmap topIcon;

	/**
	 * Set by surfaceCreated and cleared by stop() and surfaceDestroyed. The loop checks it only
	 * between frames, so clearing it ends the loop after the current frame.
	 */
	private boolean running;
	/**
	 * Effect types are picked by position: 0 ring, 1 burst, 2 flare. The frame script in run uses
	 * these indices, so reordering the adds changes which effect each cue launches.
	 */
	private ArrayList<Class<? extends SparkEffect>> giftClasses = new ArrayList<Class<? extends SparkEffect>>();
	private Canvas canvas = null;
	/**
	 * These are static, so each construction overwrites the values that every instance and any
	 * outside reader sees.
	 */
	public static int screenWidth, screenHeight;
	private int centerX, centerY;

	/**
	 * Running upward shift for the top icon. It grows by 4 px on each tilt frame.
	 */
	private int offsetY;
	/**
	 * Counts only frames drawn while shaking, so the cue numbers in run are measured from the
	 * start of the shake, not from the start of run.
	 */
	private int frame;

	/**
	 * Destination rectangle for the gift bitmap. It starts as an 80x80 square around the center
	 * and grows during the shake.
	 */
	private RectF giftBounds = new RectF();

	private Rect textBounds = new Rect();
	/**
	 * Transform for the top icon. It starts as a translation that centers the icon, then collects
	 * rotations and translations on each tilt frame.
	 */
	private Matrix matrix = new Matrix();
	public boolean shaking = false;
	/**
	 * Per-frame rotation step in degrees, stepped from 0 down to -15. Each step is applied to the
	 * already rotated matrix, so the total tilt reaches -1-2-...-15 = -120 degrees.
	 */
	private float rotation = 0;
	private ParticleSystem particles = null;
	private Paint particlePaint = new Paint(Color.BLACK);
	private Paint textPaint = new Paint();

	/**
	 * Cleared at cue frame 30, so the box icons vanish as the first burst is added.
	 */
	private boolean showIcons = true;
	private Random random = new Random();
	private Thread renderThread;

	public GiftAnimation(GiftRecvAct activity) {
		super(activity);
		this.activity = activity;

		particles = new ParticleSystem();
		giftClasses.add(SparkRing.class);
		giftClasses.add(SparkBurst.class);
		giftClasses.add(SparkFlare.class);

		textPaint.setTextSize(40);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.RED);

		setLayerType(LAYER_TYPE_SOFTWARE, null);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Size comes from the default display, not from this view; centerX and centerY are derived
		// from it.
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;

		downIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_gift_show_down);
		outIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_gift_show_out);
		topIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_gift_show_top);

		holder = getHolder();
		holder.addCallback(this);
		// Puts the surface above the window and makes it translucent, so pixels cleared to
		// transparent show the activity underneath.
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	public void run() {
		DebugLog.debug("occasion", "SparkView : run : Start");
		// Start time for the 1.2 s delay before shaking.
		long beginMills = System.currentTimeMillis();
		// Every field the animation changes is reset here, because surfaceCreated starts a fresh
		// thread for each new surface and the animation replays from the beginning.
		frame = 0;
		offsetY = 0;
		rotation = 0;
		shaking = false;
		showIcons = true;
		particles = new ParticleSystem();
		matrix.reset();
		// Centers the top icon on the screen; the later tilt steps build on this translation.
		matrix.setTranslate(centerX - topIcon.getWidth() / 2, centerY - topIcon.getHeight() / 2);
		giftBounds.set(centerX - 40, centerY - 40, centerX + 40, centerY + 40);

		while (running) {
			Date start = new Date();
			try {
				// lockCanvas can return null. That pass then draws nothing and loops again at once
				// without sleeping.
				canvas = holder.lockCanvas(null);
				if (canvas != null) {
					synchronized (holder) {
						// 擦除屏幕
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						// Particles are drawn with the origin moved down by the view height. The
						// inverse translate restores the origin before the text and icons are
						// drawn.
						canvas.translate(0, getHeight());
						particles.update();
						drawParticles();
						canvas.translate(0, -getHeight());

						// The name is centered horizontally using its measured bounds. Its
						// baseline sits a quarter of the down icon's height below the center.
						if (!TextUtils.isEmpty(activity.present.name)) {
							textPaint.getTextBounds(activity.present.name, 0,
									activity.present.name.length(), textBounds);
							canvas.drawText(activity.present.name,
									centerX - textBounds.width() / 2,
									centerY + downIcon.getHeight() / 4, textPaint);
						}
						// This draw order puts the gift between the down icon and the out and top
						// icons.
						if (showIcons) {
							canvas.drawBitmap(downIcon,
									centerX - downIcon.getWidth() / 2,
									centerY - downIcon.getHeight() / 2, null);
						}
						if (activity.presentBitmap != null
								&& !activity.presentBitmap.isRecycled()) {
							canvas.drawBitmap(activity.presentBitmap, null, giftBounds, null);
							// Shaking starts only when the bitmap is present and 1.2 s have passed
							// since run began. Without a bitmap, frame never advances and the
							// script below never runs.
							if ((System.currentTimeMillis() - beginMills) > 1200) {
								shaking = true;
							}
						}
						if (showIcons) {
							canvas.drawBitmap(outIcon, centerX - outIcon.getWidth() / 2, centerY - outIcon.getHeight() / 2, null);
							canvas.drawBitmap(topIcon, matrix, null);
						}
						if (shaking) {
							// For frames 0 to 24, each frame widens the gift by 12 px, raises its
							// top by 12 px and raises its bottom by 1 px. After 25 frames the
							// 80x80 box is 380 wide and 355 tall (80 + 300 - 25).
							if (frame <= 24) {
								giftBounds.left -= 6;
								giftBounds.right += 6;
								giftBounds.top -= 12;
								giftBounds.bottom -= 1;
								// The tilt runs only for the first 15 shake frames, until rotation
								// reaches -15. offsetY grows by 4 each time and postTranslate adds
								// the whole running total, so the icon rises 4+8+...+60 = 480 px
								// in all.
								if (rotation > -15) {
									rotation -= 1;
									offsetY -= 4;
									matrix.preRotate(rotation, 0, centerY - topIcon.getHeight() / 2);
									matrix.postTranslate(0, offsetY);
								}
							} else {
								// Frames 25 to 29 match no case and do nothing. From frame 30 to
								// 100, each listed frame adds one effect particle at a fixed
								// offset from the center with a random color. newInstance needs an
								// accessible no-argument constructor, and a failure throws into
								// the outer catch.
								switch (frame) {
								case 30:
									showIcons = false;
									SparkEffect effect = giftClasses.get(1).newInstance();
									particles.addParticle(new SparkParticle(centerX, centerY - 50,
											60, 90, randomColor(), 0, effect, null));
									break;
								case 36: {
									SparkEffect effect1 = giftClasses.get(0).newInstance();
									particles.addParticle(new SparkParticle(centerX - 170,
											centerY + 200, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 39: {
									SparkEffect effect1 = giftClasses.get(2).newInstance();
									particles.addParticle(new SparkParticle(centerX + 170,
											centerY + 100, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 45: {
									SparkEffect effect1 = giftClasses.get(1).newInstance();
									particles.addParticle(new SparkParticle(centerX + 170,
											centerY + 170, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 49: {
									SparkEffect effect1 = giftClasses.get(2).newInstance();
									particles.addParticle(new SparkParticle(centerX - 160,
											centerY + 90, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 52: {
									SparkEffect effect1 = giftClasses.get(2).newInstance();
									particles.addParticle(new SparkParticle(centerX - 120,
											centerY + 60, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 54: {
									SparkEffect effect1 = giftClasses.get(1).newInstance();
									particles.addParticle(new SparkParticle(centerX - 100,
											centerY + 45, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 57: {
									SparkEffect effect1 = giftClasses.get(1).newInstance();
									particles.addParticle(new SparkParticle(centerX + 160,
											centerY + 150, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 58: {
									SparkEffect effect1 = giftClasses.get(2).newInstance();
									particles.addParticle(new SparkParticle(centerX + 160,
											centerY + 100, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 61: {
									SparkEffect effect2 = giftClasses.get(2).newInstance();
									particles.addParticle(new SparkParticle(centerX, centerY + 230,
											60, 90, randomColor(), 0, effect2, null));
									break;
								}
								case 65: {
									SparkEffect effect1 = giftClasses.get(1).newInstance();
									particles.addParticle(new SparkParticle(centerX + 130,
											centerY + 50, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 69: {
									SparkEffect effect1 = giftClasses.get(1).newInstance();
									particles.addParticle(new SparkParticle(centerX - 130,
											centerY + 60, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 74: {
									SparkEffect effect1 = giftClasses.get(2).newInstance();
									particles.addParticle(new SparkParticle(centerX - 100,
											centerY + 20, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 76: {
									SparkEffect effect1 = giftClasses.get(2).newInstance();
									particles.addParticle(new SparkParticle(centerX + 150,
											centerY + 80, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 78: {
									SparkEffect effect1 = giftClasses.get(1).newInstance();
									particles.addParticle(new SparkParticle(centerX + 170,
											centerY + 180, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 81: {
									SparkEffect effect1 = giftClasses.get(2).newInstance();
									particles.addParticle(new SparkParticle(centerX + 160,
											centerY + 160, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 84: {
									SparkEffect effect1 = giftClasses.get(2).newInstance();
									particles.addParticle(new SparkParticle(centerX - 160,
											centerY + 160, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 86: {
									SparkEffect effect1 = giftClasses.get(1).newInstance();
									particles.addParticle(new SparkParticle(centerX - 150,
											centerY + 130, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 89: {
									SparkEffect effect1 = giftClasses.get(1).newInstance();
									particles.addParticle(new SparkParticle(centerX + 150,
											centerY + 150, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 93: {
									SparkEffect effect1 = giftClasses.get(1).newInstance();
									particles.addParticle(new SparkParticle(centerX + 110,
											centerY + 110, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 95: {
									SparkEffect effect1 = giftClasses.get(2).newInstance();
									particles.addParticle(new SparkParticle(centerX + 140,
											centerY + 130, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 97: {
									SparkEffect effect1 = giftClasses.get(1).newInstance();
									particles.addParticle(new SparkParticle(centerX - 150,
											centerY + 130, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 99: {
									SparkEffect effect1 = giftClasses.get(1).newInstance();
									particles.addParticle(new SparkParticle(centerX - 170,
											centerY + 100, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}
								case 100: {
									SparkEffect effect1 = giftClasses.get(1).newInstance();
									particles.addParticle(new SparkParticle(centerX - 160,
											centerY + 60, 60, 90, randomColor(), 0,
											effect1, null));
									break;
								}

								}
								// Frames 101 to 140 only let existing particles play out. At frame
								// 141 the loop ends after this frame, and the activity gets
								// message 1280 after 500 ms.
								if (frame > 140) {
									stop();
									activity.uiHandler.sendEmptyMessageDelayed(1280, 500);
								}
							}
							// Counted only while shaking. An exception earlier in the frame skips
							// this increment, so the same frame is tried again next time.
							frame++;
						}

						long elapsed = new Date().getTime() - start.getTime();
						// Sleeps so each frame takes about 70 ms; for example, 25 ms of drawing
						// gives a 45 ms sleep. A frame that runs longer than 70 ms sleeps 0 ms,
						// and the lost time is not made up.
						long refreshTime = Math.max(0, 70 - elapsed);
						Thread.sleep(refreshTime);
					}
				}
			} catch (Exception e) {
				// Any exception, including one from newInstance, is only logged. The finally block
				// still posts the canvas, so the surface is not left locked.
				Log.e("occasion", "SparkView : run : " + e.getMessage());
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
					canvas = null;
				}
			}
		}
		DebugLog.debug("occasion", "SparkView : run : End");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		clearCanvas();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface gets a new render thread, and because run resets state the animation
		// restarts.
		running = true;
		renderThread = new Thread(this);
		renderThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
		try {
			// Waits for the loop to finish its current frame before the surface goes away. On
			// interrupt it restores the thread's interrupt flag.
			renderThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Locks, clears to transparent and posts one frame. It is called from surfaceChanged on the
	 * callback thread.
	 */
	private void clearCanvas() {
		Canvas c = holder.lockCanvas();
		c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		holder.unlockCanvasAndPost(c);
	}

	/**
	 * Only clears the flag. The thread exits after its current frame and is not joined here.
	 */
	public void stop() {
		running = false;
	}

	private void drawParticles() {
		// Each particle in the system is cast to SparkParticle, so any other particle type would
		// throw while drawing.
		for (int i = 0; i < particles.getParticles().size(); i++) {
			drawParticle((SparkParticle) particles.getParticles().get(i));
		}
	}

	/**
	 * @param p
	 *            粒子
	 */
	public void drawParticle(SparkParticle p) {
		// Uses the canvas field, which is non-null only while run holds a locked canvas.
		p.draw(canvas, particlePaint);
		if (p.getSecondary() != null) {
			p.drawSecondary(canvas, particlePaint);
		}
	}

	public ParticleSystem getParticles() {
		return particles;
	}

	/**
	 * Returns null between frames, because the field is cleared after each post.
	 */
	public Canvas getCanvas() {
		return canvas;
	}

	private int randomColor() {
		// nextInt(256) gives 0 to 255, the full channel range, and Color.rgb makes the color fully
		// opaque.
		return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}
}
