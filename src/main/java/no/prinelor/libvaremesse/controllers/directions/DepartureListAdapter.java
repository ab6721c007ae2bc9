package no.prinelor.libvaremesse.controllers.directions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.common.collect.FluentIterable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.models.data.Departure;
import no.prinelor.libvaremesse.services.NsbTrainScheduleService;

/**
 * Populates ListView with Departure objects;
 * uses directions_train_schedule_list_item.xml
 */

public class DepartureListAdapter extends BaseAdapter {
    private Context context;
    private FluentIterable<Departure> departures;

    public DepartureListAdapter(Context context, List<Departure> departuresList) {
        // FluentIterable.filter gives a lazy view, not a copy. size() and get() walk
        // departuresList and re-apply avoidOperators() on each call. Later changes to that list
        // show through.
        this.departures = FluentIterable.from(departuresList).filter(Departure.avoidOperators());
        this.context = context;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return departures.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return departures.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the filtered data changes.
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder vh;

        // A row is inflated only when there is no recycled view. The holder is kept in the tag, so
        // recycled rows skip findViewById.
        if (rowView == null) {
            // get layout from directions_train_schedule_list_item.xml
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.directions_train_schedule_list_item, parent, false);


            // cache view refs
            vh = new ViewHolder();
            vh.textDepartureName = (TextView) rowView.findViewById(R.id.textTrainName);
            vh.textDepartureTime = (TextView) rowView.findViewById(R.id.textTrainDepartureTime);
            vh.textPlatformName = (TextView) rowView.findViewById(R.id.textTrainPlatform);
            rowView.setTag(vh);
        } else {
            vh = (ViewHolder) rowView.getTag();
        }

        // set list data
        Departure departure = departures.get(position);

        if (departure != null) {
            // separate name from lineRef and send code to NsbTrainScheduleService for name lookup
            String lineReferenceName = getLineRefStripped(departure.getLineRef());
            // The lookup is made with only the part of lineRef after the first hyphen.
            String fullStationName = NsbTrainScheduleService.getStationNameByName(lineReferenceName);

            vh.textDepartureName.setText(fullStationName);
            vh.textPlatformName.setText(departure.getDeparturePlatformName());
            vh.textDepartureTime.setText(getDepartureTimeCorrectlyFormatted(departure.getExpectedDepartureTime()));
        }

        return rowView;
    }


    /**
     * Keeps everything after the first hyphen, e.g. "AB-L12" gives "L12" and "A-B-C" gives "B-C".
     * Without a hyphen the input comes back unchanged.
     */
    private String getLineRefStripped(String lineRef) {
        int splitAtIndex = lineRef.indexOf("-");
        if (splitAtIndex != -1) {
            return lineRef.substring(splitAtIndex + 1);
        }

        return lineRef;

    }

    /**
     * Takes a "yyyy-MM-dd HH:mm:ss" string and returns only "HH:mm", e.g. a time part of 14:05:30
     * gives "14:05". The return in finally sets the result on both paths: the formatted time, or
     * "NA:NA" when parsing fails.
     */
    private String getDepartureTimeCorrectlyFormatted(String departureTime) {

        // New formatters are made on each call, so no SimpleDateFormat instance is shared between
        // calls.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date departureTimeAsDate = null;

        try {
            departureTimeAsDate = formatter.parse(departureTime);
            return sdf.format(departureTimeAsDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            return departureTimeAsDate != null ? sdf.format(departureTimeAsDate) : "NA:NA";
        }
    }

    static class ViewHolder {
        TextView textDepartureName;
        TextView textPlatformName;
        TextView textDepartureTime;

    }

}
