/*
 * Lists the fair program as an expandable list, with one group for each program day and one child
 * for each event. All groups start expanded and cannot be collapsed. Tapping an event stores it as
 * the current selection in the fair service and opens EventDetailActivity with the day and event
 * positions. Both are needed because the detail activity looks the event up by position, while
 * EventDetailReadMoreFragment reads the stored selection.
 */
package no.prinelor.libvaremesse.controllers.events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.BaseFragmentActivity;
import no.prinelor.libvaremesse.controllers.events.adapters.EventListAdapter;
import no.prinelor.libvaremesse.models.data.Event;
import no.prinelor.libvaremesse.models.data.ProgramDay;

public class EventListActivity extends BaseFragmentActivity {

	private ExpandableListView eventList;
	private Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		context = getApplicationContext();
		setContentView(R.layout.conferences_and_activities_list_activity);

		eventList = (ExpandableListView) findViewById(R.id.listViewConferencesAndActivites);

		List<ProgramDay> eventDays = VaremesseApplication.getFairService().getAllEvents();

		// With no days, no adapter or listeners are set, so the list stays empty.
		if (eventDays != null && eventDays.size() > 0) {

			EventListAdapter eventListAdapter = new EventListAdapter(context, eventDays);
			eventList.setAdapter(eventListAdapter);

			// Expands every day up front; expanding a group needs the adapter, so this must come
			// after setAdapter.
			for(int i = 0; i< eventDays.size(); i++)
				eventList.expandGroup(i);

			eventList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// Returning true consumes group clicks, which keeps the days from collapsing.
					return true;
				}
			});
				

			eventList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// Assumes list positions line up with the fair service's day and event order.
					ProgramDay programDay = VaremesseApplication.getFairService().getProgramDay(groupPosition);
					Event event = programDay.getEvents().get(childPosition);

					// Must happen before the detail screen starts, since its read more fragment
					// reads this selection when it builds its view.
					VaremesseApplication.getFairService().setCurrentSelectedEvent(event);

					Intent openEventDetailActivityIntent = new Intent(context, EventDetailActivity.class);
					// These keys must match the ones read in EventDetailActivity.loadData.
					openEventDetailActivityIntent.putExtra("group", groupPosition);
					openEventDetailActivityIntent.putExtra("item", childPosition);
					startActivity(openEventDetailActivityIntent);

					return true;
				}

			});
		}

	}

}
