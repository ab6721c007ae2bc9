/*
 * Lists the product groups of the selected exhibitor. The fair service resolves the stand's
 * product-group references to ProductGroup objects, and they are shown in a LinearLayoutList.
 * Tapping a group stores it in PreferencesService and opens the exhibitor list. The fragment hides
 * itself when the stand or its group list is null or empty. The stand and context are set before
 * the list is built, because the adapter and the checks read them.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.exhibitions.detail.adapters.ProductCategoryListAdapter;
import no.prinelor.libvaremesse.controllers.exhibitions.list.ExhibitorListActivity;
import no.prinelor.libvaremesse.controllers.fragments.BaseFragment;
import no.prinelor.libvaremesse.models.data.ProductGroup;
import no.prinelor.libvaremesse.models.data.Stand;
import no.prinelor.libvaremesse.services.PreferencesService;
import no.prinelor.libvaremesse.util.LinearLayoutList;
import no.prinelor.libvaremesse.util.OnLinearLayoutListItemClicked;
import no.prinelor.libvaremesse.util.Roboto;

public class ProductCategoriesFragment extends BaseFragment {

	/**
	 * Application context, handed to the list adapter.
	 */
	private Context context;
	private TextView textViewProductCategories;
	private LinearLayoutList listViewProductCategories;
	private Stand stand;

	public ProductCategoriesFragment() {
		super(R.layout.exhibitor_detail_product_categories_fragment);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.setStand(VaremesseApplication.getFairService().getExhibitorCurrentlySelectedForDetail());

		this.context = getActivity().getApplicationContext();

		initializeViews();
		initializeAndPopulateListView();
	}

	private void initializeViews() {
		textViewProductCategories = (TextView) getView().findViewById(R.id.textExhibitorDetailProductCategories);
		textViewProductCategories.setTypeface(Roboto.bold());

		listViewProductCategories = (LinearLayoutList) getView().findViewById(R.id.listViewExhibitorDetailProductCategories);
	}

	private void initializeAndPopulateListView() {

		// A null stand or a null group list hides the fragment before any lookup.
		if (this.getStand() == null || this.getStand().getProductGroups() == null) {
			hideMe();
			return;
		} else {

			// An empty list also hides it; size is never negative, so this means exactly zero.
			if (this.getStand().getProductGroups().size() <= 0) {
				hideMe();
			} else {
				List<ProductGroup> productCategories = VaremesseApplication.getFairService().getListOfProductGroups(this.getStand().getProductGroups());

				ProductCategoryListAdapter categoryListAdapter = new ProductCategoryListAdapter(context, productCategories);
				listViewProductCategories.setListAdapter(categoryListAdapter);
				listViewProductCategories.setClickable(true);
				listViewProductCategories.setOnItemClicked(new OnLinearLayoutListItemClicked() {
					@Override
					public void onClicked(Object item, int position, View view) {
						ProductGroup category = (ProductGroup) item;

						// The intent below carries no extras; the chosen group reaches the next
						// screen only through this stored preference.
						PreferencesService.getInstance(getActivity().getApplicationContext()).setSavedProductGroup(category);

						// startActivity on the fragment launches from its activity, so the
						// application context here only names the target class.
						Intent startExhibitorListActivityWithSearchQueryIntent = new Intent(getActivity().getApplicationContext(),
								ExhibitorListActivity.class);
						startActivity(startExhibitorListActivityWithSearchQueryIntent);

					}
				});
			}
		}
	}

	public Stand getStand() {
		return stand;
	}

	/**
	 * onViewCreated overwrites any stand set earlier with the current selection.
	 */
	public void setStand(Stand stand) {
		this.stand = stand;
	}
}
