/*
 * Holds one product group as a ProductCategory; getName cuts a configured prefix off the name when
 * the application has prefix removal on and the name starts with it, so prefix "X " turns "X
 * Furniture" into "Furniture".
 */
package no.prinelor.libvaremesse.models.data;

import com.google.gson.annotations.SerializedName;

import no.prinelor.libvaremesse.application.VaremesseApplication;

public class ProductGroup implements ProductCategory {
    @SerializedName("id")
    private Long id;
    @SerializedName("name")
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        if (VaremesseApplication.shouldRemoveProductGroupPrefix() && name.startsWith(VaremesseApplication.getProductGroupPrefixToRemove())) {
            return name.substring(VaremesseApplication.getProductGroupPrefixToRemove().length());
        }
        return name;
    }

    @Override
    public String getProductCategoryName() {
        return getName();
    }

    @Override
    public Long getProductCategoryId() {
        return getId();
    }
}
