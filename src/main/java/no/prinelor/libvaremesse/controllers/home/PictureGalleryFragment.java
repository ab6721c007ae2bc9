/*
 * Home-screen tile that opens the picture gallery grid when tapped and is hidden when the
 * application reports the Instagram gallery as disabled. A touch listener on the tile's root view
 * shows a colour overlay while the finger is down. The overlay is removed when the gesture ends or
 * is cancelled, and GridPicturedGalleryActivity is launched only on release.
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
import no.prinelor.libvaremesse.controllers.picturegallery.GridPicturedGalleryActivity;
import no.prinelor.libvaremesse.util.Roboto;

public class PictureGalleryFragment extends BaseFragment {
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
    
    private FrameLayout overlayView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root are not applied; the
        // view is returned as-is and attached by the fragment system.
        View v = inflater.inflate(R.layout.home_screen_fragment_picture_gallery, null);
        if (v == null) {
            return null;
        }

        overlayView = (FrameLayout)v.findViewById(R.id.frameLayoutColorOverlay);
        overlayView.setVisibility(View.GONE);

		v.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {

                // Returning true for ACTION_DOWN and ACTION_CANCEL consumes the event; if the down
                // event were not consumed, the view would not receive the later ACTION_UP that
                // starts the gallery.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    overlayView.setVisibility(View.VISIBLE);
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    overlayView.setVisibility(View.GONE);

                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    overlayView.setVisibility(View.GONE);
                    Intent intent = new Intent(getActivity().getApplicationContext(), GridPicturedGalleryActivity.class);
                    getActivity().startActivity(intent);
                    return false;
                } else {
                    // Other actions, such as moves, are left unconsumed and do not change the
                    // overlay.
                    return false;
                }

                return true;
			}
			
		});
		
		TextView text = (TextView)v.findViewById(R.id.pictures_text_overlay);
        // Impact is loaded from the app's assets when the fragment is added, since that needs
        // getActivity(); otherwise Roboto bold is used as the fallback.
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

        if(VaremesseApplication.instagramGalleryIsDisabled()) {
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
