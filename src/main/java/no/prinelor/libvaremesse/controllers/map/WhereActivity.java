/*
 * Lets the user pick a stand from two wheels, one for the part before the dash and one for the
 * part after, and then opens the map on that stand. onCreate splits every "X-Y" stand from the
 * fair service into a map of prefixes to sorted, de-duplicated suffixes. It fills the left wheel
 * with the sorted prefixes and the right wheel with the suffixes of the first prefix. Turning the
 * left wheel reloads the right wheel, and every change goes through a WheelCallback that writes
 * "X-Y" into the booth text. The button reads both wheels, builds the stand string and hands it to
 * MapActivity as an intent extra.
 */
package no.prinelor.libvaremesse.controllers.map;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.BaseSherlockActivity;
import no.prinelor.libvaremesse.controllers.map.interfaces.WheelCallback;
import no.prinelor.libvaremesse.controllers.map.wheelwidget.CompatNumberPicker;
import no.prinelor.libvaremesse.util.Roboto;

public class WhereActivity extends BaseSherlockActivity {

  private static final String TAG = "WhereActivity";

  /**
   * Intent extra key under which the chosen stand string, such as "A-12", is passed to
   * MapActivity.
   */
  public static final String WHERE_AM_I_RESULT = "whereAmI";

  /**
   * Maps each prefix before the dash to the suffixes seen after it; once onCreate has run, each
   * list is sorted and holds no duplicates.
   */
  private HashMap<String, List<String>> wheelData;
  /**
   * Last selection shown in the booth text; the button reads the wheels directly rather than these
   * fields.
   */
  private String currentLeft = new String();
  private String currentRight = new String();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.map_where_activity);

    // We need a list of stands
    wheelData = new HashMap<String, List<String>>();
    final View rightPicker = findViewById(R.id.npRightPart);
    final View leftPicker = findViewById(R.id.npLeftPart);


    final List<String> stands = VaremesseApplication.getFairService().getAllStands();

    // Get the font for the texts
    Typeface tf = Roboto.boldCondensed();
    TextView tvMapTitle = (TextView)findViewById(R.id.tvMapTitle);
    tvMapTitle.setTypeface(tf);

    final TextView tvMapBooth = (TextView)findViewById(R.id.tvMapBooth);
    tvMapBooth.setTypeface(tf);

    // Create callback method for passing information between the two wheels and the top text
    final WheelCallback wc = new WheelCallback() {
      @Override
      public void onWheelValueChange(String currentLeft, String currentRight) {
        tvMapBooth.setText(String.format("%s-%s", currentLeft, currentRight));
      }};

    // With a null or empty stand list the wheels stay unconfigured, and no wheel or button
    // listener is set.
    if (stands != null && stands.size() !=0) {
      // create a map with the format {"X" -> ("Y", "Z")} from <"X-Y" , "X-Z">
      for (String stand : stands) {
        // Entries with more than one dash split into three or more parts and are dropped, e.g.
        // "A-1-2"; "C-" splits to one part because Java drops trailing empty strings, so it is
        // dropped too; "B-7" adds "7" under "B".
        if (stand != null && stand.contains("-")) {
          String[] standSplit = stand.split("-");

          if (standSplit.length == 2) {
            String letter = standSplit[0];
            String number = standSplit[1];

            // A list is created only when a suffix is about to be added, so every list in the map
            // holds at least one entry, which the get(0) calls below rely on.
            if (wheelData.get(letter) == null) {
              wheelData.put(letter, new ArrayList<String>());
            }
            wheelData.get(letter).add(number);
          }
        }
      }

      // Remove potential duplicates in the right hand side list and sort it
      for (String key : wheelData.keySet()) {
        // Sorting is by string, so suffixes "2" and "10" come out as "10", "2". For example,
        // "A-2", "A-1" and "A-1" leave "A" with ["1", "2"].
        Set<String> noDupHash = new HashSet<String>(wheelData.get(key));
        List<String> noDupList = new ArrayList<String>(noDupHash);
        Collections.sort(noDupList);
        wheelData.get(key).clear();
        wheelData.get(key).addAll(noDupList);
      }

      // Create a sorted list of the left-hand-side data
      final List<String> leftPart = new ArrayList<String>(wheelData.keySet());
      Collections.sort(leftPart);

      // Initialize the right-hand-side wheel (which contains numbers)
      int maxRightValue = 0;
      // The right wheel's range runs from 0 to one less than the first prefix's suffix count; with
      // ["1", "2"] under "A", the maximum is 1.
      if(wheelData.size() > 0 && leftPart.size() > 0) {
        // Get the size of the first row
        int rows = wheelData.get(leftPart.get(0)).size();
        maxRightValue = rows - 1;
      }
      CompatNumberPicker.setMaxValue(rightPicker, maxRightValue);
      CompatNumberPicker.setMinValue(rightPicker, 0);
      CompatNumberPicker.setFocusable(rightPicker, true);
      List<String> rightDisplayedValues = new ArrayList<String>();
      if(wheelData.size() > 0 && leftPart.size() > 0) {
        rightDisplayedValues = wheelData.get(leftPart.get(0));
      }
      CompatNumberPicker.setDisplayedValues(rightPicker, rightDisplayedValues);
      CompatNumberPicker.setFocusableInTouchMode(rightPicker, true);

      // Initialize the left-hand-side wheel (which only contains a list of stands without numbers)
      int maxLeftDataValue = 0;
      if (leftPart.size() > 0) {
        // Wheel index i stands for leftPart.get(i); prefixes ["A", "B"] give the range 0 to 1.
        maxLeftDataValue = leftPart.size() - 1;
      }
      CompatNumberPicker.setMaxValue(leftPicker, maxLeftDataValue);
      CompatNumberPicker.setValue(leftPicker, 0);
      CompatNumberPicker.setMinValue(leftPicker, 0);
      CompatNumberPicker.setFocusable(leftPicker, true);
      CompatNumberPicker.setDisplayedValues(leftPicker, leftPart);
      CompatNumberPicker.setFocusableInTouchMode(leftPicker, true);

      // Get current selected row for the top text-field
      currentLeft = "";
      if (leftPart.size() > 0 ) {
        currentLeft = leftPart.get(0);
      }
      currentRight = "";
      if (wheelData.size() > 0 && leftPart.size() > 0) {
        currentRight = wheelData.get(leftPart.get(0)).get(0);
      }
      // Shows the first stand, e.g. "A-1", before any wheel has been turned.
      wc.onWheelValueChange(currentLeft, currentRight);


      /**  Listener called when changing value on the right wheel */
      CompatNumberPicker.setOnValueChangedListener(rightPicker, new CompatNumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(Object picker, int oldVal, int newVal) {
          // A right-wheel index only has meaning together with the left wheel's current prefix, so
          // the prefix is read again before its suffix list is indexed.
          currentLeft = leftPart.get(CompatNumberPicker.getValue(leftPicker));
          currentRight = wheelData.get(currentLeft).get(newVal);
          wc.onWheelValueChange(currentLeft, currentRight);
        }});


      /**  Listener called when changing value on the left wheel */
      CompatNumberPicker.setOnValueChangedListener(leftPicker, new CompatNumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(Object picker, int oldVal, int newVal) {
          final List<String> rightPart = wheelData.get(leftPart.get(newVal));
          // Displayed values are cleared before the range changes and set again afterwards, so the
          // old prefix's suffix list is never paired with the new range.
          CompatNumberPicker.setDisplayedValues(rightPicker, null);
          CompatNumberPicker.setMaxValue(rightPicker, rightPart.size() - 1);
          CompatNumberPicker.setMinValue(rightPicker, 0);
          CompatNumberPicker.setFocusable(rightPicker, true);
          CompatNumberPicker.setDisplayedValues(rightPicker, rightPart);
          CompatNumberPicker.setFocusableInTouchMode(rightPicker, true);

          // Resets to the first suffix because the previous index may lie past the end of the new
          // prefix's list, e.g. moving from index 2 of "A" (three suffixes) to "B" (one suffix).
          CompatNumberPicker.setValue(rightPicker, 0);
          CompatNumberPicker.invalidate(rightPicker);

          currentLeft = leftPart.get(newVal);
          currentRight = rightPart.get(0);
          wc.onWheelValueChange(currentLeft, currentRight);
        }});

      /** Listener called when pressing the button at the bottom */
      findViewById(R.id.btnShowOnMap).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String standNumber = null;
          // Rebuilds the stand from the wheel positions and puts back the dash that the split
          // removed.
          String selectedStandLeft = leftPart.get(CompatNumberPicker.getValue(leftPicker));
          String selectedStandRight = wheelData.get(selectedStandLeft).get(CompatNumberPicker.getValue(rightPicker));
          standNumber = selectedStandLeft + "-" + selectedStandRight;

          Log.e(TAG, standNumber);
          Intent intent = new Intent(WhereActivity.this, MapActivity.class);
          intent.putExtra(WHERE_AM_I_RESULT, standNumber);
          startActivity(intent);
          // Finishing removes this picker from the back stack, so going back from the map skips
          // it.
          finish();
        }
      });
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Only the Home button is handled and returns true; every other item returns false.
    boolean result = false;
    int itemID = item.getItemId();

    switch (itemID) {
      // Respond to the action bar's Up/Home button
      case android.R.id.home:
        onBackPressed();
        result = true;
        break;
    }

    return result;
  }

}
