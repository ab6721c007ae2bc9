/*
 * Fills the header of the exhibitor detail screen for the exhibitor currently selected in the fair
 * service. It shows the name, location, postal address, phone, first email, logo and favorite
 * marker. The contact is looked up by the exhibitor's contact id, and the country by the contact's
 * country id. With no selected exhibitor, it logs an error and shows that text in the name field,
 * and it sets none of the other views. refreshFavoriteMarking is public so the marker can be
 * re-synced later. It needs onCreateView to have run first, since that assigns exhibitor and the
 * marker view, and it needs the fragment attached for getActivity.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;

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
import no.prinelor.libvaremesse.util.view.FadeInNetworkImageView;

public class TopDescriptionFragment extends Fragment {

    private Stand exhibitor;
    private ImageView exhibitorFavoriteMarked;

    public TopDescriptionFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// With a null parent, the root's layout_* attributes are not turned into layout params
		// against a container.
		@SuppressWarnings("ConstantConditions")
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.top_description_fragment, null, false);

        // set up ui elements
        TextView companyName = (TextView) rootView.findViewById(R.id.exhibitorDetailCompanyNameTextView);
        TextView location = (TextView) rootView.findViewById(R.id.exhibitorDetailLocationTextView);
        // Kept in a field because refreshFavoriteMarking updates it outside onCreateView.
        exhibitorFavoriteMarked = (ImageView) rootView.findViewById(R.id.exhibitorFavoriteMarked);

        companyName.setTypeface(Roboto.condensed());
        location.setTypeface(Roboto.regular());
        FadeInNetworkImageView logo = (FadeInNetworkImageView)rootView.findViewById(R.id.exhibitorDetailCompanyLogoImageView);


        exhibitor = VaremesseApplication.getFairService().getExhibitorCurrentlySelectedForDetail();
        // Every view other than the name keeps its layout defaults in this branch.
        if (exhibitor == null) {
        	String noExhibitorError = getString(R.string.no_exhibitor_found_error);
			Log.e("NVM", noExhibitorError);
			companyName.setText(noExhibitorError);
        }
        else {
	        companyName.setText(exhibitor.getStandName());
	        refreshFavoriteMarking();
			Contact contact = VaremesseApplication.getFairService().getContactById(exhibitor.getContactId());
			// The location line uses the English country name, so English name "Norway" and city
			// "Oslo" give "Norway, Oslo". The address block below uses getName instead.
			Country country = VaremesseApplication.getFairService().getCountryById(contact.getCountryId());
	        location.setText(String.format("%s, %s", country.getEnglishName(), contact.getCity()));

            TextView postalAddress =        (TextView) rootView.findViewById(R.id.textExhibitorDetailPostalAddress);
            TextView zipCodeAndCity =       (TextView) rootView.findViewById(R.id.textExhibitorDetailZipCodeAndCity);
            TextView countryName =          (TextView) rootView.findViewById(R.id.textExhibitorDetailCountryName);
            TextView phone =                (TextView) rootView.findViewById(R.id.textExhibitorPhoneNumber);
            TextView firstEmail =           (TextView) rootView.findViewById(R.id.textExhibitorEmail);

            postalAddress.setText(contact.getPostalAddress());
            // The zip code and city are joined by a space, for example "1234 Oslo".
            zipCodeAndCity.setText(String.format("%s %s", contact.getZipCode(), contact.getCity()));
            countryName.setText(country.getName());

            populatePhoneNumber(contact.getPhone(), phone);
            populateEmail(contact.getEmails(), firstEmail);

			// The logo URL comes from the contact id alone. The same placeholder shows while the
			// image loads and when loading fails, and the app-wide image loader fetches it.
			String logoUrl = ContactLogo.getContactLogoUrl(exhibitor.getContactId());
			logo.setDefaultImageResId(R.drawable.placeholder_no_exhibitorlogo);
			logo.setErrorImageResId(R.drawable.placeholder_no_exhibitorlogo);
	        logo.setImageUrl(logoUrl, VaremesseApplication.getImageLoader());
        }

        return rootView;
    }

    /**
     * Only the first address is shown, as "Mail: " plus the address. A null or empty list sets the
     * view to GONE, so it takes no space in the layout.
     */
    private void populateEmail(List<String> emails, TextView firstEmail) {
        if(emails != null && emails.size() > 0) {
            firstEmail.setText("Mail: " + emails.get(0));
        }else {
            firstEmail.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty number hides the row with GONE. Otherwise the row reads "Tel: " followed by
     * the number.
     */
    private void populatePhoneNumber(String phoneNo, TextView phone) {
        if(!Strings.isNullOrEmpty(phoneNo)) {
            phone.setText("Tel: " + phoneNo);
        } else {
            phone.setVisibility(View.GONE);
        }
    }

    /**
     * A favorite is whatever the preferences service returns for the exhibitor id. INVISIBLE
     * rather than GONE keeps the marker's space, so the header does not shift when the marker is
     * toggled.
     */
    public void refreshFavoriteMarking() {
        PreferencesService ps = PreferencesService.getInstance(getActivity().getApplicationContext());
        FavoriteExhibitor favorite = ps.getFavoriteExhibitorById(exhibitor.getExhibitorId());
        exhibitorFavoriteMarked.setVisibility(favorite != null ? View.VISIBLE : View.INVISIBLE);
    }
}
