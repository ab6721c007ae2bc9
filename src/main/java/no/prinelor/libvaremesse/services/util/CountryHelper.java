/*
 * Caches a fair's countries in a static map keyed by country id, used to look up a country or its
 * name. Lookups return null before the map exists or for an unknown id.
 */
package no.prinelor.libvaremesse.services.util;

import java.util.HashMap;
import java.util.Map;

import no.prinelor.libvaremesse.models.data.Country;
import no.prinelor.libvaremesse.models.data.Fair;

public class CountryHelper {
    private static Map<Long, Country> countriesAsMap = null;

    public static void setCountriesAsMap(Fair fair) {
        if (fair != null) {
            // The map is reused, not replaced, so calling again with another fair only adds ids
            // that are not already present.
            if(countriesAsMap == null) {
                countriesAsMap = new HashMap<>();
            }
            for (Country country : fair.getCountries()) {
                // For a repeated id, the first country in the list is kept.
                if (!countriesAsMap.containsKey(country.getCountryId())) {
                    countriesAsMap.put(country.getCountryId(), country);
                }
            }
        }
    }

    public static void optimizeCountriesIfNotAlreadyOptimized(Fair fair) {
        if (countriesAsMap == null) {
            setCountriesAsMap(fair);
        }
    }

    public static String getCountryNameByIndex(Long index) {
        // A country stored with a null name yields null, the same result as a missing id.
        return countriesAsMap == null ? null : countriesAsMap.containsKey(index) ? countriesAsMap.get(index).getName() : null;
    }

    public static Country getCountryByIndex(Long index) {
        return countriesAsMap == null ? null : countriesAsMap.containsKey(index) ? countriesAsMap.get(index) : null;
    }
}
