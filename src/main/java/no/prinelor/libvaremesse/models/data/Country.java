package no.prinelor.libvaremesse.models.data;

import com.google.gson.annotations.SerializedName;

public class Country {
    @SerializedName("country_id")
    private Long countryId;
    /**
     * The name in the fair's own language; englishName is the one lists group by.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("english_name")
    private String englishName;

    public Long getCountryId() {
        return countryId;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }
}
