package no.prinelor.libvaremesse.models.data;

import com.google.gson.annotations.SerializedName;

public class ProductGroup implements ProductCategory {
    @SerializedName("id")
    private Long id;
    @SerializedName("name")
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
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
