/*
 * A ProductsFragment declared in layout XML with group label and group id attributes. onInflate
 * reads them before the view exists. onViewCreated then replaces the title with the label, and the
 * product list is narrowed to that group.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.detail;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.models.data.Product;

public class ProductsByGroupFragment extends ProductsFragment {

    private CharSequence productGroupName;
    private long productGroupId;
    private TextView titleView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);

	titleView = (TextView) getView().findViewById(R.id.textExhibitorDetailProducts);
	// Runs after super, so the title keeps the parent's bold typeface and only its text changes.
	titleView.setText(productGroupName);
    }

    @Override
    protected List<Product> getProductsAssociatedWithThisExhibitor() {
	List<Product> allProducts = super.getProductsAssociatedWithThisExhibitor();

	// null is passed on so the parent hides itself; if no product matches, the empty list hides it
	// too.
	List<Product> currentProducts = allProducts == null ? null : new ArrayList<Product>();

	if (allProducts != null) {

	    for (Product product : allProducts) {
		final Long pId = product.getProductGroupId();
		// Example: with a group id attribute of 3, only products whose group id is 3 are kept. If
		// the attribute is absent the id is -1, so only products with group id -1 match.
		if (pId.longValue() == productGroupId) {
		    currentProducts.add(product);
		}
	    }
	}
	return currentProducts;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
	super.onInflate(activity, attrs, savedInstanceState);

	TypedArray typedArray = activity.obtainStyledAttributes(attrs, R.styleable.ProductsByGroupFragment);
	this.productGroupName = typedArray.getText(R.styleable.ProductsByGroupFragment_product_group_label);
	int productGroupIdValue = typedArray.getInt(R.styleable.ProductsByGroupFragment_product_group_id, -1);
	this.productGroupId = new Integer(productGroupIdValue).longValue();
	// Releases the typed array after both values are read.
	typedArray.recycle();
    }
}
