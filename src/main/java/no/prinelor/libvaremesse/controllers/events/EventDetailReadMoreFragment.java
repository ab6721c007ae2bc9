/*
 * Shows a read more link for the event currently selected in the fair service and opens its page
 * in a web view activity when tapped. A URL is found by the event's page id in the application's
 * URL map, or by the event name for two named events. The link is hidden when the event has no
 * page id or when neither lookup applies.
 */
package no.prinelor.libvaremesse.controllers.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.fragments.BaseFragment;
import no.prinelor.libvaremesse.exhibitornews.ExhibitorAbstractWebViewActivity;
import no.prinelor.libvaremesse.models.data.Event;

public class EventDetailReadMoreFragment extends BaseFragment {

	private Event event;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.event_read_more, container, false);
		TextView readMore = (TextView) v.findViewById(R.id.read_more);

		final Map<String, String> eventURL = VaremesseApplication.getEventUrl();
		// The listener reads the event field when tapped, so assigning the field after this line
		// is enough.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent startNewActivityIntent =
						new Intent(getActivity().getApplicationContext(), ExhibitorAbstractWebViewActivity.class);
				startNewActivityIntent.putExtra("title", event.getName());
				startNewActivityIntent.putExtra("caller", "Event");
				// For the two named events the URL is taken from the map keyed by event name
				// rather than page id; for example, a name containing "Brazil@Nor-Shipping" uses
				// the map entry for the full name.
				if(eventURL.containsKey(event.getPageGuid()) || event.getName().contains("Ocean Industry Podium") || event.getName().contains("Brazil@Nor-Shipping")){
					String url = eventURL.get(event.getPageGuid());
					if(event.getName().contains("Ocean Industry Podium") || event.getName().contains("Brazil@Nor-Shipping"))
						url = eventURL.get(event.getName());
					startNewActivityIntent.putExtra("url", url);
				}
				getActivity().startActivity(startNewActivityIntent);
			}
		});

		// Set by EventListActivity when a list item is tapped; if no event has been selected, the
		// calls below throw a NullPointerException.
		event = VaremesseApplication.getFairService().getCurrentSelectedEvent();

		// The name match is only checked when a page id exists, so a named event with a null page
		// id stays hidden.
		if(event.getPageGuid() != null){
			if(eventURL.containsKey(event.getPageGuid()))
				showMe();
			else if(event.getName().contains("Ocean Industry Podium") || event.getName().contains("Brazil@Nor-Shipping")){
				showMe();
			}else
				hideMe();
			// Only this one page id gets the register label instead of the read more text.
			if(event.getPageGuid().equals("E6AF9F15-C42D-4538-97EF-C45A2267EC72"))
				readMore.setText(getActivity().getString(R.string.register_here));
		}else{
			hideMe();
		}
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
