/*
 * Holds one product as Gson reads it and lets it serve as a ProductCategory, answering the
 * category name and id with its own product name and id; productGroupId is kept as sent.
 */
package no.prinelor.libvaremesse.models.data;

import com.google.gson.annotations.SerializedName;

/**
 * A product; with ProductGroupHackSwitch on, products of one group stand in for product groups.
 */
public class Product implements ProductCategory {
    @SerializedName("product_id")
    private Long productId;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_group_id")
    private Long productGroupId;

    public Long getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public Long getProductGroupId() {
        return productGroupId;
    }

    @Override
    public String getProductCategoryName() {
        return getProductName();
    }

    @Override
    public Long getProductCategoryId() {
        return getProductId();
    }
}
