package no.prinelor.libvaremesse.util.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import no.prinelor.libvaremesse.R;

/**
 * Plain dialog shown over a ticket, holding a watermark that keeps sliding from side to side, so
 * a live ticket can be told from a still picture of one. Back or a tap outside closes it.
 */
public class AnimatedWatermarkDialog extends Dialog {

    private static final int SWEEP_DURATION_MS = 1500;

    public AnimatedWatermarkDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.animated_watermark_dialog);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Half the watermark's own width to each side, back and forth until the dialog closes.
        Animation sweep = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        sweep.setDuration(SWEEP_DURATION_MS);
        sweep.setInterpolator(new LinearInterpolator());
        sweep.setRepeatMode(Animation.REVERSE);
        sweep.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.watermark).startAnimation(sweep);
    }

    @Override
    protected void onStop() {
        findViewById(R.id.watermark).clearAnimation();
        super.onStop();
    }
}
