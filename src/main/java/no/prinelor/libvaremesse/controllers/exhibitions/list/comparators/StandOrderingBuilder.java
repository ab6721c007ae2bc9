/*
 * Supplies two shared static Guava orderings for stands: one by stand name and one by stand
 * number. Each ordering maps a stand to the upper-cased field, turns a null field into "", and
 * compares the results as natural strings.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.list.comparators;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;

import no.prinelor.libvaremesse.models.data.Stand;

public class StandOrderingBuilder {
    private static Ordering orderingByStandName = Ordering.natural().onResultOf(new Function<Stand, String>() {
        @Override
        public String apply(Stand input) {

            assert (input!=null);
            // Null names become "", so they sort before every named stand. Upper-casing makes
            // "abc" and "ABC" compare as equal.
            return input.getStandName()==null?"":input.getStandName().toUpperCase();
        }
    });
    private static Ordering orderingByStandNumber = Ordering.natural().onResultOf(new Function<Stand, String>() {
        @Override
        public String apply(Stand input) {

            assert (input!=null);
            // Uses the same mapping as the name ordering, so "a1" and "A1" tie.
            return input.getStandNumber()==null?"":input.getStandNumber().toUpperCase();
        }
    });

    public static Ordering getOrderingByName() {
        return orderingByStandName;
    }

    public static Ordering getOrderingByStandNumber() {
        return orderingByStandNumber;
    }
}
