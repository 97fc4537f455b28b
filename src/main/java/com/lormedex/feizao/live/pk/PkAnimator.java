/*
 * Plays a one-shot PK intro over a container. Two avatars scale in and then slide apart, two
 * arrows slide in from opposite sides, two small arrows follow, and a match badge pops in while a
 * second layer flashes outward. bindViews must run before start or loadAvatars, because both read
 * the view fields it fills. start builds one AnimatorSet on its first call and replays that set
 * afterwards, resetting each view's start position first. The container is shown when the set
 * starts and hidden when the set ends or is cancelled through stop.
 */
package com.lormedex.feizao.live.pk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.imageloader.ImageLoader;

public class PkAnimator {

    /**
     * Made visible when the set starts and set to GONE when it ends, so the container shows only
     * while the intro plays.
     */
    private ViewGroup container;

    private ImageView avatarMe;
    private ImageView avatarOther;

    private View arrowMe;
    private View arrowOther;
    private View smallArrowMe;
    private View smallArrowOther;

    private View matchBottom;
    private View matchTop;


    /**
     * Pixel distances from the arrows' layout positions, filled by computeSizes from the screen
     * width.
     */
    private int arrowOffset;
    private int smallArrowOffset;
    /**
     * Raw pixel distance the avatars start from their layout positions; it goes straight to
     * setTranslationX with no density scaling.
     */
    private int offset = 90;

    /**
     * Built on the first start call and reused after that; stop relies on it being null before
     * then.
     */
    private AnimatorSet animatorSet;

    public void bindViews(ViewGroup container) {
        computeSizes();
        this.container = container;
        avatarMe = container.findViewById(R.id.iv_avatar_me);
        avatarOther = container.findViewById(R.id.iv_avatar_other);
        arrowMe = container.findViewById(R.id.iv_arrow_me);
        arrowOther = container.findViewById(R.id.iv_arrow_other);
        smallArrowMe = container.findViewById(R.id.iv_small_arrow_me);
        smallArrowOther = container.findViewById(R.id.iv_small_arrow_other);
        matchBottom = container.findViewById(R.id.iv_pk_match_bottom);
        matchTop = container.findViewById(R.id.iv_pk_match_top);
    }

    /**
     * Arrow offsets are fractions of the screen width, rounded to the nearest pixel.
     */
    private void computeSizes() {
        int screenWidth = FeizaoApp.appContext.getResources().getDisplayMetrics().widthPixels;
        // For a 1080-pixel-wide screen: 1080 × 0.387 = 417.96, and adding 0.5 then truncating
        // gives 418; 1080 × 0.022 = 23.76 gives 24.
        arrowOffset = (int) (screenWidth * 0.387f + 0.5f);
        smallArrowOffset = (int) (screenWidth * 0.022f + 0.5f);
    }


