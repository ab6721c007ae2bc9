/*
 * Adapter that shows a list of option labels as radio buttons and tracks one checked position.
 * Each row is inflated from a top, middle, bottom or single-item layout. Clicking a row's radio
 * button stores its position and invalidates the data set, so every row rebinds its checked state.
 * Callers read and preset the choice through getCheckedItemPosition and setCheckedItemPosition.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.util.Roboto;

public class OptionsListAdapter extends BaseAdapter {
	
	private Context context;

	private List<String> stringsOfOptions;
	private LayoutInflater layoutInflater;
	
	// Holds the position of the checked radio button
	private int checkedItem = 0; // Default listItem 0 == alphabetic sorting criteria
	
	
	public OptionsListAdapter(Context context, List<String> stringsOfOptions) {
		this.context = context;
		this.stringsOfOptions = stringsOfOptions;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public int getCount() {
		return stringsOfOptions.size();
	}

	
	@Override
	public String getItem(int position) {
		return stringsOfOptions.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * There is no range check; a position outside 0 to getCount() - 1 leaves every row unchecked.
	 */
	public void setCheckedItemPosition(int position) {
		checkedItem = position;
	}
	
	
	public int getCheckedItemPosition() {
		return checkedItem;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final int topItem = 0;
		final int bottomItem = getCount() - 1;
		
		ViewHolder holder;
		// The layout is chosen only when a row is inflated. A recycled view may come from another
		// position, which is why the background is reset below on every bind.
		if (convertView == null) {
			
			int middleItemLayout = R.layout.radiobutton_list_middle_item;
			int bottomItemLayout = R.layout.radiobutton_list_bottom_item;
			int topItemLayout = R.layout.radiobutton_list_top_item;
			
			// With a single option the top and bottom indices coincide, so the dedicated
			// single-item layout is used.
			if (bottomItem == topItem) {// Only one listItem
				convertView = inflateLayout(R.layout.radiobutton_list_item,	null);
			} else if (position == topItem) {
				convertView = inflateLayout(topItemLayout, null);
			} else if (position == bottomItem) {
				convertView = inflateLayout(bottomItemLayout, null);
			} else {
				convertView = inflateLayout(middleItemLayout, null);
			}

			holder = new ViewHolder();
			holder.relativeLayoutRadioButtonListItem = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutRadioButtonListItem);
			holder.radioButtonRadioButtonListItem = (RadioButton) convertView.findViewById(R.id.radioButtonRadioButtonListItem);
			
			holder.radioButtonRadioButtonListItem.setTypeface(Roboto.regular());

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String text = getItem(position);
		holder.radioButtonRadioButtonListItem.setText(text);
		// Starts from the middle background and overrides it for the first and last rows; with
		// only one row, position 0 wins and gets the top background.
		holder.radioButtonRadioButtonListItem.setBackgroundResource(R.drawable.group_list_middle_button);
		if (position == 0) {
		    holder.radioButtonRadioButtonListItem.setBackgroundResource(R.drawable.group_list_top_button);
		} else if (position == getCount() - 1) {
		    holder.radioButtonRadioButtonListItem.setBackgroundResource(R.drawable.group_list_bottom_button);
		}
		
		if (checkedItem == position) {
			holder.radioButtonRadioButtonListItem.setChecked(true);
		} else {
			holder.radioButtonRadioButtonListItem.setChecked(false);
		}
		
		// A new listener is set on each bind, so the captured position always matches the row's
		// current position.
		holder.radioButtonRadioButtonListItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkedItem = position;
				// Invalidating makes the list rebind, which unchecks the previously checked
				// button.
				notifyDataSetInvalidated();
			}
		});

		return convertView;
	}

	private View inflateLayout(int layoutID, ViewGroup parent) {
		return layoutInflater.inflate(layoutID, parent);
	}

	private static class ViewHolder {
		RelativeLayout relativeLayoutRadioButtonListItem;
		RadioButton radioButtonRadioButtonListItem;
	}
}
