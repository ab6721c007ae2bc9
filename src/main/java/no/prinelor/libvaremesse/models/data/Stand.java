/*
 * Exhibitor stand as deserialized by Gson from snake_case JSON keys, with helpers for display and
 * search. The text getters choose Norwegian or English by the device locale's country and fall
 * back to the other language when the preferred text is empty. The search helpers match a query
 * against stand name, stand number, product and product-group ids, or product names from a map the
 * caller supplies. getCountry resolves the country through the contact and country lookup helpers.
 */
package no.prinelor.libvaremesse.models.data;

import android.content.Context;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import no.prinelor.libvaremesse.services.util.ContactHelper;
import no.prinelor.libvaremesse.services.util.CountryHelper;

public class Stand {
    /**
     * Single-character ellipsis appended by getTruncatedStandName.
     */
    final String ELLIPSIS = new String("\u2026");
    /**
     * The annotations map each field to its snake_case JSON key.
     */
    @SerializedName("contact_id")
    private Long contactId;
    @SerializedName("exhibitor_id")
    private Long exhibitorId;
    @SerializedName("is_new")
    private boolean isNew;
    @SerializedName("stand_number")
    private String standNumber;
    @SerializedName("stand_name")
    private String standName;
    @SerializedName("info_teaser_no")
    private String infoTeaserNorwegian;
    @SerializedName("info_teaser_en")
    private String infoTeaserEnglish;
    @SerializedName("info_body_no")
    private String infoBodyNorwegian;
    @SerializedName("info_body_en")
    private String infoBodyEnglish;
    @SerializedName("has_logo")
    private boolean hasLogo;
    @SerializedName("product_groups")
    private List<Long> productGroups;
    /**
     * It has no SerializedName, so Gson reads it from the JSON key products.
     */
    private List<Long> products;
    @SerializedName("profile_page")
    private String profilePage;

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public Long getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(Long exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getStandNumber() {
        // Only the text before the first slash is returned, e.g. "A12/A13" gives "A12".
        return standNumber != null && standNumber.contains("/") ? standNumber.substring(0, standNumber.indexOf("/")) : standNumber;
    }

    public void setStandNumber(String standNumber) {
        this.standNumber = standNumber;
    }

    public String getStandName() {
        return standName;
    }

    public void setStandName(String standName) {
        this.standName = standName;
    }

    public String getInfoTeaserNorwegian() {
        return infoTeaserNorwegian;
    }

    public void setInfoTeaserNorwegian(String infoTeaserNorwegian) {
        this.infoTeaserNorwegian = infoTeaserNorwegian;
    }

    public String getInfoTeaserEnglish() {
        return infoTeaserEnglish;
    }

    public void setInfoTeaserEnglish(String infoTeaserEnglish) {
        this.infoTeaserEnglish = infoTeaserEnglish;
    }

    public String getInfoBodyNorwegian() {
        return infoBodyNorwegian;
    }

    public void setInfoBodyNorwegian(String infoBodyNorwegian) {
        this.infoBodyNorwegian = infoBodyNorwegian;
    }

    public String getInfoBodyEnglish() {
        return infoBodyEnglish;
    }

    public void setInfoBodyEnglish(String infoBodyEnglish) {
        this.infoBodyEnglish = infoBodyEnglish;
    }

    public boolean isHasLogo() {
        return hasLogo;
    }

    public void setHasLogo(boolean hasLogo) {
        this.hasLogo = hasLogo;
    }

    public List<Long> getProducts() {
        return products;
    }

    public void setProducts(List<Long> products) {
        this.products = products;
    }

    public List<Long> getProductGroups() {
        return productGroups;
    }

    public void setProductGroups(List<Long> productGroups) {
        this.productGroups = productGroups;
    }

    public String getTeaserInfoInPreferredOrAlternativeLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String preferredInfoTeaser;
        String alternativeInfoTeaser;

        // Only the country is checked, so a locale with country NO prefers Norwegian whatever its
        // language. On an en_US device, for example, an empty English teaser falls back to the
        // Norwegian one, which may itself be null.
        if (locale.getCountry().equals("NO")) {
            preferredInfoTeaser = getInfoTeaserNorwegian();
            alternativeInfoTeaser = getInfoTeaserEnglish();
        } else {
            preferredInfoTeaser = getInfoTeaserEnglish();
            alternativeInfoTeaser = getInfoTeaserNorwegian();
        }

        if (preferredInfoTeaser != null && preferredInfoTeaser.length() > 0) {
            return preferredInfoTeaser;
        }

        return alternativeInfoTeaser;
    }

