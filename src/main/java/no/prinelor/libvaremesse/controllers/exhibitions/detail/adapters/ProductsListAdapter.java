/*
 * Adapts a list of products to a list view of product names. It uses the same four position-based
 * row layouts (sole, first, last, middle) as the category adapter. The view type and the inflated
 * layout come from the same rule, so recycled views always match their position. A holder in each
 * row's tag caches the text view, so a reused row only gets the new name.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.detail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.models.data.Product;
import no.prinelor.libvaremesse.util.Roboto;

public class ProductsListAdapter extends BaseAdapter {

    private List<Product> products;
    private Context context;

    public ProductsListAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        // The products list must be non-null, since size is called on it directly.
        return products.size();
    }

    @Override
    public Product getItem(int index) {
        return products.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids are positions, so they are not stable across data changes.
        return index;
    }

    /** Top, middle, bottom and only rows have their own layouts, so a recycled row keeps its kind. */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int index) {
        int listItemsCount = getCount() - 1;
        // With 3 products, the last index is 2: index 0 is type 1, index 1 is type 3 and index 2
        // is type 2. A single product gives type 0.
        return listItemsCount == 0 ? 0 : index == 0 ? 1 : index == listItemsCount ? 2 : 3;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {

        ProductsViewHolder viewHolder;

        final int RESOURCE_ONLY_ITEM = R.layout.simple_string_list_only_one_item;
        final int RESOURCE_TOP_ITEM = R.layout.simple_string_list_top_item;
        int listItemsCount = getCount() - 1;
        int RESOURCE_BOTTOM_ITEM = R.layout.simple_string_list_bottom_item;
        int RESOURCE_MIDDLE_ITEM = R.layout.simple_string_list_middle_item;

        // Only a fresh row is inflated. Its layout mirrors getItemViewType, so later recycling
        // stays consistent. The typeface is applied once here.
        if(null == view) {
            if (listItemsCount == 0)
                view = inflateLayout(RESOURCE_ONLY_ITEM, parent);
            else {
                if (index == 0) {
                    view = inflateLayout(RESOURCE_TOP_ITEM, parent);
                } else if (index == listItemsCount) {
                    view = inflateLayout(RESOURCE_BOTTOM_ITEM, parent);
                } else {
                    view = inflateLayout(RESOURCE_MIDDLE_ITEM, parent);
                }
            }

            viewHolder = new ProductsViewHolder();
            viewHolder.textViewProductName = (TextView) view.findViewById(R.id.textSimpleListString);
            viewHolder.textViewProductName.setTypeface(Roboto.medium());

            view.setTag(viewHolder);
        } else {
            // A reused row already holds its view holder as the tag set at inflation.
            viewHolder = (ProductsViewHolder) view.getTag();
        }

        Product product = getItem(index);
        viewHolder.textViewProductName.setText(product.getProductName());

        return view;
    }

    private View inflateLayout(int resource, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only for layout params, and the list view does the attaching.
        return inflater.inflate(resource, parent, false);
    }

    static class ProductsViewHolder {
        TextView textViewProductName;
    }
}
