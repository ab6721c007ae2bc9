/*
 * Orders products by product name with String.compareTo, a case-sensitive comparison in which
 * "Zeta" sorts before "alpha".
 */
package no.prinelor.libvaremesse.controllers.exhibitions.detail.comparators;

import java.util.Comparator;

import no.prinelor.libvaremesse.models.data.Product;

public class ProductNameComparator implements Comparator<Product> {
    @Override
    public int compare(Product lhs, Product rhs) {
        return lhs.getProductName().compareTo(rhs.getProductName());
    }
}
