/*
 * Screen where the user picks how the exhibitor list is ordered and which product category filters
 * it, then reports the choice back. onCreate builds an ordering list backed by OptionsListAdapter
 * and a radio group of category names headed by a "Show all" entry, each preselected from
 * PreferencesService. Pressing the DONE action maps the checked positions back to an
 * OrderExhibitors value and a ProductCategory, saves both to preferences, and sets the activity
 * result: the category id as an extra, or a no-filter result. productCategories and
 * productCategoriesAsString are kept in step, the string list being the category list shifted by
 * one for the leading "Show all".
 */
package no.prinelor.libvaremesse.controllers.exhibitions.list;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.models.data.Product;
import no.prinelor.libvaremesse.models.data.ProductCategory;
import no.prinelor.libvaremesse.models.data.ProductToProductGroupString;
import no.prinelor.libvaremesse.services.PreferencesService;
import no.prinelor.libvaremesse.services.util.OrderExhibitors;
import no.prinelor.libvaremesse.services.util.ProductGroupHackSwitch;
import no.prinelor.libvaremesse.services.util.ProductGroupHelper;
import no.prinelor.libvaremesse.util.LinearLayoutList;
import no.prinelor.libvaremesse.util.OnLinearLayoutListItemClicked;
import no.prinelor.libvaremesse.util.Roboto;
import no.prinelor.libvaremesse.util.ScreenDensity;

public class OptionsActivity extends SherlockFragmentActivity {

	private OptionsListAdapter optionsListAdapter;
	
	private RadioGroup radioGroupFilterCategory;

	private PreferencesService preferencesService;
	private LinearLayoutList linearLayoutListOptionsListOrdering;
	
