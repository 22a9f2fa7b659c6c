/*
 * ListView whose layout pass catches any Exception thrown by the base layoutChildren, logs its
 * message under the tag "o2" and returns normally instead of letting it propagate.
 */
package com.telvinex.occasion.keep;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

public class ListViewEx extends ListView {

	public ListViewEx(Context context) {
		super(context);
	}

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (Exception e) {
			Log.e("o2", "ListViewEx : layoutChildren : " + e.getMessage());
		}
	}
}
