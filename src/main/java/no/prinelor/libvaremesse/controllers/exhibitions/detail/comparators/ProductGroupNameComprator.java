/*
 * Orders product groups by name with String.compareTo, a case-sensitive order in which "Zinc"
 * sorts before "apple".
 */
package no.prinelor.libvaremesse.controllers.exhibitions.detail.comparators;

import java.util.Comparator;

import no.prinelor.libvaremesse.models.data.ProductGroup;

public class ProductGroupNameComprator implements Comparator<ProductGroup> {
    @Override
    public int compare(ProductGroup o1, ProductGroup o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
