// Stand-in for the maker's widget library (com.o2, outside SDK, not available here): the app's ViewPager, used as a plain ViewPager.
package com.o2.widge;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MViewPage extends ViewPager {
	public MViewPage(Context context) {
		super(context);
	}

	public MViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