    /**
     * Shifts the view by offset at once and scales it from nothing to full size over the first 500
     * ms; the shift stays until a slide animator moves it.
     */
    public ObjectAnimator createScaleInAnimator(View view, int offset) {
        view.setVisibility(View.VISIBLE);
        view.setTranslationX(offset);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);

        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        return objectAnimator;
    }

    public ObjectAnimator createSlideAnimator(View view, int offset) {
        // Moves the view from -offset back to 0 between 500 and 1000 ms. start passes the negative
        // of the scale-in offset, so for avatarMe with offset 90 the call gets -90 and the motion
        // runs from 90 to 0.
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", -offset, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, translationX);
        objectAnimator.setDuration(500);
        objectAnimator.setStartDelay(500);
        objectAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        return objectAnimator;
    }

    /**
     * Places the view at offset and makes it visible before the 500 ms delay, so it already waits
     * away from its layout spot; it then eases to 0 by 1000 ms.
     */
    public ObjectAnimator createSlideBackAnimator(View view, int offset) {
        view.setTranslationX(offset);
        view.setVisibility(View.VISIBLE);
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", offset, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, translationX);
        objectAnimator.setDuration(500);
        objectAnimator.setStartDelay(500);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return objectAnimator;
    }

    /**
     * Unlike createSlideBackAnimator, this makes the view visible only when the animator starts
     * after its 1000 ms delay, so it stays hidden until then; the slide ends at 1333 ms.
     */
    public ObjectAnimator createDelayedSlideAnimator(View view, int offset) {
        view.setTranslationX(offset);
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", offset, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, translationX);
        objectAnimator.setDuration(333);
        objectAnimator.setStartDelay(1000);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        return objectAnimator;
    }

    /**
     * Starts at 1250 ms and over 333 ms shrinks from double size to normal while fading in, ending
     * at 1583 ms, just as the pop-out begins.
     */
    public ObjectAnimator createPopInAnimator(View view) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 2.0f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 2.0f, 1.0f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, alpha);
        objectAnimator.setStartDelay(1250);
        objectAnimator.setDuration(333);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return objectAnimator;
    }

    /**
     * Starts at 1583 ms and over 334 ms grows from 1.03 to 1.4 times its size while alpha rises to
     * 0.5 and then falls to 0, so the view ends fully transparent at about 1917 ms.
     */
    public ObjectAnimator createPopOutAnimator(View view) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.03f, 1.4f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.03f, 1.4f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.2f, 0.5f, 0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, alpha);
        objectAnimator.setStartDelay(1583);
        objectAnimator.setDuration(334);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return objectAnimator;
    }

    public void start(final Animator.AnimatorListener listener) {
        // The factory methods set translation and visibility only when they are called, so a set
        // built once needs the resets below for every replay.
        if (animatorSet == null) {
            ObjectAnimator avatarMeScaleIn = createScaleInAnimator(avatarMe, offset);
            ObjectAnimator avatarOtherScaleIn = createScaleInAnimator(avatarOther, -offset);
            ObjectAnimator avatarMeSlideAnimator = createSlideAnimator(avatarMe, -offset);
            ObjectAnimator avatarOtherSlideAnimator = createSlideAnimator(avatarOther, offset);

            ObjectAnimator slideMeArrowAnimator = createSlideBackAnimator(arrowMe, -arrowOffset);
            ObjectAnimator slideOtherArrowAnimator = createSlideBackAnimator(arrowOther, arrowOffset);
            ObjectAnimator slideMeSmallArrowAnimator = createDelayedSlideAnimator(smallArrowMe, -smallArrowOffset);
            ObjectAnimator slideOtherSmallArrowAnimator = createDelayedSlideAnimator(smallArrowOther, smallArrowOffset);

            ObjectAnimator matchBottomAnimator = createPopInAnimator(matchBottom);
            ObjectAnimator matchTopAnimator = createPopOutAnimator(matchTop);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    avatarMeScaleIn, avatarOtherScaleIn,
                    avatarMeSlideAnimator, avatarOtherSlideAnimator,
                    slideMeArrowAnimator, slideOtherArrowAnimator,
                    slideMeSmallArrowAnimator, slideOtherSmallArrowAnimator,
                    matchBottomAnimator, matchTopAnimator
            );
        }
        // Restores every start position before each run, because a finished run leaves the views
        // at translation 0; the small arrows are hidden by the set listener and shown by their own
        // start listeners.
        avatarMe.setTranslationX(offset);
        avatarOther.setTranslationX(-offset);
        avatarMe.setVisibility(View.VISIBLE);
        avatarOther.setVisibility(View.VISIBLE);
        arrowMe.setTranslationX(-arrowOffset);
        arrowOther.setTranslationX(arrowOffset);
        arrowMe.setVisibility(View.VISIBLE);
        arrowOther.setVisibility(View.VISIBLE);
        smallArrowMe.setTranslationX(-smallArrowOffset);
        smallArrowOther.setTranslationX(smallArrowOffset);
        // Clears listeners left by earlier calls, so only this call's listener is told about the
        // end.
        animatorSet.removeAllListeners();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hides the delayed views when the set starts; each one becomes visible again from
                // its own animator's start listener once its delay passes.
                container.setVisibility(View.VISIBLE);
                smallArrowMe.setVisibility(View.INVISIBLE);
                smallArrowOther.setVisibility(View.INVISIBLE);
                matchTop.setVisibility(View.INVISIBLE);
                matchBottom.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on normal completion and also after stop cancels the set, because
                // Animator.cancel reports an end as well; the caller's listener receives only this
                // end callback.
                container.setVisibility(View.GONE);
                if (listener != null) listener.onAnimationEnd(animation);
                animatorSet.removeListener(this);
            }
        });
        animatorSet.start();
    }

    /**
     * Both avatars use the same default drawable as placeholder and error image; bindViews must
     * have run first so the image views are set.
     */
    public void loadAvatars(String urlMe, String urlOther) {
        ImageLoader.getInstance().loadImage(FeizaoApp.appContext, avatarMe, urlMe, R.drawable.bg_user_default, R.drawable.bg_user_default);
        ImageLoader.getInstance().loadImage(FeizaoApp.appContext, avatarOther, urlOther, R.drawable.bg_user_default, R.drawable.bg_user_default);
    }

    public void stop() {
        // Does nothing before the first start or when the set is not running; cancelling also
        // fires the end callback, which hides the container.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

}
