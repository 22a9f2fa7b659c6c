/*
 * Saves TestAct's bitmap through BitmapMethod.saveBitmapCompressed under the name imageName
 * followed by .jpg, passing 100 as the last argument; for imageName 7 the name is 7.jpg.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.util.BitmapMethod;

final class TestSaveImageListener
    implements android.view.View.OnClickListener
{

    final TestAct activity;

    TestSaveImageListener(TestAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        BitmapMethod.saveBitmapCompressed(activity.bitmap, (new StringBuilder(String.valueOf(activity.imageName))).append(".jpg").toString(), 100);
    }
}
