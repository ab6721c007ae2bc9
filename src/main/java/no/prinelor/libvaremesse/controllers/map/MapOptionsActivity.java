/*
 * Lets the user choose which points of interest the map shows, stored as codes 0, 1 or 2, and
 * whether favorites appear, both kept in PreferencesService. On creation the two radio groups are
 * checked from the stored values. The DONE item reads the checked buttons back into the same
 * codes, saves them and finishes. MapActivity, which started this screen for a result, then
 * rereads the preferences.
 */
package no.prinelor.libvaremesse.controllers.map;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.services.PreferencesService;

public class MapOptionsActivity extends SherlockFragmentActivity {
    
    private RadioGroup mapOptionsActivityRadioGroupPointsOfInterest;
    private RadioButton mapOptionsActivityRadioButtonShowAll;
    private RadioButton mapOptionsActivityRadioButtonShowFoodAndDrinks;
    private RadioButton mapOptionsActivityRadioButtonShowNone;
    
    private RadioGroup mapOptionsActivityRadioGroupFavorites;
    private RadioButton mapOptionsActivityRadioButtonShowFavorites;
    private RadioButton mapOptionsActivityRadioButtonHideFavorites;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_options_activity);
        
        // Groups are bound and set from preferences on every creation. After recreation the
        // buttons then take their restored checked state.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        
        // The group must be bound before initializePointOfInterest, which checks a button through
        // it.
        mapOptionsActivityRadioGroupPointsOfInterest = (RadioGroup) findViewById(R.id.mapOptionsActivityRadioGroupPointsOfInterest);
        
        initializePointOfInterest();
        initializeShowFavorites();
    }
    
    private void initializePointOfInterest() {
        Integer pointOfInterest = PreferencesService.getInstance(getApplicationContext()).getMapOptionsPointOfInterest();
        
        mapOptionsActivityRadioButtonShowAll = (RadioButton) findViewById(R.id.mapOptionsActivityRadioButtonShowAll);
        mapOptionsActivityRadioButtonShowFoodAndDrinks = (RadioButton) findViewById(R.id.mapOptionsActivityRadioButtonShowFoodAndDrinks);
        mapOptionsActivityRadioButtonShowNone = (RadioButton) findViewById(R.id.mapOptionsActivityRadioButtonShowNone);
        
        // Unboxing the stored Integer throws on null. A code outside 0 to 2 leaves no button
        // checked, and saving then stores 0.
        switch(pointOfInterest) {
            case 0:
                mapOptionsActivityRadioGroupPointsOfInterest.check(R.id.mapOptionsActivityRadioButtonShowAll);                
                break;
            case 1:
                mapOptionsActivityRadioGroupPointsOfInterest.check(R.id.mapOptionsActivityRadioButtonShowFoodAndDrinks);                
                break;
            case 2:
                mapOptionsActivityRadioGroupPointsOfInterest.check(R.id.mapOptionsActivityRadioButtonShowNone);                
                break;
        }
    }
    
    private void initializeShowFavorites() {
        Boolean showFavorites = PreferencesService.getInstance(getApplicationContext()).shouldShowFavorites();
        mapOptionsActivityRadioGroupFavorites = (RadioGroup) findViewById(R.id.mapOptionsActivityRadioGroupFavorites);
        
        // Unboxes the stored flag; exactly one of the two buttons ends up checked.
        if (showFavorites) {
            mapOptionsActivityRadioGroupFavorites.check(R.id.mapOptionsActivityRadioButtonShowFavorites);
        } else {
            mapOptionsActivityRadioGroupFavorites.check(R.id.mapOptionsActivityRadioButtonHideFavorites);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the one onOptionsItemSelected treats as DONE.
        menu.add(0, 0, 0, "DONE")
        .setIcon(R.drawable.icon_done)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionWasPerformed = false;
        
        // Home only reports the item as handled; it neither saves nor closes the screen.
        if (item.getItemId() == android.R.id.home) {
            actionWasPerformed = true;
        } else if (item.getItemId() == 0) {
            // Saving happens before finish so the preferences already hold the new values when
            // MapActivity's onActivityResult runs.
            saveMapOptions();
            
            finish();
        }
        
        return actionWasPerformed;
    }
    
    private void saveMapOptions() {
        Integer pointOfInterestToSave = getPointOfInterestFromCheckedRadioGroup();
        Boolean showFavoritesToSaves = getShouldShowFavorites();
        
        PreferencesService.getInstance(getApplicationContext()).setMapOptionsPointOfInterest(pointOfInterestToSave);
        PreferencesService.getInstance(getApplicationContext()).setShouldShowFavorites(showFavoritesToSaves);
    }
    
    /**
     * Maps the checked button id back to the stored code. With nothing checked, the id is -1 and
     * the default 0 is returned.
     */
    private Integer getPointOfInterestFromCheckedRadioGroup() {
        Integer idOfRadioButtonChecked = mapOptionsActivityRadioGroupPointsOfInterest.getCheckedRadioButtonId();
        Integer pointOfInterest = 0;
        
        if (idOfRadioButtonChecked == R.id.mapOptionsActivityRadioButtonShowAll) {
            pointOfInterest = 0;
        } else if (idOfRadioButtonChecked == R.id.mapOptionsActivityRadioButtonShowFoodAndDrinks) {
            pointOfInterest = 1;
        } else if (idOfRadioButtonChecked == R.id.mapOptionsActivityRadioButtonShowNone) {
            pointOfInterest = 2;
        }
        
        return pointOfInterest;
    }
    
    /**
     * Defaults to true when neither favorites button is checked.
     */
    private Boolean getShouldShowFavorites() {
        Integer idOfRadioButtonChecked = mapOptionsActivityRadioGroupFavorites.getCheckedRadioButtonId();
        Boolean shouldShowFavorites = true;
        
        if (idOfRadioButtonChecked == R.id.mapOptionsActivityRadioButtonShowFavorites) {
            shouldShowFavorites = true;
        } else if (idOfRadioButtonChecked == R.id.mapOptionsActivityRadioButtonHideFavorites) {
            shouldShowFavorites = false;
        }
        
        return shouldShowFavorites;
    }
    
}
