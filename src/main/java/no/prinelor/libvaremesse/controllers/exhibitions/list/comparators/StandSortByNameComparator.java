/*
 * Orders stands by name using plain, case-sensitive string comparison.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.list.comparators;

import java.util.Comparator;

import no.prinelor.libvaremesse.models.data.Stand;

/**
 * Class to sort stands by name
 */
public class StandSortByNameComparator implements Comparator<Stand> {

    @Override
    public int compare(Stand stand, Stand stand2) {
        // Concatenating with "" turns a null name into the text "null", which then sorts as that
        // word instead of throwing.
        return (""+stand.getStandName()).compareTo(""+stand2.getStandName());
    }

}