    public String getInfoBodyInPreferredOrAlternativeLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String preferredInfoBody;
        String alternativeInfoBody;

        // Uses the same country-based choice and null-or-empty fallback as the teaser.
        if (locale.getCountry().equals("NO")) {
            preferredInfoBody = getInfoBodyNorwegian();
            alternativeInfoBody = getInfoBodyEnglish();
        } else {
            preferredInfoBody = getInfoBodyEnglish();
            alternativeInfoBody = getInfoBodyNorwegian();
        }

        if (preferredInfoBody != null && preferredInfoBody.length() > 0) {
            return preferredInfoBody;
        }

        return alternativeInfoBody;
    }

    public boolean hasMatchingProductOrProductGroup(Long productId) {
        // && binds tighter than ||, so the one id is looked up in products and then in
        // productGroups, with each list guarded against null.
        return getProducts() != null && getProducts().contains(productId) ||
                getProductGroups() != null && getProductGroups().contains(productId);
    }

    public boolean hasMatchingStandnameOrStandnumber(String value) {
        // Concatenating with "" turns null into the text "null", so a null query or field does not
        // throw, and a null query matches a null field.
        String lowerCaseValue = ("" + value).toLowerCase();
        String lowerCaseStandname = ("" + getStandName()).toLowerCase();
        String lowerCaseStandNumber = ("" + getStandNumber()).toLowerCase();
        // Containment runs both ways: query "a1" matches number "A12", and so does query "hall
        // a12". An empty query, or an empty name or number, is contained in every string and so
        // matches any stand.
        return Objects.equal(lowerCaseValue, lowerCaseStandname) || Objects.equal(lowerCaseValue, lowerCaseStandNumber) || lowerCaseStandname.contains(lowerCaseValue) || lowerCaseValue.contains(lowerCaseStandname) || lowerCaseStandNumber.contains(lowerCaseValue) || lowerCaseValue.contains(lowerCaseStandNumber);
    }

    /**
     * Product names are compared exactly and case-sensitively, unlike the stand checks. Ids
     * missing from the map are skipped, and the map must be non-null when the stand lists
     * products.
     */
    public boolean hasMatchingStandnameOrStandnumberOrProductName(String value, Map<Long, Product> products) {
        boolean matchesStandnameOrStandnumber = hasMatchingStandnameOrStandnumber(value);
        if (matchesStandnameOrStandnumber)
            return true;
        if (getProducts() != null) {
            for (Long productId : getProducts()) {
                if (products.get(productId) != null) {
                    String productName = products.get(productId).getProductName();
                    if (Objects.equal(productName, value))
                        return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    public String getTruncatedStandName(int maxChars) {
        String fullStandName = getStandName();
        // A name of exactly maxChars is kept whole; e.g. "Nordic Foods" with maxChars 6 gives
        // "Nordic" plus the ellipsis.
        if (fullStandName != null && fullStandName.length() > maxChars) {
            return fullStandName.substring(0, maxChars) + ELLIPSIS;
        } else {
            return fullStandName;
        }
    }

    public String getProfilePage() {
        return profilePage;
    }

    public void setProfilePage(String profilePage) {
        this.profilePage = profilePage;
    }

    public Country getCountry() {
        // Requires the contact lookup to return a contact for this id, since its country id is
        // read without a null check.
        Contact contact = ContactHelper.getContactById(getContactId());
        return CountryHelper.getCountryByIndex(contact.getCountryId());
    }
}
