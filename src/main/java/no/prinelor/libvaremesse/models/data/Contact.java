/*
 * Holds one contact record as Gson reads it from the fair data: each field takes the value of the
 * key in its SerializedName annotation, and the getters only read it back.
 */
package no.prinelor.libvaremesse.models.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Contact {
    @SerializedName("contact_id")
    private Long contactId;
    @SerializedName("country_id")
    private Long countryId;
    @SerializedName("postal_address")
    private String postalAddress;
    @SerializedName("zip_code")
    private String zipCode;
    @SerializedName("city")
    private String city;
    @SerializedName("phone")
    private String phone;
    /**
     * A list because the JSON may hold several addresses; like every field here it is null when
     * its key is absent, as Gson leaves missing fields unset.
     */
    @SerializedName("emails")
    private List<String> emails;

    public Long getContactId() {
        return contactId;
    }

    public Long getCountryId() {
        return countryId;
    }

    public String getPostalAddress() {
        return postalAddress;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getEmails() {
        return emails;
    }
}
