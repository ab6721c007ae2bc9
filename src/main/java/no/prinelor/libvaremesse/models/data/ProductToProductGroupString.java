/*
 * Singleton Guava Function mapping a product to the name of its product group, looked up by the
 * product's group id.
 */
package no.prinelor.libvaremesse.models.data;

import com.google.common.base.Function;

import no.prinelor.libvaremesse.services.util.ProductGroupHelper;

public enum ProductToProductGroupString implements Function<Product, String> {
    INSTANCE;

    public String apply(Product product) {
        assert product != null;
        return ProductGroupHelper.getProductGroupNameByIndex(product.getProductGroupId());
    }
}