	private List<String> productCategoriesAsString;
	private List<ProductCategory> productCategories;
	
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.options_list_activity);
		
	    // The field must be set here, before the initialize calls below, because
	    // initializeProductGroupOptions reads it.
	    preferencesService = PreferencesService.getInstance(this.getApplicationContext());
		
	    getSupportActionBar().setDisplayShowHomeEnabled(false);
	    
	    radioGroupFilterCategory = (RadioGroup) findViewById(R.id.radioGroupFilterCategory);
		linearLayoutListOptionsListOrdering = (LinearLayoutList) findViewById(R.id.linearLayoutListOptionsListOrdering);
		
		TextView sortByTextView = (TextView) findViewById(R.id.sortByTextView);
		sortByTextView.setTypeface(Roboto.medium());
		
		TextView filterByCategoryTextView = (TextView) findViewById(R.id.filterByCategoryTextView);
		filterByCategoryTextView.setTypeface(Roboto.medium());
	
		initializeSortingOptions();
		initializeProductGroupOptions();
    }
	
    
    /**
     * Fills the ordering list with three fixed labels and checks the one whose position equals the
     * saved ordering's ordinal. The label order must follow the OrderExhibitors declaration order,
     * since onOptionsItemSelected maps the position back through OrderExhibitors.values().
     */
    private void initializeSortingOptions() {
		
		PreferencesService preferencesService = PreferencesService.getInstance(this.getApplicationContext());
		OrderExhibitors ordering = preferencesService.getSavedOrdering();
		
		List<String> orderingList = new ArrayList<String>();
		orderingList.add(getString(R.string.alphabetical_order));
		orderingList.add(getString(R.string.country));
		orderingList.add(getString(R.string.stand_number));
		
		optionsListAdapter = new OptionsListAdapter(this.getApplicationContext(), orderingList);
		optionsListAdapter.setCheckedItemPosition(ordering.ordinal());
		
		linearLayoutListOptionsListOrdering.setListAdapter(optionsListAdapter);
		// A click only moves the checked position in the adapter; nothing is saved until DONE is
		// pressed.
		linearLayoutListOptionsListOrdering.setOnItemClicked(new OnLinearLayoutListItemClicked() {

			@Override
			public void onClicked(Object item, int position, View view) {
				optionsListAdapter.setCheckedItemPosition(position);
				linearLayoutListOptionsListOrdering.invalidate();
			}
		});
	}


	/**
	 * Builds the category filter choices from every product's group name. Names are deduplicated
	 * through a HashSet, sorted, and each mapped to its ProductCategory, skipping categories
	 * already added. Two group names that map to one category (equal by equals) therefore yield a
	 * single entry.
	 */
	public void initializeProductGroupOptions() {
		
		List<Product> products = VaremesseApplication.getFairService().getProductsAsList();
		List<String> productGroupNames = Lists.transform(products, ProductToProductGroupString.INSTANCE);
		List<String> uniqueGroups = new ArrayList<String>(Sets.newHashSet(productGroupNames));
		Collections.sort(uniqueGroups);
		
		productCategories = new ArrayList<ProductCategory>();
		for (String productGroupName : uniqueGroups) {
			ProductCategory productGroup = ProductGroupHelper.getProductCategoryFromProductGroupName(productGroupName);
			if(!productCategories.contains(productGroup)) {
				productCategories.add(productGroup);
			}
		}
		// With the switch on, the products standing in for groups are the categories to filter by,
		// as the saved group is read back among them.
		if (ProductGroupHackSwitch.isUsingDisguisedProductGroups()) {
			productCategories = ProductGroupHackSwitch.getAllProductCategories();
		}
		
		// Position 0 is "Show all"; category i sits at position i + 1, which both the preselection
		// below and the DONE handler rely on.
		productCategoriesAsString = new ArrayList<String>();
		productCategoriesAsString.add(getString(R.string.show_all));
		for (ProductCategory productGroup : productCategories) {
			productCategoriesAsString.add(productGroup.getProductCategoryName());
		}
		
		// Defaults to "Show all". If the saved group is not among productCategories, indexOf gives
		// -1 and the +1 also lands on 0. Example: categories [A, B] with B saved gives position 2.
		int itemPosition = 0;
		ProductCategory productGroup = preferencesService.getSavedProductGroup();
		if(productGroup != null){
			itemPosition = productCategories.indexOf(productGroup) + 1;// Account for "Show all" option
		}
		
		initializeRadioGroup(productCategoriesAsString, itemPosition);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Item id 0 is the value onOptionsItemSelected tests for to recognise DONE.
		menu.add(0, 0, 0, "DONE")
		.setIcon(R.drawable.icon_done)
		.setShowAsAction(
				com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT |
				com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS );
		
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Home is consumed without any action.
		if (item.getItemId() == android.R.id.home) {
			return true;
		}

		else if (item.getItemId() == 0) {// DONE button pressed
			
			// The adapter position is used directly as the OrderExhibitors ordinal.
			int ordering = optionsListAdapter.getCheckedItemPosition();
			int productGroupIndex = getProductGroupIndexFromRadioGroup() - 1;// Index -1 represents pressing the first item in options activity, which is 'Show all'

			OrderExhibitors orderExhibitors = OrderExhibitors.values()[ordering];
			preferencesService.setSavedOrdering(orderExhibitors);
			
			ProductCategory productGroup = null;
			// Example: strings [Show all, A, B] with B checked give index 2, minus one is 1, so
			// productCategories.get(1) is B. "Show all" gives -1 and no checked button gives -2;
			// both take the no-filter branch and save a null group.
			if(productGroupIndex >= 0) {
				
				productGroup = productCategories.get(productGroupIndex);
				
				Intent i = new Intent(OptionsActivity.this, ExhibitorListActivity.class);
				i.putExtra("filteringProductGroup", productGroup.getProductCategoryId());
				setResult(ExhibitorListActivity.RESULT_FILTER_PRODUCT_GROUP, i);
				
			} else {
				setResult(ExhibitorListActivity.RESULT_NO_FILTER);
			}
			
			preferencesService.setSavedProductGroup(productGroup);
			
			finish();
		}
		
		return false;
	}
	
	
	/**
	 * Adds one RadioButton per label, with a top, middle or bottom background chosen by position.
	 * The default button image is replaced with an empty StateListDrawable, and the selector
	 * drawable is shown on the right instead.
	 */
	private void initializeRadioGroup(List<String> productGroups, int checkedItemPosition) {
		
		int radioButtonsPadding = ScreenDensity.fromPixelsToDp(this, 30);
		
		// INVISIBLE hides the group and its heading but keeps their space in the layout.
		if (productGroups.size() <= 1) {// No productGroups
			radioGroupFilterCategory.setVisibility(View.INVISIBLE);
			findViewById(R.id.filterByCategoryTextView).setVisibility(View.INVISIBLE);
		} else {
			for (int i = 0; i < productGroups.size(); i++) {

				String productGroup = productGroups.get(i);
				RadioButton radioButton = new RadioButton(this);
				radioButton.setLayoutParams(new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT));
				radioButton.setPadding(radioButtonsPadding, radioButtonsPadding, radioButtonsPadding, radioButtonsPadding);
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				radioButton.setTextColor(getResources().getColor(R.color.main_font_color));

				if (i == 0) {
					radioButton
							.setBackgroundResource(R.drawable.group_list_top_button);
				} else if (i == productGroups.size() - 1) {
					radioButton
							.setBackgroundResource(R.drawable.group_list_bottom_button);
				} else {
					radioButton
							.setBackgroundResource(R.drawable.group_list_middle_button);
				}
			    radioButton.setButtonDrawable(new StateListDrawable());
			    radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radiobuttons_selector, 0);
				
				radioButton.setText(productGroup);
				radioGroupFilterCategory.addView(radioButton);

				// check() takes a view id, which RadioGroup assigns to an id-less child when it is
				// added, so this call has to follow addView.
				if (i == checkedItemPosition) {
					radioGroupFilterCategory.check(radioButton.getId());
				}
			}
		}
	}

	
	/**
	 * Returns the checked button's position in productCategoriesAsString, found by matching its
	 * text, so 0 means "Show all". It returns -1 when nothing is checked or the text is not in the
	 * list, and with duplicate labels the first match wins.
	 */
	private int getProductGroupIndexFromRadioGroup(){
		
		String radioText;
		int radioButtonID;
		RadioButton radioButton;
		int productGroupIndex = -1;
		
		radioButtonID = radioGroupFilterCategory.getCheckedRadioButtonId();
		radioButton = (RadioButton) findViewById(radioButtonID);
		if (radioButton == null) {// No radio button checked, e.g. when there are no product groups
			return productGroupIndex;
		}
		radioText = radioButton.getText().toString();
		
		if(productCategoriesAsString.contains(radioText)){
			productGroupIndex = productCategoriesAsString.indexOf(radioText);
		}
		
		return productGroupIndex;
	}
}
