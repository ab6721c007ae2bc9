/*
 * Caches the fair's product groups in a static map keyed by group id and resolves ids to groups or
 * names, and names back to groups. getProductGroupsAsMap builds the map on demand from
 * VaremesseApplication's fair service, while setProductGroupsAsMap replaces it from a given fair.
 * Name lists for ids are routed through ProductGroupHackSwitch, which substitutes products for
 * groups while its identifier is set. Several lookups dereference the map entry directly, so ids
 * passed to them must exist in the map.
 */
package no.prinelor.libvaremesse.services.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.models.data.Fair;
import no.prinelor.libvaremesse.models.data.ProductCategory;
import no.prinelor.libvaremesse.models.data.ProductGroup;

public class ProductGroupHelper {
    private static Map<Long, ProductGroup> productGroupsAsMap = null;
    
    public static boolean isProductGroupsAsMapNull(){
        return productGroupsAsMap == null;
    }

    public static ProductCategory getProductCategoryFromProductGroupName(String selectedItem) {
        ProductCategory resultCategory = null;
        // Reads the field directly rather than through getProductGroupsAsMap, so the map must
        // already be built. Returns the first name match in HashMap iteration order, or null if
        // none matches.
        for(Map.Entry<Long, ProductGroup> productGroupEntry : productGroupsAsMap.entrySet()) {
            ProductGroup productGroup = productGroupEntry.getValue();
            if (productGroup.getName().equals(selectedItem)) {
                resultCategory = productGroup;
                break;
            }
        }
        return resultCategory;
    }

    public static Map<Long, ProductGroup> getProductGroupsAsMap() {
        if (productGroupsAsMap == null) {
            Fair fair = VaremesseApplication.getFairService().getFair();
            // If the fair service returns null, the map stays null and null is returned.
            setProductGroupsAsMap(fair);
        }
        return productGroupsAsMap;
    }

    public static void setProductGroupsAsMap(Fair fair) {
        if (fair != null) {
            productGroupsAsMap = new HashMap<>(fair.getProductGroups().size());
            for (ProductGroup productGroup : fair.getProductGroups()) {
                // For a repeated group id the last group wins.
                productGroupsAsMap.put(productGroup.getId(), productGroup);
            }
        }
    }

    public static List<String> getListOfProductGroupNamesFromListOfIndexes(List<Long> list) {
        List<String> names;
        if (ProductGroupHackSwitch.isUsingDisguisedProductGroups()) {
            names = ProductGroupHackSwitch.getListOfProductGroupNamesFromMagicProducts(list);
        } else { // no hack
            names = getListOfProductGroupNamesFromActualProductGroups(list);
        }
        return names;
    }

    private static List<String> getListOfProductGroupNamesFromActualProductGroups(List<Long> list) {
        List<String> names;
        if(list == null) {
            names = new ArrayList<>();
            // A null list yields a single empty string rather than an empty list.
            names.add("");
        } else {
            names = new ArrayList<>(list.size());
            for (Long i : list) {
                // Every id must be present, since getProductGroupNameByIndex calls getName on the
                // lookup result without a null check.
                names.add(getProductGroupNameByIndex(i));
            }
            Collections.sort(names);
        }
        return names;
    }

    public static List<ProductGroup> getListOfProductGroupsFromListOfIndexes(List<Long> selectedProductTypes) {
        // The list must not be null, and every id must be known, because the comparator below
        // calls getName on each element.
        List<ProductGroup> result = new ArrayList<>(selectedProductTypes.size());
        for(Long productId : selectedProductTypes) {
            result.add(getProductGroupsAsMap().get(productId));
        }

        // String.compareTo orders by character code, so "Zinc" sorts before "apple".
        Collections.sort(result, new Comparator<ProductGroup>() {
            @Override
            public int compare(ProductGroup productGroup, ProductGroup productGroup2) {
                return productGroup.getName().compareTo(productGroup2.getName());
            }
        });

        return result;
    }

    public static String getProductGroupNameByIndex(Long index) {
        Map<Long, ProductGroup> productGroupMap = getProductGroupsAsMap();
        return productGroupMap.get(index).getName();
    }

    public static String getProductNameByIndex(Long index) {
        // Reads the same product group map as getProductGroupNameByIndex, but returns null for an
        // unknown id or an unbuilt map instead of throwing.
        return getProductGroupsAsMap() == null ? null : getProductGroupsAsMap().containsKey(index) ? getProductGroupsAsMap().get(index).getName() : null;
    }
}
