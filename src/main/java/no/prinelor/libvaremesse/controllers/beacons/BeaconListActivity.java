/*
 * Shows the fair's beacons as a vertical list, where unlocked ones get an icon, highlight colours
 * and a full-screen image popup on tap, and locked ones stay plain. The list is rebuilt from the
 * BeaconService whenever the screen is created, restarted or told of a new unlock. A listener is
 * registered in onCreate, removed in onStop and added again in onRestart, so unlock events only
 * refresh the list while the screen is visible. A beacon passed in the launch intent gets a toast
 * on start, and both Back and Up open the home screen.
 */
package no.prinelor.libvaremesse.controllers.beacons;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.BaseFragmentActivity;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;
import no.prinelor.libvaremesse.models.data.FairBeacon;
import no.prinelor.libvaremesse.services.BeaconService;

public class BeaconListActivity extends BaseFragmentActivity implements BeaconService.BeaconFoundListener
{

    // Intent extras identifiers
    public static String SHOW_BEACON_ON_START = "showBeaconOnStart";

    /**
     * Kept in a field so that the same instance is added and later removed.
     */
    private BeaconService.BeaconFoundListener foundListener;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beacon_list);
        initBeaconList();

        // Handle launching intent
        FairBeacon beaconToShow = (FairBeacon)getIntent().getSerializableExtra(SHOW_BEACON_ON_START);
        // When the extra is absent this is null and no toast is shown; the list was already built
        // above.
        if(beaconToShow != null) {
            showUnlockedBeacon(beaconToShow);
        }

        // Listen for Beacon unlock events while the screen is started (see onStop and onRestart)
        foundListener = new BeaconService.BeaconFoundListener() {
            @Override
            public void onBeaconFound(FairBeacon beacon) {
                // Rebuilds every row so the newly unlocked beacon switches to its unlocked look.
                initBeaconList();
                BeaconService.unlockedToast(getApplicationContext(), beacon);
            }
        };
        VaremesseApplication.getBeaconService().addBeaconFoundListener(foundListener);
    }

    @Override protected void onRestart()
    {
        super.onRestart();
        // Unlocks while stopped were not heard, so the list is built again before listening again.
        initBeaconList();
        VaremesseApplication.getBeaconService().addBeaconFoundListener(foundListener);
    }

    @Override protected void onStop()
    {
        super.onStop();
        // Removing the same instance that was added stops refreshes while the screen is not
        // visible.
        VaremesseApplication.getBeaconService().removeBeaconFoundListener(foundListener);
    }

    @Override public boolean onNavigateUp()
    {
        // Returning true marks Up as handled, so the home screen is started explicitly instead of
        // default parent navigation.
        startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class));
        return true;
    }

    @Override public void onBackPressed()
    {
        // Because super is not called, this activity is not finished; the home screen is started
        // on top of it.
        startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class));
    }

    /**
     * Clears the container and adds one item plus one spacer for every beacon returned by
     * loadBeacons, so it can be called repeatedly without duplicating rows.
     */
    private void initBeaconList() {
        LinearLayout beaconListLayout = (LinearLayout)findViewById(R.id.beaconList);
        beaconListLayout.removeAllViews();

        // Init list view
        for(FairBeacon beacon: VaremesseApplication.getBeaconService().loadBeacons(getApplicationContext())) {
            // Final copy so the anonymous click listener and dialog can capture it.
            final FairBeacon b = beacon;
            // Inflated with no parent, so the LinearLayout gives it default layout params when
            // added.
            View beaconItem = getLayoutInflater().inflate(R.layout.beacon_list_item, null);

            // Init common properties
            ((TextView)beaconItem.findViewById(R.id.label)).setText(b.title);

            // Beacon is unlocked, or still locked?
            if(VaremesseApplication.getBeaconService().isUnlocked(b)) {
                // Is unlocked
                Drawable iconImage = VaremesseApplication.getBeaconService().getCachedIconImage(getApplicationContext(), beacon);
                ((ImageView)beaconItem.findViewById(R.id.beaconIcon)).setImageDrawable(iconImage);

                // Unlocked beacons get the found colour bar and white label text; locked ones get
                // the not-found colours below and no click listener, so tapping them does nothing.
                beaconItem.findViewById(R.id.bottomBar).setBackgroundColor(getResources().getColor(R.color.found_beacon_label));
                ((TextView)beaconItem.findViewById(R.id.label)).setTextColor(getResources().getColor(R.color.white));

                // Compile a popup dialog of the infoBox content thumbnail
                final Dialog popupDialog = beaconDialog(b);
                // The dialog is built once per row during the list build and shown again on each
                // tap.
                beaconItem.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view)
                    {
                        popupDialog.show();
                    }
                });
            } // end -> Is unlocked
            else {
                // Is locked
                beaconItem.findViewById(R.id.bottomBar).setBackgroundColor(getResources().getColor(R.color.not_found_beacon_label));
                ((TextView)beaconItem.findViewById(R.id.label)).setTextColor(getResources().getColor(R.color.default_text_color));
            }
            beaconListLayout.addView(beaconItem);

            // Margin bottom, not on LinearLayout?!?
            ImageView divider = new ImageView(this);
            // An empty ImageView with a 40 px bottom margin acts as the gap between rows.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                 LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0,0,0,40);
            divider.setLayoutParams(lp);
            beaconListLayout.addView(divider);
        } // end beacon iteration
    }

    // Compile a popup dialog of the infoBox content thumbnail
    // NOTE: this could be put in a DialogFragment for better resource management - but probably not needed.
    private Dialog beaconDialog(FairBeacon beacon)
    {
        final FairBeacon b = beacon;
        // The dialog's onCreate runs on its first show, so the full image is loaded then rather
        // than when the list is built.
        Dialog dialog = new Dialog(this, R.style.full_screen_dialog) {
            @Override protected void onCreate(Bundle savedInstanceState)
            {
                super.onCreate(savedInstanceState);
                Window window = getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                // requestFeature must come before setContentView, or Android throws.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setContentView(R.layout.beacon_popup);

                // fill out imageView
                Drawable fullImage = VaremesseApplication.getBeaconService().getCachedFullImage(getApplicationContext(), b);
                ImageView imageView = (ImageView)findViewById(R.id.imageView);
                imageView.setImageDrawable(fullImage);
            }

            // Fullscreen click tap to close
            @Override public boolean onTouchEvent(MotionEvent event)
            {
                // Any touch anywhere, including on the image, closes the popup; returning true
                // consumes it.
                dismiss();
                return true;
            }

        };
        return dialog;
    }

    private void showUnlockedBeacon(FairBeacon beacon) {
        // Same refresh-and-toast path as the registered listener uses.
        initBeaconList();
        BeaconService.unlockedToast(this, beacon);

    }

    /**
     * Delegates to showUnlockedBeacon, which rebuilds the list and shows the unlocked toast.
     */
    @Override
    public void onBeaconFound(FairBeacon beacon) {
        showUnlockedBeacon(beacon);
    }
}
