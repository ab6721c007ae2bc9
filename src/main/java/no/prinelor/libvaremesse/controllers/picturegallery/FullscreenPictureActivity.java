/*
 * Shows one picture full screen with the action bar hidden, loading it from the URL passed in the
 * launching intent through the application's shared image loader; a touch anywhere on the picture
 * closes the screen.
 */
package no.prinelor.libvaremesse.controllers.picturegallery;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.util.view.FadeInNetworkImageView;

public class FullscreenPictureActivity extends SherlockActivity {

    public static String INTENT_RESOURCE_ID_OF_RAWFILE = "rawfile_id";
    public static final String INTENT_PIC_URL_KEY = "picUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fullscreen_picture);
        getSupportActionBar().hide();
        initTappablePicture();
    }

    /**
     * Falls back to an empty string when the activity has no intent or no extras; if extras exist
     * but lack the key, Bundle.getString yields null instead.
     */
    private String getUrlFromIntent() {
        return (getIntent() == null || getIntent().getExtras() == null) ? ""
                : getIntent().getExtras().getString(INTENT_PIC_URL_KEY);
    }


    private void initTappablePicture() {
        final FadeInNetworkImageView nwImageView = (FadeInNetworkImageView) findViewById(R.id.fullscreen_picture_view);
        nwImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String url = getUrlFromIntent();
        nwImageView.setImageUrl(url, VaremesseApplication.getImageLoader());
        // Any touch finishes the activity; returning false leaves the event unconsumed.
        nwImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
    }

}
