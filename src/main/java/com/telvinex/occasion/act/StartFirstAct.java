/*
 * Shows the first-launch guide: a gallery of four images with page indicators, plus login and
 * register buttons. The adapter pads each image so it sits centred, using a padding that message
 * 1210 measures shortly after layout. Message 1160 moves the gallery one page every five seconds
 * and turns back at either end. updateIndicators is the static helper that colours the indicators
 * for a selected page.
 */
package com.telvinex.occasion.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.keep.GalleryEx;

public class StartFirstAct extends AbsFragmentAct {

	/**
	 * Serves one ImageView per guide image and reuses recycled rows; the padding from setPadding
	 * applies to every view it returns.
	 */
	private final class GuideAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int paddingLeft = 0;
		private int paddingRight = 0;
		private Context context;

		private GuideAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}

		public final void setPadding(int left, int right) {
			this.paddingLeft = left;
			this.paddingRight = right;
		}

		@Override
		public final int getCount() {
			return guideImages.length;
		}

		@Override
		public final Object getItem(int position) {
			// Items are identified by position alone; getView looks up the image id.
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View conView, ViewGroup parent) {
			ImageView icon = null;
			if (conView == null) {
				conView = inflater.inflate(R.layout.item_image, null);

				icon = (ImageView) conView.findViewById(R.id.item_image_icon);

				// The tag holds the ImageView so recycled rows skip findViewById.
				conView.setTag(icon);
			} else {
				icon = (ImageView) conView.getTag();
			}

			icon.setImageResource(guideImages[position]);
			// Padding is applied again on every bind, so notifyDataSetChanged after setPadding
			// updates views already on screen.
			icon.setPadding(this.paddingLeft, 0, this.paddingRight, 0);

			return conView;
		}

	};

	private GalleryEx gallery;
	/**
	 * Direction of the automatic scroll; it flips only at the first and last page.
	 */
	private boolean scrollForward = true;
	private StartFirstAct.GuideAdapter adapter;
	final Integer[] guideImages = { R.drawable.img_guide_1, R.drawable.img_guide_2, R.drawable.img_guide_3, R.drawable.img_guide_4 };

	ImageView indicator1;
	ImageView indicator2;
	ImageView indicator3;
	ImageView indicator4;
	private ImageView loginButton;
	private ImageView registerButton;

	// Marks the indicators up to the selected page as green, the rest as white.
	static void updateIndicators(StartFirstAct act, int position) {
		// Each page lights every indicator up to and including itself: position 2 makes the first
		// three green and the fourth white. Positions outside the image array change nothing.
		if (position >= 0 && position < act.guideImages.length) {
			switch (position) {
			case 0:
				act.indicator1.setImageResource(R.drawable.circle_green);
				act.indicator2.setImageResource(R.drawable.circle_white);
				act.indicator3.setImageResource(R.drawable.circle_white);
				act.indicator4.setImageResource(R.drawable.circle_white);
				break;
			case 1:
				act.indicator1.setImageResource(R.drawable.circle_green);
				act.indicator2.setImageResource(R.drawable.circle_green);
				act.indicator3.setImageResource(R.drawable.circle_white);
				act.indicator4.setImageResource(R.drawable.circle_white);
				break;
			case 2:
				act.indicator1.setImageResource(R.drawable.circle_green);
				act.indicator2.setImageResource(R.drawable.circle_green);
				act.indicator3.setImageResource(R.drawable.circle_green);
				act.indicator4.setImageResource(R.drawable.circle_white);
				break;
			case 3:
				act.indicator1.setImageResource(R.drawable.circle_green);
				act.indicator2.setImageResource(R.drawable.circle_green);
				act.indicator3.setImageResource(R.drawable.circle_green);
				act.indicator4.setImageResource(R.drawable.circle_green);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1210:
				// Measures the first laid-out child; posting 100 ms after onCreate gives the
				// gallery time to lay out. Example: gallery width 720 and image width 600 give
				// padding 60 on each side. A missing child throws, and the catch logs it.
				View image = gallery.getChildAt(0).findViewById(R.id.item_image_icon);
				int padding = (gallery.getWidth() - image.getWidth()) / 2;
				adapter.setPadding(padding, padding);
				adapter.notifyDataSetChanged();
				break;
			case 1160:
				uiHandler.removeMessages(1160);

				int position = gallery.getSelectedItemPosition();

				// Ping-pong: from page 0 the scroll goes right, from the last page it goes left,
				// and in between it keeps its direction, giving 0, 1, 2, 3, 2, 1, 0.
				if (position <= 0) {
					scrollForward = true;
				} else if (position >= guideImages.length - 1) {
					scrollForward = false;
				}

				if (scrollForward) {
					// Simulated D-pad presses step the gallery one item.
					gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				} else {
					gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				}

				// Re-posted each time so the auto-scroll keeps a five second interval.
				uiHandler.sendEmptyMessageDelayed(1160, 5000);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("occasion", "StartFirstAct : onHandleMessage : " + e.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_start_first);

		gallery = (GalleryEx) findViewById(R.id.act_start_first_gallery);
		gallery.setFlingVelocityXDivideFactor(4);
		gallery.setAnimationDuration(500);
		adapter = new GuideAdapter(this);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new FirstItemSelectedListener(this));
		gallery.setOnTouchListener(new FirstTouchListener(this));

		indicator1 = (ImageView) findViewById(R.id.act_start_first_indicator_1);
		indicator2 = (ImageView) findViewById(R.id.act_start_first_indicator_2);
		indicator3 = (ImageView) findViewById(R.id.act_start_first_indicator_3);
		indicator4 = (ImageView) findViewById(R.id.act_start_first_indicator_4);

		loginButton = (ImageView) findViewById(R.id.act_start_first_login);
		loginButton.setOnClickListener(new FirstLoginListener(this));

		registerButton = (ImageView) findViewById(R.id.act_start_first_register);
		registerButton.setOnClickListener(new FirstRegisterListener(this));

		uiHandler.sendEmptyMessageDelayed(1210, 100);
		uiHandler.sendEmptyMessageDelayed(1160, 5000);
	}

}
