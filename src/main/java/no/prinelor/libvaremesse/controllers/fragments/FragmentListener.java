/*
 * Callback a host activity implements so a BaseFragment can ask to be hidden or shown.
 */
package no.prinelor.libvaremesse.controllers.fragments;

public interface FragmentListener {
	void hide(BaseFragment fragment);
	void show(BaseFragment fragment);
}
