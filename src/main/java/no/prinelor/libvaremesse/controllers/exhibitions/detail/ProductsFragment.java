/*
 * Shows the selected exhibitor's products, sorted by name, in a LinearLayoutList. Tapping a
 * product opens the exhibitor list with the product name as the searchQuery extra.
 * getProductsAssociatedWithThisExhibitor is a protected hook that subclasses override to filter
 * the list. A null or empty result hides the fragment.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.exhibitions.detail.adapters.ProductsListAdapter;
import no.prinelor.libvaremesse.controllers.exhibitions.detail.comparators.ProductNameComparator;
import no.prinelor.libvaremesse.controllers.exhibitions.list.ExhibitorListActivity;
import no.prinelor.libvaremesse.controllers.fragments.BaseFragment;
import no.prinelor.libvaremesse.models.data.Product;
import no.prinelor.libvaremesse.models.data.Stand;
import no.prinelor.libvaremesse.util.LinearLayoutList;
import no.prinelor.libvaremesse.util.OnLinearLayoutListItemClicked;
import no.prinelor.libvaremesse.util.Roboto;

public class ProductsFragment extends BaseFragment {

	private Context context;
	private TextView textViewProducts;
	private LinearLayoutList listViewProducts;
	private Stand stand;

	public ProductsFragment() {
		super(R.layout.exhibitor_detail_products_fragment);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// Set on every view creation, replacing any stand given through setStand.
		this.stand = VaremesseApplication.getFairService().getExhibitorCurrentlySelectedForDetail();

		this.context = getActivity().getApplicationContext();

		initializeViews();
		initializeAndPopulateListView();
	}

	private void initializeViews() {
		textViewProducts = (TextView) getView().findViewById(R.id.textExhibitorDetailProducts);
		textViewProducts.setTypeface(Roboto.bold());
		listViewProducts = (LinearLayoutList) getView().findViewById(R.id.listViewExhibitorDetailProducts);
	}

	private void initializeAndPopulateListView() {
		List<Product> allProductsAssociatedWithThisExhibitor = getProductsAssociatedWithThisExhibitor();

		// Null and empty are treated alike, so the fragment hides either way.
		if (allProductsAssociatedWithThisExhibitor == null || allProductsAssociatedWithThisExhibitor.size() <= 0) {
			hideMe();
			return;
		} else {

			ProductsListAdapter productsListAdapter = new ProductsListAdapter(context, allProductsAssociatedWithThisExhibitor);

			listViewProducts.setListAdapter(productsListAdapter);
			listViewProducts.setOnItemClicked(new OnLinearLayoutListItemClicked() {
				@Override
				public void onClicked(Object item, int position, View view) {

					Product product = (Product) item;

					Intent startExhibitorListWithSearchQueryIntent = new Intent(getActivity().getApplicationContext(), ExhibitorListActivity.class);
					// The product name is passed under the plain string key "searchQuery".
					startExhibitorListWithSearchQueryIntent.putExtra("searchQuery", product.getProductName());
					startActivity(startExhibitorListWithSearchQueryIntent);
				}
			});
		}
	}

	/**
	 * Returns null when the stand lists no product ids, and otherwise the resolved products sorted
	 * by name.
	 */
	protected List<Product> getProductsAssociatedWithThisExhibitor() {

		Stand exhibitorItem = this.getStand();

		List<Product> associatedProducts = null;
		if (exhibitorItem.getProducts() == null || exhibitorItem.getProducts().size() <= 0) {
		} else {
			// Collections.sort works in place, so the list returned here must be modifiable or
			// sort throws UnsupportedOperationException.
			associatedProducts = VaremesseApplication.getFairService().getProductsFromListOfIds(exhibitorItem.getProducts());

			// sort:
			Collections.sort(associatedProducts, new ProductNameComparator());
		}

		return associatedProducts;
	}

	public Stand getStand() {
		return stand;
	}

	public void setStand(Stand stand) {
		this.stand = stand;
	}

}
