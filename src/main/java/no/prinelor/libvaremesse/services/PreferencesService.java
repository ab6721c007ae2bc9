/*
 * Keeps user settings in one private SharedPreferences file and favourite exhibitors in an SQLite
 * table through SQLiteDAO. getInstance creates a single shared instance from the first Context it
 * receives. Enum and category choices are stored as numbers: the exhibitor ordering as its
 * ordinal, and the product group as its category id, with -1 meaning none. Each setter writes with
 * commit(), so the value is on disk when the setter returns.
 */
package no.prinelor.libvaremesse.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.niusounds.sqlite.SQLiteDAO;

import java.util.List;

import no.prinelor.libvaremesse.models.FavoriteExhibitor;
import no.prinelor.libvaremesse.models.data.ProductCategory;
import no.prinelor.libvaremesse.services.util.OrderExhibitors;
import no.prinelor.libvaremesse.services.util.ProductGroupHackSwitch;

public class PreferencesService {

    /**
     * DAO bound to FavoriteExhibitor; every favourite query and change goes through it.
     */
    private SQLiteDAO sqlite;

    private final static String MAP_POINT_OF_INTEREST_ATTRIBUTE_NAME = "point_of_interest";
    private final static String MAP_SHOW_FAVORITES_ATTRIBUTE_NAME = "show_favorites";
    private final static String ORDERING_ATTRIBUTE_NAME = "ordering";
    private final static String PRODUCT_GROUP_ATTRIBUTE_NAME = "product-group";

    private final static String PREFERENCES_FILE = "preferences";
    private final static Class<FavoriteExhibitor> FAVORITE_CLASS = FavoriteExhibitor.class;
    /**
     * The Context from the first getInstance call, used for every SharedPreferences lookup
     * afterwards.
     */
    private Context context;

    private static PreferencesService instance = null;
    /**
     * Lazy creation without synchronization; contexts passed after the first call are ignored.
     */
    public static PreferencesService getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesService(context);
        }
        return instance;
    }

    private PreferencesService(Context context) {
        this.context = context;
        this.sqlite = SQLiteDAO.getInstance(context, FavoriteExhibitor.class);
    }

    public OrderExhibitors getSavedOrdering() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_FILE);
        // The saved int indexes OrderExhibitors.values() and defaults to Alphabetically when
        // nothing is saved. Reordering the enum constants changes what existing saved values mean.
        return OrderExhibitors.values()[sharedPreferences.getInt(ORDERING_ATTRIBUTE_NAME, OrderExhibitors.Alphabetically.ordinal())];
    }

    public void setSavedOrdering(OrderExhibitors ordering) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_FILE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt(ORDERING_ATTRIBUTE_NAME, ordering.ordinal());
        // commit() writes synchronously, unlike apply().
        sharedPreferencesEditor.commit();
    }

    public ProductCategory getSavedProductGroup() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_FILE);
        // -1 is the sentinel for "no group saved".
        Long productGroupIndex = sharedPreferences.getLong(PRODUCT_GROUP_ATTRIBUTE_NAME, -1);
        ProductCategory productGroup = null;
        // The Long is unboxed for this comparison, so it is a numeric check. A real id is then
        // looked up in the category map from ProductGroupHackSwitch.
        if (productGroupIndex != -1) {
            productGroup = ProductGroupHackSwitch.getProductCategoriesAsMap().get(productGroupIndex);
        }
        return productGroup;
    }

    public void setSavedProductGroup(ProductCategory productCategory) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_FILE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        // A null category is stored as -1, so getSavedProductGroup later returns null for it.
        Long productGroupId = -1L;
        if (productCategory != null) {
            productGroupId = productCategory.getProductCategoryId();
        }
        sharedPreferencesEditor.putLong(PRODUCT_GROUP_ATTRIBUTE_NAME, productGroupId);
        sharedPreferencesEditor.commit();
    }

    private SharedPreferences getSharedPreferences(String preferencesName) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public FavoriteExhibitor getFavoriteExhibitorById(Long exhibitorId) {
        // The id is bound as a string argument. The first matching row is returned, or null when
        // no favourite has that id.
        List<FavoriteExhibitor> favoriteExhibitors = sqlite.get(FAVORITE_CLASS, "exhibitorId=?", new String[]{exhibitorId + ""});
        return (favoriteExhibitors != null && favoriteExhibitors.size() > 0) ? favoriteExhibitors.get(0) : null;
    }

    public List<FavoriteExhibitor> getFavoriteExhibitors() {
        return sqlite.get(FAVORITE_CLASS);
    }

    public Boolean addFavoriteExhibitor(Long exhibitorId, String exhibitorStandNumber) {
        // The exhibitor id is stored as a string. Success is taken to mean a positive value
        // returned by insert.
        FavoriteExhibitor fExhibitor = new FavoriteExhibitor(exhibitorId + "", exhibitorStandNumber);
        long id = sqlite.insert(fExhibitor);
        return id > 0;
    }

    public Boolean deleteFavoriteExhibitor(Long exhibitorId) {
        // Reports true only when the DAO returns a positive value for the delete.
        int id = sqlite.delete(FAVORITE_CLASS, "exhibitorId=?", exhibitorId + "");
        return id > 0;
    }

    public Integer getMapOptionsPointOfInterest() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_FILE);
        // Defaults to index 0 when never set.
        return sharedPreferences.getInt(MAP_POINT_OF_INTEREST_ATTRIBUTE_NAME, 0);
    }

    public void setMapOptionsPointOfInterest(Integer pointOfInterestIndex) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_FILE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt(MAP_POINT_OF_INTEREST_ATTRIBUTE_NAME, pointOfInterestIndex);
        sharedPreferencesEditor.commit();
    }

    public Boolean shouldShowFavorites() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_FILE);
        // Favourites are shown by default until the user turns them off.
        return sharedPreferences.getBoolean(MAP_SHOW_FAVORITES_ATTRIBUTE_NAME, true);
    }

    public void setShouldShowFavorites(boolean showFavorites) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_FILE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(MAP_SHOW_FAVORITES_ATTRIBUTE_NAME, showFavorites);
        sharedPreferencesEditor.commit();
    }
}
