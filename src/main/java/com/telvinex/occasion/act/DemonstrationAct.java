/*
 * Shows a sequence of four demo images. At start only the first is visible; the other three are
 * INVISIBLE, so they keep their layout space. Each image gets its own click listener class, and
 * those classes decide what the next tap does.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;

public class DemonstrationAct extends AbsFragmentAct {

	ImageView demoImage1;
	
	ImageView demoImage2;
	
	ImageView demoImage3;
	
	ImageView demoImage4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_demonstration);
		demoImage1 = (ImageView)this.findViewById(R.id.act_demonstration_image_1);
		demoImage2 = (ImageView)this.findViewById(R.id.act_demonstration_image_2);
		demoImage3 = (ImageView)this.findViewById(R.id.act_demonstration_image_3);
		demoImage4 = (ImageView)this.findViewById(R.id.act_demonstration_image_4);
		demoImage1.setOnClickListener(new DemonstrationClickListener(this));
		demoImage2.setOnClickListener(new DemoTab1ClickListener(this));
		demoImage3.setOnClickListener(new DemoShowImage4Listener(this));
		demoImage4.setOnClickListener(new DemoStartMainListener(this));
		demoImage1.setVisibility(View.VISIBLE);
		demoImage2.setVisibility(View.INVISIBLE);
		demoImage3.setVisibility(View.INVISIBLE);
		demoImage4.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Empty: this screen acts on no handler messages.
	 */
	@Override
	protected final void handleMessage(Message msg) {
	}
}
