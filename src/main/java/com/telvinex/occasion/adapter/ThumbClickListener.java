package com.telvinex.occasion.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvinex.occasion.act.ImageShowAct;

/**
 * A bar's picture in a list row (or in the comment page's header): opens it full screen (the view's tag is its url).
 */
public class ThumbClickListener implements View.OnClickListener
{
	final Context context;

	public ThumbClickListener(Context context)
	{
		this.context = context;
	}

	@Override
	public final void onClick(View v)
	{
		Object url = v.getTag();
		if (url instanceof String)
		{
			Intent intent = new Intent(context, ImageShowAct.class);
			intent.putExtra("webUrl", (String) url);
			context.startActivity(intent);
		}
	}
}
