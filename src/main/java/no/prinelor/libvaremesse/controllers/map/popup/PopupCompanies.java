package no.prinelor.libvaremesse.controllers.map.popup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.exhibitions.detail.ExhibitorDetailActivity;
import no.prinelor.libvaremesse.models.data.Stand;

/**
 * Popup over the hall map listing the fair's exhibitors on one stand. A tap on an exhibitor opens
 * its detail screen.
 */
public class PopupCompanies extends DialogFragment {

  private static final String ARG_STAND_NUMBER = "standNumber";

  public static PopupCompanies newInstance(String standNumber) {
    PopupCompanies popup = new PopupCompanies();
    Bundle args = new Bundle();
    args.putString(ARG_STAND_NUMBER, standNumber);
    popup.setArguments(args);
    return popup;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout has its own title line.
    setStyle(DialogFragment.STYLE_NO_TITLE, 0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.map_popup_companies, container, false);
    String standNumber = getArguments().getString(ARG_STAND_NUMBER);

    TextView title = (TextView) view.findViewById(R.id.popupCompaniesTitle);
    title.setText(getString(R.string.map_popup_companies_title, standNumber));

    final PopupListAdapter adapter = new PopupListAdapter(getActivity(), getExhibitorsOnStand(standNumber));
    ListView listView = (ListView) view.findViewById(R.id.popupCompaniesList);
    listView.setEmptyView(view.findViewById(R.id.popupCompaniesEmpty));
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The detail screen reads the exhibitor from FairService, as from the exhibitor list.
        VaremesseApplication.getFairService().setExhibitorCurrentlySelectedForDetail(adapter.getItem(position));
        Intent intent = new Intent(getActivity(), ExhibitorDetailActivity.class);
        getActivity().startActivity(intent);
      }
    });
    return view;
  }

  /**
   * The fair's exhibitors whose stand number (the part before any slash) is the given one. Empty
   * while the fair has not arrived.
   */
  static List<Stand> getExhibitorsOnStand(String standNumber) {
    List<Stand> exhibitorsOnStand = new ArrayList<Stand>();
    List<Stand> exhibitors = VaremesseApplication.getFairService().getExhibitorsFromFair();
    if (exhibitors != null) {
      for (Stand exhibitor : exhibitors) {
        if (standNumber.equals(exhibitor.getStandNumber())) {
          exhibitorsOnStand.add(exhibitor);
        }
      }
    }
    return exhibitorsOnStand;
  }
}
