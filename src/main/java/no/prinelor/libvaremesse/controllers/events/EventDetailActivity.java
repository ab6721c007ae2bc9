/*
 * Shows one event of the fair program. The event is found by the day and item positions passed in
 * the intent and looked up through the fair service. The map button appears only when the event
 * has a stand number or coordinates. A stand number opens the hall map; otherwise a geo intent
 * goes to an external map app. The read more button appears only when the event's page id has an
 * entry in the application's event URL map, and it opens that URL in a web view activity.
 */
package no.prinelor.libvaremesse.controllers.events;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.base.Strings;

import java.util.Map;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.BaseFragmentActivity;
import no.prinelor.libvaremesse.controllers.map.MapActivity;
import no.prinelor.libvaremesse.exhibitornews.ExhibitorAbstractWebViewActivity;
import no.prinelor.libvaremesse.models.data.Event;
import no.prinelor.libvaremesse.models.data.ProgramDay;
import no.prinelor.libvaremesse.util.Roboto;

public class EventDetailActivity extends BaseFragmentActivity {

	/**
	 * Set once in loadData; the click listeners read it later through getCurrentEvent.
	 */
	private Event currentEvent = null;
	private TextView textConferencesAndActivitiesEventName;
	private TextView textConferencesAndActivitiesEventLocation;
	private TextView textConferencesAndActivitiesEventTime;
	private TextView textConferencesAndActivitiesEventIntro;
	private TextView textConferencesAndActivitiesEventBody;
	private TextView textConferencesAndActivitiesEventType;
	private Button buttonConferencesAndActivitiesShowInMap;
	private Button buttonReadMore;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conferences_and_activities_detail_activity);
		// Must run before loadData, which enables and labels the buttons found here.
		prepareViews();
		loadData();
	}

	/**
	 * Prepares views, also preparing attached listeners
	 */
	private void prepareViews() {
		textConferencesAndActivitiesEventType = (TextView) findViewById(R.id.activityType);
		textConferencesAndActivitiesEventName = (TextView) findViewById(R.id.textConferencesAndActivitiesDetailEventName);
		textConferencesAndActivitiesEventLocation = (TextView) findViewById(R.id.textConferencesAndActivitiesDetailEventLocation);
		textConferencesAndActivitiesEventTime = (TextView) findViewById(R.id.textConferencesAndActivitiesDetailEventTime);
		textConferencesAndActivitiesEventIntro = (TextView) findViewById(R.id.textConferencesAndActivitiesDetailEventIntro);
		textConferencesAndActivitiesEventBody = (TextView) findViewById(R.id.textConferencesAndActivitiesDetailEventBody);
		buttonConferencesAndActivitiesShowInMap = (Button) findViewById(R.id.buttonConferencesAndActivitiesDetailShowInMap);
		buttonReadMore = (Button) findViewById(R.id.buttonConferencesAndActivitiesDetailReadMore);

		textConferencesAndActivitiesEventType.setTypeface(Roboto.regular());
		textConferencesAndActivitiesEventName.setTypeface(Roboto.regular());
		textConferencesAndActivitiesEventLocation.setTypeface(Roboto.bold());
		textConferencesAndActivitiesEventTime.setTypeface(Roboto.bold());
		textConferencesAndActivitiesEventIntro.setTypeface(Roboto.bold());
		textConferencesAndActivitiesEventBody.setTypeface(Roboto.regular());
		buttonConferencesAndActivitiesShowInMap.setTypeface(Roboto.regular());
		buttonReadMore.setTypeface(Roboto.regular());

		buttonConferencesAndActivitiesShowInMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stand number takes priority, so an event with both a stand and coordinates
				// opens the hall map.
				if(getCurrentEvent().getStandNumber() != null)
					showEventInHallMap();
				else
					showInMap();
			}

		});
		buttonReadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openEventUrl();				
			}
		});
	}

	private void loadData() {
		Bundle bundle = getIntent().getExtras();
		Integer eventDayPosition;
		Integer eventPosition;

		// Keys match the extras written by EventListActivity; getInt yields 0 when a key is
		// absent, which selects the first day or event.
		eventDayPosition = bundle.getInt("group");
		eventPosition = bundle.getInt("item");

		
		ProgramDay eventDay = VaremesseApplication.getFairService().getProgramDay(eventDayPosition);
		// An item position past the end of the day's event list throws IndexOutOfBoundsException.
		Event event = eventDay.getEvents().get(eventPosition);
		setCurrentEvent(event);

		// The button is only made visible here, never hidden, so an event with none of these three
		// values keeps the layout's own visibility.
		if(getCurrentEvent().getStandNumber() != null || getCurrentEvent().getLatitude() != null || getCurrentEvent().getLongitude() != null){
			buttonConferencesAndActivitiesShowInMap.setEnabled(true);
			buttonConferencesAndActivitiesShowInMap.setVisibility(View.VISIBLE);
		}
		
		Map<String, String> eventURL = VaremesseApplication.getEventUrl();
		// A null page id skips both the read more check and the special label.
		if(getCurrentEvent().getPageGuid() != null){
			if(eventURL.containsKey(getCurrentEvent().getPageGuid())){
				buttonReadMore.setEnabled(true);
				buttonReadMore.setVisibility(View.VISIBLE);
			}
			// Only this one page id gets the register label instead of the read more text.
			if(getCurrentEvent().getPageGuid().equals("E6AF9F15-C42D-4538-97EF-C45A2267EC72"))
				buttonReadMore.setText(getString(R.string.register_here));
		}

		String eventType = event.getEventType();
		// A null or empty type hides the type view entirely, so it takes up no space.
		if (!Strings.isNullOrEmpty(eventType)) {
			textConferencesAndActivitiesEventType.setVisibility(View.VISIBLE);
			textConferencesAndActivitiesEventType.setText(eventType);
		} else {
			textConferencesAndActivitiesEventType.setVisibility(View.GONE);
		}
		// For example, if getDay returns "Tuesday" and the time string is "10:00 - 12:00", the
		// text is "Tuesday, 10:00 - 12:00".
		String dateAndTime = String.format("%s, %s", eventDay.getDay(), event.getTimeStartAndEndFormatted());
		textConferencesAndActivitiesEventName.setText(event.getName());
		textConferencesAndActivitiesEventLocation.setText(event.getLocation());
		textConferencesAndActivitiesEventTime.setText(dateAndTime);
		textConferencesAndActivitiesEventIntro.setText(Html.fromHtml(event.getIntro()));
		// Links in the HTML intro become tappable only with this movement method; the body below
		// is handled the same way.
		textConferencesAndActivitiesEventIntro.setMovementMethod(LinkMovementMethod.getInstance());
		textConferencesAndActivitiesEventBody.setText(Html.fromHtml(event.getBody()));
		textConferencesAndActivitiesEventBody.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public Event getCurrentEvent() {
		return currentEvent;
	}

	public void setCurrentEvent(Event currentEvent) {
		this.currentEvent = currentEvent;
	}

	private void showInMap() {
		// Reached from the button only when the stand number is null, so the coordinates used here
		// may still be null strings.
		if (getCurrentEvent() == null) {
			buttonConferencesAndActivitiesShowInMap.setVisibility(View.GONE);
		} else {

			String latitude = getCurrentEvent().getLatitude();
			String longitude = getCurrentEvent().getLongitude();
			getCurrentEvent().getName();
			String uriBegin = "geo:" + latitude + "," + longitude;
			String query = latitude + "," + longitude;
			String encodedQuery = Uri.encode(query);
			// With latitude "59.91" and longitude "10.75", the URI is
			// "geo:59.91,10.75?q=59.91%2C10.75&z=16"; Uri.encode turns the comma into %2C, and z
			// is the map zoom level.
			String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
			Uri uri = Uri.parse(uriString);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			startActivity(intent);

		}
	}

	private void showEventInHallMap() {
		Intent mapActivity = new Intent(this, MapActivity.class);
		// MapActivity reads the stand under the "standNumber" key.
		mapActivity.putExtra("standNumber", getCurrentEvent().getStandNumber());
		startActivity(mapActivity);
	}
	private void openEventUrl(){
		Map<String, String> eventURL = VaremesseApplication.getEventUrl();
		final Intent startNewActivityIntent = new Intent(getApplicationContext(), ExhibitorAbstractWebViewActivity.class);
		startNewActivityIntent.putExtra("title", getCurrentEvent().getName());
		startNewActivityIntent.putExtra("caller", "Event");
		// If the page id has no entry, the web view activity still starts, but without a "url"
		// extra.
		if(eventURL.containsKey(getCurrentEvent().getPageGuid())){
			String url = eventURL.get(getCurrentEvent().getPageGuid());
			startNewActivityIntent.putExtra("url", url);
		}
		startActivity(startNewActivityIntent);
	}
}
