/*
 * Home-screen button that opens TicketsListActivity and is hidden when the application reports
 * tickets in the app as disabled.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.os.Bundle;
import android.view.View;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.fragments.BaseButtonFragment;
import no.prinelor.libvaremesse.controllers.tickets.TicketsListActivity;

public class TicketsFragment extends BaseButtonFragment {

    public TicketsFragment() {
        super(R.layout.home_screen_fragment_tickets, TicketsListActivity.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check runs after the base class has set up the view, once per view creation rather
        // than on each resume.
        if(VaremesseApplication.ticketsInAppIsDisabled()) {
            hideMe();
        }
    }
}
