/*
 * Inflates the others-have-voted layout and makes a touch anywhere on it open the picture gallery
 * activity with the "competition" extra set to true.
 */
package no.prinelor.libvaremesse.controllers.visitorfavorite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.picturegallery.GridPicturedGalleryActivity;

public class OthersHaveVotedFragment extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.visitor_favorite_others_have_voted_fragment, null);
		if (view == null) {
			return null;
		}

        view.setOnTouchListener(new View.OnTouchListener() {
		 public boolean onTouch(View v, MotionEvent event) {

			 Intent competitionIntent = new Intent(getActivity().getApplicationContext(), GridPicturedGalleryActivity.class);
			 competitionIntent.putExtra("competition", true);
			 getActivity().startActivity(competitionIntent);

		 		// Returning false leaves the touch unconsumed, so the view's own touch handling
		 		// still runs.
		 		return false;
		 }
		});
		
		return view;
	}


}
