/*
 * Lets the app treat the products of one chosen product group as if they were product groups. Once
 * setProductGroupIdentifier has been called, the category list, the category map, a stand's group
 * ids and the group names all come from the fair's products whose group id equals that identifier.
 * Otherwise they come from ProductGroupHelper's real product groups. The product subset is built
 * lazily from VaremesseApplication's fair service on first use and then cached statically, so the
 * identifier must be set before that first use; later changes to the identifier or to the fair are
 * not reflected.
 */
package no.prinelor.libvaremesse.services.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.models.data.Fair;
import no.prinelor.libvaremesse.models.data.Product;
import no.prinelor.libvaremesse.models.data.ProductCategory;
import no.prinelor.libvaremesse.models.data.ProductGroup;
import no.prinelor.libvaremesse.models.data.Stand;

public class ProductGroupHackSwitch {
	
	/**
	 * Null means the switch is off; any non-null value turns it on.
	 */
	private static Long productGroupIdentifier;
    /**
     * Keyed by product id, built once and never cleared.
     */
    private static HashMap<Long, Product> productsDisguisedAsGroups;

	public static void setProductGroupIdentifier(int identifier) {
		// Widens the int, so 7 becomes 7L; any value, including 0, turns the switch on.
		productGroupIdentifier = new Long(new Integer(identifier).longValue());
	}

    public static List<ProductCategory> getAllProductCategories() {
        List<ProductCategory> productCategories;
        // Without the switch the real product groups are the categories.
        if (isUsingDisguisedProductGroups()) { // hack
            Map<Long, Product> disguisedProductGroups = getProductsDisguisedAsGroups();
            productCategories = new ArrayList<>();
            // The order follows the map's iteration, which HashMap leaves unspecified.
            for (Product productCategory : disguisedProductGroups.values()) {
                productCategories.add(productCategory);
            }
        } else { // no hack
            // Copies the real groups in unspecified map order; the call builds that map from the
            // fair if it has not been built yet.
            productCategories = new ArrayList<ProductCategory>(ProductGroupHelper.getProductGroupsAsMap().values());
        }
        return productCategories;
    }

	public static List<Long> getProductGroupIdsForStand(Stand item) {
		List<Long> productGroupIds;

		if (isUsingDisguisedProductGroups()) {
			// In this mode a stand's product ids take the place of its group ids, matching the
			// product-id keys of the disguised map.
			productGroupIds = item.getProducts();
		} else {
			productGroupIds = item.getProductGroups();
		}

		return productGroupIds;
	}
	
	public static boolean isUsingDisguisedProductGroups() {
		return productGroupIdentifier != null;
	}

	public static Long getProductGroupIdentifier() {
		return productGroupIdentifier;
	}

    public static Map<Long, ProductCategory> getProductCategoriesAsMap() {
        Map<Long, ProductCategory> result = new HashMap<Long, ProductCategory>();
        // The result is a fresh map, so callers may change it without touching either cache.
        if (isUsingDisguisedProductGroups()) { // hack
            Map<Long, Product> productGroups = getProductsDisguisedAsGroups();
            for (Long index : productGroups.keySet()) {
                result.put(index, productGroups.get(index));
            }
        } else { // no hack
            Map<Long, ProductGroup> productGroups = ProductGroupHelper.getProductGroupsAsMap();
            for (Long index : productGroups.keySet()) {
                result.put(index, productGroups.get(index));
            }
        }
        return result;
    }

	public static List<String> getListOfProductGroupNamesFromMagicProducts(List<Long> indices) {
        List<String> productGroupNamesList;
		// Null input gives an empty list, whereas ProductGroupHelper's real-group path gives a
		// list holding one empty string.
		if (indices == null) {
			productGroupNamesList = new ArrayList<>();
		} else {
			Map<Long, Product> productGroupIdentifiersToProductsMap = getProductsDisguisedAsGroups();
			productGroupNamesList = new ArrayList<>();
			for (Long i : indices) {
				Product p = productGroupIdentifiersToProductsMap.get(i);
				// Ids outside the chosen group are skipped silently, so the result can be shorter
				// than the input.
				if (p != null) {
					productGroupNamesList.add(p.getProductName());
				}
			}
			// Natural String order, so uppercase names sort before lowercase ones.
			Collections.sort(productGroupNamesList);
		}
		return productGroupNamesList;
	}	
	
	private static Map<Long, Product> getProductsDisguisedAsGroups() {
        if (productsDisguisedAsGroups == null) {
            Fair fair = VaremesseApplication.getFairService().getFair();
            productsDisguisedAsGroups = new HashMap<>();
            for (Product product : fair.getProducts()) {
                // Each product is keyed by its own product id; with the identifier 7L, a product
                // with group id 7 and product id 42 is stored under 42.
                if (product.getProductGroupId().equals(getProductGroupIdentifier())) {
                    productsDisguisedAsGroups.put(product.getProductId(), product);
                }
            }
        }
		return productsDisguisedAsGroups;
	}	
}
