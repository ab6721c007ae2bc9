/*
 * Shows the detail screen for the exhibitor chosen earlier, which the fair service supplies once
 * at creation. The action bar gets one favourite item. Its icon reflects whether
 * PreferencesService holds a favourite entry for the exhibitor's id. onResume invalidates the
 * menu, so the icon is rebuilt from stored state every time the screen returns. Tapping the item
 * adds or removes the favourite and swaps the icon in place.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.detail;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.BaseFragmentActivity;
import no.prinelor.libvaremesse.models.FavoriteExhibitor;
import no.prinelor.libvaremesse.models.data.Stand;
import no.prinelor.libvaremesse.services.PreferencesService;

public class ExhibitorDetailActivity extends BaseFragmentActivity {
    private Stand exhibitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.exhibitor_detail_activity);

	// Precondition: a selection must exist before this screen starts, since the menu code
	// dereferences exhibitor straight away.
	this.exhibitor = VaremesseApplication.getFairService().getExhibitorCurrentlySelectedForDetail();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

	FavoriteExhibitor favorite = PreferencesService.getInstance(getApplicationContext()).getFavoriteExhibitorById(exhibitor.getExhibitorId());

	boolean isFavorite = false;
	if (favorite != null) {
	    isFavorite = true;
	}

	// add(title) with no id gives the item id Menu.NONE, which is how onOptionsItemSelected
	// recognises this item.
	menu.add("Favourite").setIcon((isFavorite) ? R.drawable.icon_favorite_selected_actionbar : R.drawable.icon_favorite_unselected_actionbar)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
	super.onResume();
	invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

	if (item.getItemId() == android.R.id.home) {

	    onBackPressed();
	    return true;
	}

	// Only the favourite item has id Menu.NONE here; the toggle rereads stored state rather than
	// trusting the current icon.
	if (item.getItemId() == Menu.NONE) {

	    // check if exhibitor has been marked as favorite:
	    boolean isFavorite = isExhibitorFavorite(exhibitor.getExhibitorId());

	    if (!isFavorite) {
		// The stand number is stored along with the id in the favourite entry.
		PreferencesService.getInstance(getApplicationContext()).addFavoriteExhibitor(exhibitor.getExhibitorId(), exhibitor.getStandNumber());
	    } else {
		// remove favorite
		PreferencesService.getInstance(getApplicationContext()).deleteFavoriteExhibitor(exhibitor.getExhibitorId());
	    }

	    // toggle actionbar drawable icon
	    item.setIcon((!isFavorite) ? R.drawable.icon_favorite_selected_actionbar : R.drawable.icon_favorite_unselected_actionbar);
	}

	return false;
    }

    /**
     * True exactly when PreferencesService returns a favourite entry for the id.
     */
    private boolean isExhibitorFavorite(Long id) {

	boolean isFavorite;
	FavoriteExhibitor favorite = PreferencesService.getInstance(getApplicationContext()).getFavoriteExhibitorById(id);
	if (favorite != null) {
	    isFavorite = true;
	} else {
	    isFavorite = false;
	}
	return isFavorite;
    }
}
