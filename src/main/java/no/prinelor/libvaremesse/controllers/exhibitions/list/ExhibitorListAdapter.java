/*
 * Turns a sorted map of header to stands into expandable-list data: each entry becomes one group
 * in the map's key order and each stand one child row. Row views are recycled through a ViewHolder
 * kept in each view's tag, so a bind must reset every field an earlier stand may have set. Child
 * binding looks up favourite status, contact and country, product groups and the logo URL through
 * the shared services each time a row is shown.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.models.FavoriteExhibitor;
import no.prinelor.libvaremesse.models.data.Contact;
import no.prinelor.libvaremesse.models.data.Country;
import no.prinelor.libvaremesse.models.data.Stand;
import no.prinelor.libvaremesse.models.list.ExpandableListModel;
import no.prinelor.libvaremesse.services.PreferencesService;
import no.prinelor.libvaremesse.services.util.ProductGroupHackSwitch;
import no.prinelor.libvaremesse.util.ContactLogo;
import no.prinelor.libvaremesse.util.Roboto;

public class ExhibitorListAdapter extends BaseExpandableListAdapter {

    /**
     * Shared by both row kinds: group rows fill only headerText, child rows the other fields.
     */
    private static class ViewHolder {
        public TextView headerText;
        public TextView companyName;
        public TextView location;
        public TextView categories;
        public TextView standNumber;
        public NetworkImageView companyLogo;
        public ImageView exhibitorFavoriteMarked;
    }

    /**
     * Replaced in the constructor; index n here is group n in the list.
     */
    private List<ExpandableListModel<Stand>> items = new ArrayList<ExpandableListModel<Stand>>();

    private final LayoutInflater inflater;
    private Context context;

    float scaledDensity;

    public ExhibitorListAdapter(Context context, SortedMap<String, List<Stand>> items) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        buildExpandableListModelsFromSortedMap(items);

        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Upper-cases each name and ends each with a newline, so food and wine give FOOD and WINE on
     * separate lines with a trailing newline; an empty list gives an empty string.
     */
    private String convertArrayCategoriesToString(List<String> dataList) {

        StringBuilder strBuilder = new StringBuilder();

        for (String data : dataList) {
            strBuilder.append(data.toUpperCase().concat("\n"));
        }
        return strBuilder.toString();
    }

    @Override
    public Stand getChild(int groupPosition, int childPosition) {
        // The group index picks a model, then the child index picks a stand in it; an out-of-range
        // index throws IndexOutOfBoundsException.
        return items.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the position inside the group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        final View v;

        // The ViewHolder allows to avoid the use of findViewById()
        // for each getView() call which greatly improves performance
        ViewHolder holder;

        if (convertView == null) {
            // Inflated against the parent for its layout parameters but not attached, since the
            // list attaches rows itself.
            v = inflater.inflate(R.layout.exhibitor_item, parent, false);
            holder = new ViewHolder();

            holder.companyName = (TextView) v.findViewById(R.id.companyNameTextView);
            holder.companyName.setTypeface(Roboto.condensed());

            holder.location = (TextView) v.findViewById(R.id.locationTextView);
            holder.location.setTypeface(Roboto.regular());

            holder.categories = (TextView) v.findViewById(R.id.categoriesTextView);
            holder.categories.setTypeface(Roboto.bold());

            holder.standNumber = (TextView) v.findViewById(R.id.standNumberTextView);
            holder.standNumber.setTypeface(Roboto.regular());

            holder.companyLogo = (NetworkImageView) v.findViewById(R.id.companyLogoImageView);

            holder.exhibitorFavoriteMarked = (ImageView) v.findViewById(R.id.exhibitorFavoriteMarked);

            v.setTag(holder);
        } else {
            v = convertView;
            // We know that the converted view has an ViewHolder set.
            // No need to check for null condition.
            holder = (ViewHolder) v.getTag();
        }

        // Make sure that we have an position with stand info in it.
        Stand item = items.get(groupPosition).getItems().get(childPosition);

        // A null stand leaves the row as it was, including text from any recycled view.
        if (item != null) {

            // 27 is passed as the limit for the truncated name.
            holder.companyName.setText(item.getTruncatedStandName(27));
            Log.d("NVM", "Company name " + holder.companyName.getText() + " item "
                    + item.getStandName());

            FavoriteExhibitor favoriteExhibitor = PreferencesService
                    .getInstance(context.getApplicationContext()).getFavoriteExhibitorById(
                        item.getExhibitorId());

            // Reset to hidden first, because a recycled row may still show the mark of a favourite
            // stand.
            holder.exhibitorFavoriteMarked.setVisibility(View.GONE);
            if (favoriteExhibitor != null) {
                holder.exhibitorFavoriteMarked.setVisibility(View.VISIBLE);
            }

            Contact contact = VaremesseApplication.getFairService().getContactById(
                item.getContactId());
            // Without a contact the location is blanked so a recycled row shows no old place; with
            // one it reads the country's English name, a comma, then the city.
            if (contact != null) {
                Country country = VaremesseApplication.getFairService().getCountryById(
                    contact.getCountryId());
                holder.location.setText(country.getEnglishName() + ", " + contact.getCity());
            } else {
                holder.location.setText("");
            }

            holder.standNumber.setText(item.getStandNumber());

            // The ids helper is called twice here; the names are joined only when it returns
            // non-null, otherwise the text is blanked.
            List<String> productGroups = VaremesseApplication.getFairService()
                    .getListOfProductGroupsAsString(ProductGroupHackSwitch.getProductGroupIdsForStand(item));

            String categoriesText = "";
            if (ProductGroupHackSwitch.getProductGroupIdsForStand(item) != null) {
                categoriesText = convertArrayCategoriesToString(productGroups);
            }

            holder.categories.setText(categoriesText);
            Log.d("NVM", "Item has logo " + item.isHasLogo());
            // The placeholder shows while the logo loads and if loading fails.
            if (item.isHasLogo()) {
                String imageUrl = ContactLogo.getContactLogoUrl(item.getContactId());
                holder.companyLogo.setDefaultImageResId(R.drawable.placeholder_no_exhibitorlogo);
                holder.companyLogo.setErrorImageResId(R.drawable.placeholder_no_exhibitorlogo);
                holder.companyLogo.setImageUrl(imageUrl, VaremesseApplication.getImageLoader());
            } else {
                // Without a logo the placeholder shows, also in a row recycled from a stand with one.
                holder.companyLogo.setDefaultImageResId(R.drawable.placeholder_no_exhibitorlogo);
                holder.companyLogo.setImageUrl(null, VaremesseApplication.getImageLoader());
            }
        }

        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).getItems().size();
    }

    @Override
    public ExpandableListModel<Stand> getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {

        final View v;

        // Again a ViewHolder to avoid repeated findViewById() calls.
        ViewHolder holder;

        if (convertView == null) {
            v = inflater.inflate(R.layout.exhibitor_section, parent, false);
            holder = new ViewHolder();

            holder.headerText = (TextView) v.findViewById(R.id.sectionHeaderTextView);
            holder.headerText.setTypeface(Roboto.bold());

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        // Headers are shown upper-cased, whatever case the map key has.
        String header = getGroup(groupPosition).getHeader().toUpperCase();
        holder.headerText.setText(header);

        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps the SortedMap's key order, so groups appear sorted by header, and a null map gives
     * zero groups. The field is set and also returned, but the constructor ignores the return
     * value.
     */
    private List<ExpandableListModel<Stand>> buildExpandableListModelsFromSortedMap(
            SortedMap<String, List<Stand>> sortedMap) {

        if (sortedMap == null) {
            items = new ArrayList<ExpandableListModel<Stand>>(0);
        } else {
            items = new ArrayList<ExpandableListModel<Stand>>(sortedMap.keySet().size());
        }

        if (sortedMap == null) {
            return items;
        } else {

            for (Map.Entry<String, List<Stand>> entry : sortedMap.entrySet()) {
                items.add(new ExpandableListModel<Stand>(entry.getKey(), entry.getValue()));
            }

            return items;
        }
    }
}
