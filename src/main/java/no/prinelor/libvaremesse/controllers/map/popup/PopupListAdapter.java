/*
 * Binds a list of Stand objects to rows of the exhibitor_item layout for a list view. getView
 * inflates a row only when no recycled view is passed in, caches the row's child views in a
 * ViewHolder stored as the view's tag, and then fills the row for the stand at that position. Each
 * row looks up the contact, country, favourite flag and product-group names through the fair and
 * preferences services. The exhibitor logo is loaded by URL through the application's image
 * loader, with a placeholder image.
 */
package no.prinelor.libvaremesse.controllers.map.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.models.FavoriteExhibitor;
import no.prinelor.libvaremesse.models.data.Contact;
import no.prinelor.libvaremesse.models.data.Country;
import no.prinelor.libvaremesse.models.data.Stand;
import no.prinelor.libvaremesse.services.PreferencesService;
import no.prinelor.libvaremesse.util.ContactLogo;
import no.prinelor.libvaremesse.util.Roboto;

public class PopupListAdapter extends BaseAdapter {

  private final LayoutInflater inflater;
  /**
   * The caller's list is held as given, and getCount and getItem read it on every call.
   */
  private List<Stand> items;
  private Context context;


  public PopupListAdapter(Context context, List<Stand> items) {

    this.context = context;
    this.items = items;
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Stand getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    ViewHolder holder;

    // A recycled view already carries its ViewHolder and typefaces, so inflation and findViewById
    // run only for new rows.
    if (view == null) {
      // Create a new view into the list and assign to the view holder
      view = inflater.inflate(R.layout.exhibitor_item, viewGroup, false);
      holder = new ViewHolder();

      // Set view holder values
      // Company Name
      holder.companyName = (TextView) view.findViewById(R.id.companyNameTextView);
      holder.companyName.setTypeface(Roboto.condensed());
      // Location
      holder.location = (TextView) view.findViewById(R.id.locationTextView);
      holder.location.setTypeface(Roboto.regular());
      // Categories
      holder.categories = (TextView) view.findViewById(R.id.categoriesTextView);
      holder.categories.setTypeface(Roboto.bold());
      // Stand Number
      holder.standNumber = (TextView) view.findViewById(R.id.standNumberTextView);
      holder.standNumber.setTypeface(Roboto.regular());
      // Logo
      holder.companyLogo = (NetworkImageView) view.findViewById(R.id.companyLogoImageView);

      holder.exhibitorFavoriteMarked = (ImageView)view.findViewById(R.id.exhibitorFavoriteMarked);


      view.setTag(holder);
    } else {
      // Reuse a holder
      holder = (ViewHolder) view.getTag();
    }

    final Stand stand = getItem(position);

    if (stand != null){
      // Set header stand name
      holder.companyName.setText(stand.getStandName());

      // Get contact to get related information
      Contact currentContact = VaremesseApplication.getFairService().getContactById(stand.getContactId());
      if(currentContact != null){
        // Set the location details
        Country country = VaremesseApplication.getFairService().getCountryById(currentContact.getCountryId());
        // Location reads as "<country English name>, <city>".
        holder.location.setText(country.getEnglishName()+", "+currentContact.getCity());
      } else {
        // Cleared so that a recycled row does not keep a previous stand's location.
        holder.location.setText("");
      }

      FavoriteExhibitor faex = PreferencesService.getInstance(context.getApplicationContext()).getFavoriteExhibitorById(stand.getExhibitorId());
      // Hidden first because a recycled row may still show the marker from an earlier stand; it is
      // shown again only if the exhibitor is a favourite.
      holder.exhibitorFavoriteMarked.setVisibility(View.GONE);
      if(faex != null){
        holder.exhibitorFavoriteMarked.setVisibility(View.VISIBLE);
      }
      // Set the booth number
      holder.standNumber.setText(stand.getStandNumber());
      // Set categories
      List<String> listOfProductGroups = VaremesseApplication.getFairService().getListOfProductGroupsAsString(stand.getProductGroups());
      // With null product groups the categories text is empty; otherwise it lists the group names
      // from the fair service.
      holder.categories.setText(stand.getProductGroups() != null ? convertArrayCategoriesToString(listOfProductGroups) : "");

      // Set the correct logo for the exhibition
      // -- preload and define a placeholder
      String url = ContactLogo.getContactLogoUrl(stand.getContactId());

      // Default and error images are set before the URL, so the placeholder shows while the logo
      // loads and if loading fails.
      holder.companyLogo.setDefaultImageResId(R.drawable.placeholder_no_exhibitorlogo);
      holder.companyLogo.setErrorImageResId(R.drawable.placeholder_no_exhibitorlogo);
      holder.companyLogo.setImageUrl(url, VaremesseApplication.getImageLoader());
    }

    return view;
  }

  /**
   * Upper-cases each name and ends every name with a newline, including the last one: ["Food",
   * "toys"] gives "FOOD\nTOYS\n".
   */
  private String convertArrayCategoriesToString(List<String> listOfProductGroups) {

    StringBuilder result = new StringBuilder();

    for(String cat : listOfProductGroups){

      result.append(cat.toUpperCase().concat("\n"));
    }

    return result.toString();
  }


  /**
   * Holder object
   */
  private static class ViewHolder {
    public TextView headerText;
    /**
     * Child views of one inflated row, found once and kept in the row's tag so that rebinding a
     * recycled row skips the lookups.
     */
    public TextView companyName;
    public TextView location;
    public TextView categories;
    public TextView standNumber;
    public NetworkImageView companyLogo;
    public ImageView exhibitorFavoriteMarked;
  }
}
