/*
 * Shows news in an expandable list with one group per day, built from a list of NewsList, where
 * each group's children are that day's NewsItem entries. Counts and lookups read straight from the
 * list given to the constructor. The adapter keeps that list by reference, so clearItems also
 * empties the caller's list. Header and item views are inflated once, then reused through small
 * holder objects stored in each view's tag.
 */
package no.prinelor.libvaremesse.controllers.news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.models.data.NewsItem;
import no.prinelor.libvaremesse.models.data.NewsList;
import no.prinelor.libvaremesse.util.Roboto;

public class NewsListAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	/**
	 * Kept by reference, not copied; group positions are indexes into this list.
	 */
	private List<NewsList> newsGroupedByDay;
	
	public NewsListAdapter(Context context, List<NewsList> newsGroupedByDay) {
		this.context = context;
		this.newsGroupedByDay = newsGroupedByDay;
	}

	@Override
	public int getGroupCount() {
		return newsGroupedByDay.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return newsGroupedByDay.get(groupPosition).getNewsItems().size();
	}

	@Override
	public NewsList getGroup(int groupPosition) {
		return newsGroupedByDay.get(groupPosition);
	}

	@Override
	public NewsItem getChild(int groupPosition, int childPosition) {
		return newsGroupedByDay.get(groupPosition).getNewsItems().get(childPosition);
	}

	/**
	 * Ids are plain positions. A child's id is only its position inside its group, so the first
	 * child of every group has id 0.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		GroupViewHolder viewHolder = null;
		
		// Inflation, the lookup of the text view and the typeface happen only for a new view. A
		// recycled view already carries its holder in the tag, so binding skips those costs.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
				      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.expandable_list_group_header_item, parent, false);
			
			viewHolder = new GroupViewHolder();
			viewHolder.textDay = (TextView) convertView.findViewById(R.id.textExpandableGroupHeaderText);
			viewHolder.textDay.setTypeface(Roboto.bold());
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
	    
		String dayAndMonth = this.getGroup(groupPosition).getDayAndMonth();
		
		// A null day leaves the text unchanged, so a recycled header keeps whatever day it showed
		// before.
		if (dayAndMonth != null) {
			viewHolder.textDay.setText(dayAndMonth.toUpperCase());
		}
	    
	    
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		ItemViewHolder viewHolder = null;
		
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
				      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = infalInflater.inflate(R.layout.daily_news_list_item, parent, false);
			
			viewHolder = new ItemViewHolder();
			viewHolder.textItemTitle = (TextView) convertView.findViewById(R.id.textDailyNewsItemTitle);
			viewHolder.textItemDescription = (TextView) convertView.findViewById(R.id.textDailyNewsItemDescription);
			viewHolder.textItemTitle.setTypeface(Roboto.regular());
			viewHolder.textItemDescription.setTypeface(Roboto.regular());
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}
	    
		NewsItem newsItem = this.getChild(groupPosition, childPosition);
		
		// As with headers, a null item leaves a recycled row showing its previous title and
		// description.
		if (newsItem != null) {
			viewHolder.textItemTitle.setText(newsItem.getTitle());
			viewHolder.textItemDescription.setText(newsItem.getDescription());
		}
		return convertView;
	}
	
	/**
	 * Empties the shared list in place, so getGroupCount returns 0 afterwards, and tells the list
	 * view to redraw.
	 */
	public void clearItems() {
		this.newsGroupedByDay.clear();
		notifyDataSetChanged();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Holders cache the looked-up text views, so rebinding a recycled view avoids another
	 * findViewById.
	 */
	private static class GroupViewHolder {
		TextView textDay;
	}
	
	private static class ItemViewHolder {
		TextView textItemTitle;
		TextView textItemDescription;
	}
}
