/*
 * Gives access to the fair's products in two ways: a fresh list copied from the fair service on
 * every call, or a static map keyed by product id that is built on first use and reused. It also
 * resolves ids to products or product names; lookups return null for unknown ids.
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

public class ProductHelper {
    private static Map<Long,Product> productsAsMap = null;
    
    
	public static boolean isProductsAsMapNull(){
		return productsAsMap == null;
	}
	
	public static List<Product> getProductList(){
		Fair fair = VaremesseApplication.getFairService().getFair();
		
		// A new list on each call, so callers may modify it without affecting the fair's own
		// collection.
		List<Product> listOfProducts = new ArrayList<Product>();
		
		for(Product product:fair.getProducts()){
			listOfProducts.add(product);
		}
		return listOfProducts;
	}
	
	public static Map<Long,Product> getProductsAsMap(){
		if(productsAsMap == null){
			Fair fair = VaremesseApplication.getFairService().getFair();
			setProductsAsMap(fair);
		}
		return productsAsMap;
	}
	
    public static void setProductsAsMap(Fair fair){
    	if(fair != null){
	    	productsAsMap = new HashMap<Long, Product>(fair.getProducts().size());
	    	for(Product product : fair.getProducts()){
	    		// For a repeated product id the last product wins.
	    		productsAsMap.put(product.getProductId(),product);
	    	}
    	}
    }
	
	public static List<String> getListOfProductNamesFromListOfIndexes(List<Long> indexes) {
		// The list must not be null, and every id should be known, because sorting a list that
		// holds a null name throws.
		List<String> items = new ArrayList<String>(indexes.size());
		for(Long i : indexes){
			items.add(getProductNameByIndex(i));
		}		
		Collections.sort(items);
		return items;
	}
	
	public static String getProductNameByIndex(Long index){
		// Null when the map could not be built, or for an id not in it.
		return getProductsAsMap() == null ? null : getProductsAsMap().containsKey(index) ? getProductsAsMap().get(index).getProductName() : null;
	}
	
	
	public static Product getProductByIndex(Long index){
		return getProductsAsMap() == null ? null : getProductsAsMap().get(index);
	}
}
