/*
 * A LinearLayout that shows every row of a BaseAdapter as a child view, with no recycling, and
 * passes row clicks to an OnLinearLayoutListItemClicked listener. Setting an adapter rebuilds all
 * children and registers an observer, so an invalidation from the adapter rebuilds them again.
 */
package no.prinelor.libvaremesse.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutList extends LinearLayout {

	private BaseAdapter listAdapter;
	private OnLinearLayoutListItemClicked onItemClicked;
	private DataSetObserver dataSetObserver;

	public LinearLayoutList(Context context) {
		super(context);
	}
	
	public LinearLayoutList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	private void addAllViewsFromListAdapter() {
		int itemCount = listAdapter.getCount();
		for (int i=0; i<itemCount; i++) {
			// Passing null as convertView makes the adapter create each row fresh; a row that
			// comes back null is skipped, but its index still counts toward position.
			View view = listAdapter.getView(i, null, LinearLayoutList.this);
			if (view == null) continue;
			
			final int position = i;
			// The item is captured when the view is built, so a click reports the item as it was
			// at the last rebuild.
			final Object item = listAdapter.getItem(i);
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemViewClicked(item, position, v);
				}
			});
			view.setClickable(true);
			
			LinearLayoutList.this.addView(view);	
		}
	}
	
	private void onItemViewClicked(Object item, int position, View view) {
		// The listener is read at click time, so one set after the rows are built still gets
		// clicks; with none set, clicks do nothing.
		if (onItemClicked != null) onItemClicked.onClicked(item, position, view);
	}

	
	public OnLinearLayoutListItemClicked getOnItemClicked() {
		return onItemClicked;
	}
	public void setOnItemClicked(OnLinearLayoutListItemClicked onItemClicked) {
		this.onItemClicked = onItemClicked;
	}
	
	
	public BaseAdapter getListAdapter() {
		return listAdapter;
	}
	public void setListAdapter(BaseAdapter listAdapter) {
		// The observer is taken off the previous adapter first, so that adapter no longer triggers
		// rebuilds here.
		if (dataSetObserver != null) this.listAdapter.unregisterDataSetObserver(dataSetObserver);
		this.listAdapter = listAdapter;
		removeAllViewsInLayout();
		addAllViewsFromListAdapter();
		
		dataSetObserver = new DataSetObserver() {
			@Override
			public void onInvalidated() {
				super.onInvalidated();
				// Only onInvalidated is handled; notifyDataSetChanged calls onChanged, which does
				// not rebuild the rows.
				invalidateViews();
			}
		};
		listAdapter.registerDataSetObserver(dataSetObserver);
	}
	
	private void invalidateViews() {
		invalidate();
		removeAllViewsInLayout();
		addAllViewsFromListAdapter();	
	}
	
	public void clearItems() {
        // Removes the children only; the adapter and observer stay attached, so a later
        // invalidation rebuilds the rows.
        removeAllViewsInLayout();
	}
	
}
