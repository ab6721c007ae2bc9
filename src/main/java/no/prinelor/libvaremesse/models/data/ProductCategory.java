/*
 * Contract exposing a product category's display name and id.
 */
package no.prinelor.libvaremesse.models.data;

public interface ProductCategory {
    public String getProductCategoryName();
    public Long getProductCategoryId();
}
