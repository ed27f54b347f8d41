/*
 * PagerAdapter over a fixed list of prebuilt ImageViews. The page count is the list size, and each
 * page's key object is the ImageView itself, so isViewFromObject compares identity. Pages are
 * added to the container when the pager asks for them and removed again when it lets them go.
 */
package cn.velledex.velledex.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 引导页ViewPager的适配器
 */
public class ViewPaterAdapter extends PagerAdapter {
	private List<ImageView> mImageViews;

	public ViewPaterAdapter(List<ImageView> imageViews) {
		mImageViews = imageViews;
	}

	@Override
	public int getCount() {
		return mImageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mImageViews.get(position));
		return mImageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
