/*
 * Pages through a list of AdvItem entries, one ImageView per item. Each item keeps its own view:
 * instantiateItem creates it on first use, reloads the image through the fragment's
 * requestManager, tags it with the item and adds it to the pager. destroyItem only detaches the
 * view, so the same view is reused when the page comes back.
 */
package com.telvinex.occasion.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.telvinex.occasion.abs.AbsFragment;
import com.telvinex.occasion.model.AdvItem;
import com.telvinex.occasion.util.AdvListener;

import java.util.ArrayList;

public class MainAdvAdapter extends PagerAdapter 
{
    AbsFragment fragment;
    public ArrayList<AdvItem> items = new ArrayList<AdvItem>();

    public DetailUserImageAdapter.Callback itemCallback = null;
    public AdvListener adapterListener;
    
    
	public MainAdvAdapter(AbsFragment fragment, Handler uiHandler){
	    this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	    // position must still index items; shrinking the list before the pager destroys a page
	    // makes get throw.
	    AdvItem item = items.get(position);
	    ViewGroup vp = (ViewGroup)container;
	    if ( item.imageView != null )
	        vp.removeView(item.imageView);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@SuppressLint("InflateParams") @Override
	public Object instantiateItem(View container, int position) {
	    AdvItem item = items.get(position);
        ViewGroup vp = (ViewGroup)container;
        if ( item.imageView == null ) {
            item.imageView = new ImageView(fragment.getActivity());
            item.imageView.setScaleType(ScaleType.CENTER_CROP);
        }
        fragment.requestManager.load(item.imageView, item);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        item.imageView.setTag(item);
        // The listener field is initialised before the constructor body runs, even though it is
        // declared last, so it is ready here.
        item.imageView.setOnClickListener(itemClickListener);
		vp.addView(item.imageView, params);
		// The view itself is the page key, which is why isViewFromObject compares by identity.
		return item.imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void startUpdate(View container) {
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so restoreState has nothing to restore.
		return null;
	}
	
    private View.OnClickListener itemClickListener = new AdvClickListener(this);
}
