/*
 * Base fragment that inflates the layout id given at construction. If its host activity implements
 * FragmentListener, the fragment can ask that activity to hide or show it.
 */
package no.prinelor.libvaremesse.controllers.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

public class BaseFragment extends SherlockFragment {

	protected int layoutId;
	protected FragmentListener activityFragmentListener;

	
	/**
	 * With this constructor layoutId stays 0, so a subclass using it needs its own onCreateView.
	 */
	public BaseFragment() {
		super();
	
	}
	
	public BaseFragment(int layoutId) {
		setLayoutId(layoutId);

	}
	public int getLayoutId() {
		return layoutId;
	}

	protected void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  // Inflate the layout for this fragment
		View baseView =  inflater.inflate(getLayoutId(), null);
		return baseView;
	}
		
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When the host does not implement FragmentListener, the listener stays null and hideMe
		// and showMe do nothing.
		if (activity instanceof FragmentListener)
			activityFragmentListener = (FragmentListener) activity;
	}
	
	public void hideMe() {
		if (activityFragmentListener!=null)
			activityFragmentListener.hide(this);
	}
	
	public void showMe() {
		if (activityFragmentListener!=null)
			activityFragmentListener.show(this);		
	}
}
