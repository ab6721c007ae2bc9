/*
 * Callback that LinearLayoutList calls with the clicked row's adapter item, index and view.
 */
package no.prinelor.libvaremesse.util;

import android.view.View;

public interface OnLinearLayoutListItemClicked {
	void onClicked(Object item, int position, View view);
}
