package no.prinelor.libvaremesse.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that fades its image in when a loaded bitmap is set.
 */
public class FadeInNetworkImageView extends NetworkImageView {

    private static final int FADE_IN_DURATION_MS = 300;

    public FadeInNetworkImageView(Context context) {
        super(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The image loader hands the loaded bitmap in here; a null bitmap (cleared image) shows at once.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(FADE_IN_DURATION_MS);
            startAnimation(fadeIn);
        }
    }
}
