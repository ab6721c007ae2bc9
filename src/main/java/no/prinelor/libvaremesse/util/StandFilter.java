/*
 * Filters stand collections through Guava's lazy Collections2.filter views, then copies the
 * matches into a new list, which keeps the input order. The matching rules for stands are the
 * Stand methods each predicate calls.
 */
package no.prinelor.libvaremesse.util;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import no.prinelor.libvaremesse.models.data.Product;
import no.prinelor.libvaremesse.models.data.Stand;

public class StandFilter {

    public static List filterNumber (Collection original, final String numberToRemove) {
        Collection filteredStands = Collections2.filter(original, new Predicate() {
            @Override
            public boolean apply(Object o) {
                // Elements are compared through toString, so one is dropped only when its string
                // form equals numberToRemove exactly, case included.
                return !o.toString().equals(numberToRemove);
            }
        });
        // Copying runs the lazy filter once, so later changes to original do not show up in the
        // returned list.
        return new ArrayList<Stand>(filteredStands);
    }

	public static List matchingProductGroup(List stands, final Long id) {
		Collection filteredStands = Collections2.filter(stands, new Predicate() {
			@Override
			public boolean apply(Object o) {
				// Every element is cast to Stand, so the list must contain only stands or the copy
				// throws ClassCastException.
				return ((Stand)o).hasMatchingProductOrProductGroup(id);
			}
		});
		return Lists.newArrayList(filteredStands);
	}

	public static List matchingStandnameOrStandnumber(List stands, final String standNumberOrName) {
		Collection filteredStands = Collections2.filter(stands, new Predicate() {
			@Override
			public boolean apply(Object o) {
				return ((Stand)o).hasMatchingStandnameOrStandnumber(standNumberOrName);
			}
		});
		return Lists.newArrayList(filteredStands);
	}

	public static List matchingStandnameOrStandnumberOrProductName(List stands, final String nameNumberOrProduct, final Map<Long, Product> products) {
		Collection filteredStands = Collections2.filter(stands, new Predicate() {
			@Override
			public boolean apply(Object o) {
				// products is passed through so that a stand can also match by the names of its
				// products.
				return ((Stand)o).hasMatchingStandnameOrStandnumberOrProductName(nameNumberOrProduct, products);
			}
		});
		return Lists.newArrayList(filteredStands);
	}
}
