/*
 * Backs an expandable list in which each group is a ProgramDay and each child is one Event from
 * that day's own event list. The list calls getGroupCount and getChildrenCount, then getGroupView
 * and getChildView for each visible row. Rows are recycled through view holders kept in each
 * view's tag. Each child row compares its start date with the previous child in the same day. When
 * they match, it hides the start time and the left half of the divider, so events that share a
 * start are drawn as one block. That relies on the order of events in each day's list.
 */
package no.prinelor.libvaremesse.controllers.events.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.models.data.Event;
import no.prinelor.libvaremesse.models.data.ProgramDay;
import no.prinelor.libvaremesse.util.Roboto;

public class EventListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Held as passed in, not copied; group and child positions index straight into this list and
	 * into each day's getEvents() list.
	 */
	private List<ProgramDay> events;

	public EventListAdapter(Context context, List<ProgramDay> events) {
		this.context = context;
		this.events = events;
	}

	@Override
	public int getGroupCount() {
		return events.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// groupPosition must be in range, otherwise the list lookup throws
		// IndexOutOfBoundsException.
		return events.get(groupPosition).getEvents().size();
	}

	@Override
	public ProgramDay getGroup(int groupPosition) {
		return events.get(groupPosition);
	}

	@Override
	public Event getChild(int groupPosition, int childPosition) {
		return events.get(groupPosition).getEvents().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are the plain positions.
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Context context = this.context;
		GroupViewHolder viewHolder;
		// Inflate list item view / recycle view that was used for another row previously:
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing parent with false uses the parent's layout params without attaching the row,
			// because the list attaches returned rows itself.
			convertView = inflater.inflate(R.layout.conferences_and_activities_list_group_header, parent, false);
			// Initialize view holder and cache:
			viewHolder = new GroupViewHolder();
			viewHolder.textDay = (TextView) convertView.findViewById(R.id.textConferencesAndActivitiesGroupHeader);
			viewHolder.divider = (ImageView) convertView.findViewById(R.id.divider);
			// Set typeface:
			viewHolder.textDay.setTypeface(Roboto.bold());
			// Store view holder with the view:
			convertView.setTag(viewHolder);
		} else {
			// Retrieve view holder from existing view:
			viewHolder = (GroupViewHolder) convertView.getTag();
		}

		ProgramDay eventDay = this.getGroup(groupPosition);

		if (eventDay != null) {
			// toUpperCase() uses the device's default locale.
			viewHolder.textDay.setText(eventDay.getDay().toUpperCase());
		}

		// INVISIBLE rather than GONE keeps the divider's space, so every header has the same
		// height. Example: group 0 hides its divider and group 1 shows it.
		if (groupPosition == 0) {
			viewHolder.divider.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Context context = this.context;
		ItemViewHolder viewHolder;
		// Inflate list item view / recycle view that was used for another row previously:
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.conferences_and_activities_list_item, parent, false);
			// Initialize view holder and cache:
			viewHolder = new ItemViewHolder();
			viewHolder.textEventStartTime = (TextView) convertView.findViewById(R.id.textEventStartTime);
			viewHolder.textEventType = (TextView) convertView.findViewById(R.id.activityType);
			viewHolder.textEventName = (TextView) convertView.findViewById(R.id.textConferencesAndActivitiesEventName);
			viewHolder.textEventLocation = (TextView) convertView.findViewById(R.id.textConferencesAndActivitiesEventLocation);
			viewHolder.textEventTime = (TextView) convertView.findViewById(R.id.textConferencesAndActivitiesEventTime);
			viewHolder.dividerLeftPart = (ImageView) convertView.findViewById(R.id.dividerLeftPart);
			viewHolder.dividerRightPart = (ImageView) convertView.findViewById(R.id.dividerRightPart);
			// Set typeface:
			viewHolder.textEventType.setTypeface(Roboto.regular());
			viewHolder.textEventName.setTypeface(Roboto.regular());
			viewHolder.textEventLocation.setTypeface(Roboto.regular());
			viewHolder.textEventTime.setTypeface(Roboto.regular());
			// Store view holder with the view:
			convertView.setTag(viewHolder);
		} else {
			// Retrieve view holder from existing view:
			viewHolder = (ItemViewHolder) convertView.getTag();
		}

		Event event = this.getChild(groupPosition, childPosition);

		// When the event is null nothing below runs, so a recycled row keeps the text of whatever
		// event it showed before.
		if (event != null) {

			String eventType = event.getEventType();
			// An empty type uses GONE, so the type view takes no space in the row.
			if (!Strings.isNullOrEmpty(eventType)) {
				viewHolder.textEventType.setVisibility(View.VISIBLE);
				viewHolder.textEventType.setText(eventType);
			} else {
				viewHolder.textEventType.setVisibility(View.GONE);
			}

			// Start dates are compared as exact strings. Example: children 0 and 1 both start at
			// 10:00 and child 2 at 11:00; rows show 10:00, a blank, then 11:00. INVISIBLE keeps
			// the column width, so names stay aligned.
			if (childPosition > 0 && event.getStartDate().equals(this.getChild(groupPosition, childPosition - 1).getStartDate())) {
				viewHolder.textEventStartTime.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.textEventStartTime.setText(formatEventStartDateToTime(event.getStartDate()));
				// Visibility is set again because a recycled row may have been made invisible for
				// an earlier event.
				viewHolder.textEventStartTime.setVisibility(View.VISIBLE);
			}

			// if same start time as the previous item -> hide half of divider:
			if (childPosition > 0 && event.getStartDate().equals(this.getChild(groupPosition, childPosition - 1).getStartDate())) {
				viewHolder.dividerLeftPart.setVisibility(View.INVISIBLE);
				viewHolder.dividerRightPart.setVisibility(View.VISIBLE);
			} else {
				// Both halves are set visible so that a recycled row which had its left half
				// hidden is reset.
				viewHolder.dividerLeftPart.setVisibility(View.VISIBLE);
				viewHolder.dividerRightPart.setVisibility(View.VISIBLE);
			}

			viewHolder.textEventName.setText(event.getName());
			viewHolder.textEventLocation.setText(event.getLocation());
			viewHolder.textEventTime.setText(event.getTimeStartAndEndFormatted());
		} else {
			Log.d("Norges Varemesse", "EVENT IS NULL");
		}
		return convertView;
	}

	/**
	 * Parses a start date of the form yyyy-MM-dd'T'HH:mm:ss and returns only hour and minute; a
	 * value whose time part is 09:05:00 gives "09:05". Both formats use the default time zone, so
	 * the hour is not shifted. parse(String) reads from the start of the text and ignores anything
	 * after the seconds. A value that does not match becomes an unchecked
	 * IllegalArgumentException, which propagates out of getChildView.
	 */
	private String formatEventStartDateToTime(String startDate) {
		try {
			SimpleDateFormat timeAndMinuteFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat hourAndMinuteFormat = new SimpleDateFormat("HH:mm");
			Date date = timeAndMinuteFormat.parse(startDate);
			return hourAndMinuteFormat.format(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("formatEventStartDateToTime fails: " + e.getMessage());
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child click listeners on the list receive taps.
		return true;
	}

	// View holder pattern
	private static class GroupViewHolder {
		TextView textDay;
		ImageView divider;
	}

	// View holder pattern
	private static class ItemViewHolder {
		/**
		 * Hidden, but still taking space, when the start date repeats the previous child's.
		 */
		TextView textEventStartTime;
		TextView textEventName;
		TextView textEventType;
		TextView textEventLocation;
		TextView textEventTime;
		/**
		 * The divider is split in two so the left half can be hidden on its own for events sharing
		 * a start time.
		 */
		ImageView dividerLeftPart;
		ImageView dividerRightPart;
	}
}
