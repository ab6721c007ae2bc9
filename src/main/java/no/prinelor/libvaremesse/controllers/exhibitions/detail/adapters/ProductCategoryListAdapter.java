/*
 * Adapts a list of product groups to a list view of group names, choosing one of four row layouts
 * by position: sole, first, last or middle. getItemViewType and getView apply the same position
 * rule, so a recycled view handed back for a position has the layout getView would have inflated.
 * A view holder caches the text view, so a recycled row only gets new text.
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
import no.prinelor.libvaremesse.models.data.ProductGroup;
import no.prinelor.libvaremesse.util.Roboto;

public class ProductCategoryListAdapter extends BaseAdapter {

    private List<ProductGroup> categories;
    private Context context;

    public ProductCategoryListAdapter(Context context, List<ProductGroup> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem indexes the list directly, so it must not be
        // called then.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public ProductGroup getItem(int index) {
        return categories.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The row id is just the position, so ids do not follow a group if the list changes.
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
        // With 5 groups, the last index is 4. Index 0 gives 1 (top), index 4 gives 2 (bottom), and
        // indexes 1 to 3 give 3 (middle). With 1 group, the last index is 0, so type 0 (only).
        return listItemsCount == 0 ? 0 : index == 0 ? 1 : index == listItemsCount ? 2 : 3;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {

    	ProductCategoryViewHolder viewHolder;

        final int RESOURCE_ONLY_ITEM = R.layout.simple_string_list_only_one_item;
        final int RESOURCE_TOP_ITEM = R.layout.simple_string_list_top_item;
        int listItemsCount = getCount() - 1;
        int RESOURCE_BOTTOM_ITEM = R.layout.simple_string_list_bottom_item;
        int RESOURCE_MIDDLE_ITEM = R.layout.simple_string_list_middle_item;

        // Inflation happens only when there is no recycled view. The layout choice here must match
        // getItemViewType, or rows would be recycled into the wrong shape. The typeface is set
        // once, at inflation.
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


            viewHolder = new ProductCategoryViewHolder();
            viewHolder.textViewProductCategory = (TextView) view.findViewById(R.id.textSimpleListString);
            viewHolder.textViewProductCategory.setTypeface(Roboto.medium());

            view.setTag(viewHolder);
        } 
        else {
        	// A recycled row brings back the holder stored in its tag, so no findViewById is
        	// needed.
        	viewHolder = (ProductCategoryViewHolder) view.getTag();
        }


        ProductGroup category = getItem(index);
        viewHolder.textViewProductCategory.setText(category.getName());

        return view;
    }

    private View inflateLayout(int resource, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false lets the row's layout params come from the
        // list, while the list itself attaches the row.
        return inflater.inflate(resource, parent, false);
    }

    static class ProductCategoryViewHolder {
        TextView textViewProductCategory;
    }
}
