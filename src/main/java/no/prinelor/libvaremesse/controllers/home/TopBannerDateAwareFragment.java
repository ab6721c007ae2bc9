/*
 * Home-screen banner showing a countdown built from the current time and the fair's start and end,
 * computed once when the view is created. The text is translated word by word into English unless
 * the device language is Norwegian, then upper-cased. Only the countdown text is hidden when the
 * application disables it.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.fragments.BaseFragment;
import no.prinelor.libvaremesse.util.DateHelper;
import no.prinelor.libvaremesse.util.Roboto;

import org.joda.time.DateTime;

public class TopBannerDateAwareFragment extends BaseFragment {

	public TopBannerDateAwareFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private TextView dateCounterTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.top_banner_date_aware_fragment, null);
        DateTime now = DateTime.now();
        String dateCounterContent = DateHelper.dynamicCounter(now, VaremesseApplication.getFairStart(), VaremesseApplication.getFairEnd());
		String currentLanguage = getResources().getConfiguration().locale.getLanguage();
		// replace is literal and case-sensitive, so longer words go before their prefixes: "dager"
		// before "dag", "timer" before "time", "minutter" before "minutt". Otherwise "dager" would
		// become "dayer". For example, "3 dager igjen" becomes "3 days left".
		if (!currentLanguage.equals("nb") && !currentLanguage.equals("no")) {
			dateCounterContent = dateCounterContent.replace("Dag", "Day").replace("dager", "days").replace("dag", "day")
					.replace("timer", "hours").replace("time", "hour").replace("minutter", "minutes")
					.replace("minutt", "minute").replace("igjen", "left");
		}
		// Upper-casing comes after translation because the replacements match the lower-case
		// words.
		dateCounterContent = dateCounterContent.toUpperCase();
		dateCounterTextView = (TextView) v.findViewById(R.id.dateAwareBanner);
		dateCounterTextView.setText(dateCounterContent);
        if (isAdded()) {
            Typeface impact = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Impact.otf");
            dateCounterTextView.setTypeface(impact);
        } else {
            dateCounterTextView.setTypeface(Roboto.bold());
        }

		return v;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(VaremesseApplication.countdownOnHomeScreenIsDisabled()) {
            // Only the text view is hidden here; the other home tiles call hideMe instead.
            dateCounterTextView.setVisibility(View.GONE);
        }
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
