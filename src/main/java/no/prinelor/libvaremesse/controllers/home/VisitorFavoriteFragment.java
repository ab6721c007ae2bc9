/*
 * Home-screen tile that opens VisitorFavoriteActivity when tapped and hides itself when the
 * application reports the Instagram competition as disabled. Its touch handling matches the
 * picture gallery tile: a colour overlay shows while the tile is pressed and clears on release or
 * cancel. The activity starts only on release.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.fragments.BaseFragment;
import no.prinelor.libvaremesse.controllers.visitorfavorite.VisitorFavoriteActivity;
import no.prinelor.libvaremesse.util.Roboto;

public class VisitorFavoriteFragment extends BaseFragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

    private FrameLayout overlayView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The layout is inflated without a parent, so layout_* attributes on its root are not
		// applied.
		View v = inflater.inflate(R.layout.home_screen_fragment_visitor_favorite, null);
        if (v == null) {
            return null;
        }

        overlayView = (FrameLayout)v.findViewById(R.id.frameLayoutColorOverlay);
        overlayView.setVisibility(View.GONE);
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Consuming ACTION_DOWN, through the true return below, is what lets the view
				// receive the ACTION_UP that starts the activity; cancel is consumed too.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					overlayView.setVisibility(View.VISIBLE);
				}
				else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					overlayView.setVisibility(View.GONE);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					overlayView.setVisibility(View.GONE);
					// The intent is started from the activity; the application context passed to
					// the Intent only supplies the package for the target class.
					getActivity().startActivity(new Intent(getActivity().getApplicationContext(), VisitorFavoriteActivity.class));
					return false;
				} else {
					return false;
				}

                return true;
			}
			
		});
		
		TextView text = (TextView)v.findViewById(R.id.textView);
        // Impact comes from the app's assets only when the fragment is added, since reading them
        // needs getActivity(); otherwise Roboto bold is used.
        if (isAdded()) {
            Typeface impact = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Impact.otf");
            text.setTypeface(impact);
        } else {
            text.setTypeface(Roboto.bold());
        }
		return v;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(VaremesseApplication.instagramCompetitionIsDisabled()) {
            hideMe();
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
