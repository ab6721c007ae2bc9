/*
 * Orders stands by stand number as text, so "10" sorts before "9".
 */
package no.prinelor.libvaremesse.controllers.exhibitions.list.comparators;

import java.util.Comparator;

import no.prinelor.libvaremesse.models.data.Stand;

/**
 * Class comparing stands by stand number
 */
public class StandSortByStandNumberComparator implements Comparator<Stand> {

    @Override
    public int compare(Stand stand, Stand stand2) {
        // A null stand number on either stand throws NullPointerException.
        return stand.getStandNumber().compareTo(stand2.getStandNumber());
    }

}
