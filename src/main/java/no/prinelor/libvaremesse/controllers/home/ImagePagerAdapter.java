/*
 * Pager adapter for the home-screen promo images; it creates one SingleImageFragment per drawable
 * in the array.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import no.prinelor.libvaremesse.R;

/**
 * Class to contain images for promo purpose on Home Screen.
 *
 */
class ImagePagerAdapter extends FragmentPagerAdapter {

	private final static int[] PromoImages = new int[] {
		R.drawable.promo_image

	};

	public ImagePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return PromoImages.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Since the count equals the array length, positions are already in range. The modulo
		// would wrap larger ones, e.g. position 3 with one image gives index 0.
		return SingleImageFragment.newInstance(PromoImages[position % PromoImages.length]);
	}
}
