/*
 * A button fragment for directions away from the fair: its layout and the activity class it is
 * tied to are handed to BaseButtonFragment, and once the view exists the heading text is switched
 * to Roboto medium.
 */
package no.prinelor.libvaremesse.controllers.directions.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.directions.from.DirectionsFromFairActivity;
import no.prinelor.libvaremesse.controllers.fragments.BaseButtonFragment;
import no.prinelor.libvaremesse.util.Roboto;

public class DirectionsFromFairFragment extends BaseButtonFragment {
    public DirectionsFromFairFragment() {
        super(R.layout.directions_from_fair_fragment, DirectionsFromFairActivity.class);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The heading id must exist in directions_from_fair_fragment, or findViewById returns null
        // and setTypeface throws.
        TextView textDirectionsFromFair = (TextView) getView().findViewById(R.id.textDirectionsFromFair);
        textDirectionsFromFair.setTypeface(Roboto.medium());
    }

}
