/*
 * Builds one full-size image page: newInstance stores a drawable resource id in the fragment
 * arguments, and onCreateView reads it back to fill a center-cropped ImageView.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of ImagePagerAdapter: shows the drawable whose id it was made with.
 */
public class SingleImageFragment extends Fragment {
	private static final String ARG_DRAWABLE_ID = "drawableId";

	public static SingleImageFragment newInstance(int drawableId) {
		SingleImageFragment fragment = new SingleImageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_DRAWABLE_ID, drawableId);
		// Keeping the id in the arguments rather than in a field lets the platform restore it when
		// it recreates the fragment.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(inflater.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(getArguments().getInt(ARG_DRAWABLE_ID));
		return imageView;
	}
}
