/*
 * Indexes a fair's stands by exhibitor id in a static map. The map is built on first request
 * through optimizeExhibitorListIfNotAlreadyOptimized or replaced outright by setStandMap.
 */
package no.prinelor.libvaremesse.services.util;

import java.util.HashMap;
import java.util.Map;

import no.prinelor.libvaremesse.models.data.Fair;
import no.prinelor.libvaremesse.models.data.Stand;

public class ExhibitorHelper {
    private static Map<Long, Stand> standMap = null;

    public static void setStandMap(Fair fair) {
        if (fair != null) {
            standMap = new HashMap<>();
            for (Stand stand : fair.getStands()) {
                // Plain put, so for a repeated exhibitor id the last stand in the list wins.
                standMap.put(stand.getExhibitorId(), stand);
            }
        }
    }

    public static Map<Long, Stand> getStandMap() {
        return standMap;
    }

    public static void optimizeExhibitorListIfNotAlreadyOptimized(Fair fair) {
        if (getStandMap() == null) {
            setStandMap(fair);
        }
    }

    public static Stand getExhibitorById(Long index) {
        // Null before any map is built or for an unknown id.
        return getStandMap() == null ? null : getStandMap().get(index);
    }
}
