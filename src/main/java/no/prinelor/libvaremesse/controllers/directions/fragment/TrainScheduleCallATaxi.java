/*
 * Turns its whole view into a button that opens a dialog listing taxi companies and then places a
 * phone call to the chosen one. Picking row i in the dialog passes i to callTaxi, which dials
 * entry i of the number array. On devices without telephony, hideMe is called right after the view
 * is built.
 */
package no.prinelor.libvaremesse.controllers.directions.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.fragments.BaseFragment;

public class TrainScheduleCallATaxi extends BaseFragment {
    /**
     * Names shown in the dialog and numbers dialled are parallel arrays: index i of one belongs to
     * index i of the other, so both must change together and keep the same length.
     */
    private static final String[] TAXI_COMPANIES = {"Nedre Romerike Taxi", "NorgesTaxi", "Oslo Taxi"};
    private static final String[] TAXI_NUMBERS = new String[]{"+4767100060", "+4732867080", "+4722388090"};
    public TrainScheduleCallATaxi() {
        super(R.layout.directions_train_schedule_call_a_taxi);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = super.onCreateView(inflater, container, savedInstanceState);
        baseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayTaxiSelectorDialog();
            }
        });
        // Checked on every view creation; without the telephony feature the view is still built
        // and returned, after hideMe has been called.
        if (!getActivity().getBaseContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            hideMe();
        }
        return baseView;
    }

    private void displayTaxiSelectorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.directions_train_call_taxi_title)
                .setItems(TAXI_COMPANIES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        callTaxi(which);
                    }
                });
        builder.show();
    }

    /**
     * ACTION_CALL dials straight away rather than opening the dialer; any exception from building
     * or starting the intent is printed and otherwise ignored, so the user simply gets no call.
     */
    private void callTaxi(int which) {
        try {
            Intent callTaxiIntent = new Intent(Intent.ACTION_CALL);
            callTaxiIntent.setData(Uri.parse("tel:"+TAXI_NUMBERS[which]));
            startActivity(callTaxiIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
