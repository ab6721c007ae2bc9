/*
 * A button fragment for directions to the fair: its layout and the activity class it is tied to
 * are handed to BaseButtonFragment, and once the view exists the heading is switched to Roboto
 * medium.
 */
package no.prinelor.libvaremesse.controllers.directions.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.directions.to.DirectionsToFairActivity;
import no.prinelor.libvaremesse.controllers.fragments.BaseButtonFragment;
import no.prinelor.libvaremesse.util.Roboto;

public class DirectionsToFairFragment extends BaseButtonFragment {

    public DirectionsToFairFragment() {
        super(R.layout.directions_to_fair_fragment, DirectionsToFairActivity.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This id must exist in directions_to_fair_fragment; a null lookup would make setTypeface
        // throw.
        TextView textDirectionsToFair = (TextView) getView().findViewById(R.id.textDirectionsToFair);
        textDirectionsToFair.setTypeface(Roboto.medium());
    }
}
