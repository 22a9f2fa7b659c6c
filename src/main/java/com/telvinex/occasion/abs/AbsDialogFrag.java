/*
 * Dialog fragment base that switches to the no-title style in onCreate; theme 0 lets the platform
 * choose its default dialog theme.
 */
package com.telvinex.occasion.abs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public abstract class AbsDialogFrag extends DialogFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

}
