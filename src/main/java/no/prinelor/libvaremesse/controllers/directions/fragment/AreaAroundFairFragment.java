/*
 * A fragment that adds nothing to BaseFragment; the caller picks its layout through the
 * constructor's layout id.
 */
package no.prinelor.libvaremesse.controllers.directions.fragment;

import no.prinelor.libvaremesse.controllers.fragments.BaseFragment;

public class AreaAroundFairFragment extends BaseFragment {
	public AreaAroundFairFragment(int layoutId) {
		super(layoutId);
	}
}
