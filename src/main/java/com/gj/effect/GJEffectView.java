package com.gj.effect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.gj.effect.element.EffectElement;
import com.gj.effect.element.GifElement;
import com.gj.effect.element.ImageElement;
import com.gj.effect.element.LottieElement;
import com.gj.effect.element.ParticleElement;
import com.gj.effect.element.SvgElement;
import com.gj.effect.util.BitmapUtil;
import com.gj.effect.util.Logger;
import com.gj.loader.core.DiskFileCache;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.plattysoft.leonids.ParticleSystem;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Builds one child view per element of an EffectConfig, in list order, so later elements draw on
 * top of earlier ones. A shared 0-to-1 animator, timed by the config duration, marks the run of
 * the whole effect.
 */
public class GJEffectView extends RelativeLayout {
    private final static String TAG = GJEffectView.class.getSimpleName();
    private Context context;
    private EffectConfig config;
    /**
     * Created once per view. setConfig only changes its duration, and the listeners passed to
     * startEffect are attached here.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    /**
     * Manual mode: set once an SVG parse of the current config has completed.
     */
    private boolean svgParsed;
    /**
     * SVG parses of the current config that have neither completed nor failed yet.
     */
    private int svgParsing;
    /**
     * Manual mode: startEffect was called and the effect waits for the SVG parses.
     */
    private boolean effectPending;

    public GJEffectView(Context context) {
        super(context);
        setContext(context);
    }

    public GJEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public GJEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * The view must already hold RelativeLayout params (set by a parent or by the caller), because
     * they are cast and edited in place. Element types not listed below are skipped.
     */
    private void applyConfig(final EffectConfig config) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = config.getWidth();
        params.height = config.getHeight();
        params.topMargin = config.getTopMargin();
        setLayoutParams(params);

        // Config animators target this view, so they may leave it faded, moved, scaled or rotated.
        // Reset it before building the new layers.
        setAlpha(1);
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
        setRotation(0);
        final ArrayList<EffectElement> elements = config.getElements();
        for (int i = 0; i < elements.size(); i++) {
            EffectElement element = elements.get(i);
            if (element instanceof ImageElement) {
                addImageLayer((ImageElement) element);
            } else if (element instanceof ParticleElement) {
                // The whole list is passed so the particle layer can look up its anchor element by
                // index.
                addParticleLayer(elements, (ParticleElement) element);
            } else if (element instanceof GifElement) {
                addGifLayer((GifElement) element);
            } else if (element instanceof LottieElement) {
                addLottieLayer((LottieElement) element);
            } else if (element instanceof SvgElement) {
                addSvgLayer((SvgElement) element);
            }
        }
    }

    /**
     * Margins are read as [left, top]. The layer starts INVISIBLE, so it stays hidden until
     * something makes it visible.
     */
    private void addImageLayer(final ImageElement element) {
        ImageView image = new ImageView(context);
        LayoutParams params = new LayoutParams(element.getWidth(), element.getHeight());
        params.leftMargin = element.getMargins()[0];
        params.topMargin = element.getMargins()[1];
        image.setImageBitmap(BitmapUtil.decode(config.getPath() + File.separator + element.getFileName(), element.getSampleSize()));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setVisibility(View.INVISIBLE);
        element.setView(image);
        addView(image, params);
    }

    /**
     * The anchor element must come earlier in the list, because an element's view is only set when
     * its own layer is built.
     */
    private void addParticleLayer(ArrayList<EffectElement> elements, final ParticleElement element) {
        FrameLayout layer = new FrameLayout(context);
        LayoutParams params = new LayoutParams(element.getWidth(), element.getHeight());
        params.leftMargin = element.getMargins()[0];
        params.topMargin = element.getMargins()[1];
        addView(layer, params);
        Bitmap[] bitmaps = new Bitmap[element.getBitmapNames().size()];
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = BitmapUtil.decode(config.getPath() + File.separator + element.getBitmapNames().get(i), element.getWidth());
        }
        ParticleSystem system = new ParticleSystem(layer, element.getMaxParticles(), bitmaps, element.getTimeToLive());
        // The area values are used only when both areaX and areaY are set. A -1 in either one
        // falls back to the point values.
        if (element.getAreaX() != -1 && element.getAreaY() != -1) {
            system.setEmissionArea(element.getAreaX(), element.getAreaY(), element.getAreaWidth(), element.getAreaHeight());
        } else system.setEmissionArea(element.getPointX(), element.getPointY(), element.getPointWidth(), element.getPointHeight());
        system.setSpeedRange(element.getMinSpeed(), element.getMaxSpeed());
        system.setScaleRange(element.getScaleMin(), element.getScaleMax());
        // Acceleration is divided by 3 and scaled by screen density. On a density-2 screen a
        // configured 6 becomes 6 / 3 * 2 = 4.
        float radio = context.getResources().getDisplayMetrics().density;
        system.setAcceleration(element.getAccelerationX() / 3 * radio, element.getAccelerationY() / 3 * radio);
        system.setFadeRange(element.getFadeInStart(), element.getFadeInEnd(), element.getFadeOutStart(), element.getFadeOutEnd());
        system.setRotationSpeed(element.getRotateSpeed());
        element.setSystem(system);
        if (element.getAnchorIndex() != -1) {
            element.setAnchorView(elements.get(element.getAnchorIndex()).getView());
        }
    }

    /**
     * If the GIF cannot be opened, the exception is only printed. No view is added, and setView is
     * never called for this element.
     */
    private void addGifLayer(final GifElement element) {
        GifImageView image = new GifImageView(context);
        LayoutParams params = new LayoutParams(element.getWidth(), element.getHeight());
        params.leftMargin = element.getMargins()[0];
        params.topMargin = element.getMargins()[1];
        try {
            GifDrawable gifDrawable = new GifDrawable(config.getPath() + File.separator + element.getFileName());
            // Stop at once so the GIF does not play before the effect starts.
            gifDrawable.stop();
            gifDrawable.setLoopCount(element.isInfinite() ? 65535 : 1);
            image.setImageDrawable(gifDrawable);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setVisibility(View.INVISIBLE);
            element.setView(image);
            addView(image, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The composition loads through a callback. The view is added right away, invisible, and the
     * animation is filled in when loading completes.
     */
    private void addLottieLayer(final LottieElement element) {
        final LottieAnimationView lottieView = new LottieAnimationView(context);
        LayoutParams params = new LayoutParams(element.getWidth(), element.getHeight());
        params.leftMargin = element.getMargins()[0];
        params.topMargin = element.getMargins()[1];
        try {
            String path = config.getPath() + File.separator + element.getFolder() + File.separator + element.getFileName();
            File jsonFile = new File(path);
            LottieComposition.Factory.fromInputStream(new FileInputStream(jsonFile), new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    lottieView.setComposition(composition);
                }
            });
            lottieView.setVisibility(View.INVISIBLE);
            applyScaleType(lottieView, element.getScale());
            lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    // Image assets are read from IMAGE_DIR inside the element's folder.
                    String path = config.getPath() + File.separator + element.getFolder() + File.separator + LottieElement.IMAGE_DIR + File.separator + asset.getFileName();
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // RGB_565 uses 2 bytes per pixel instead of 4 but has no alpha channel.
                    // Dithering smooths the reduced colour depth.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = true;
                    return BitmapFactory.decodeFile(path, options);
                }
            });
            element.setView(lottieView);
            addView(lottieView, params);
        } catch (Exception e) {
            Logger.debug(TAG, "addLottieLayer ---- " + e.getMessage());
        }
    }

    /**
     * The view is added before parsing finishes. If the file cannot be opened, the error is logged
     * and no view is added.
     */
    @SuppressWarnings("NewApi")
    private void addSvgLayer(final SvgElement element) {
        try {
            final SVGAImageView svgView = new SVGAImageView(context);
            LayoutParams params = new LayoutParams(element.getWidth(), element.getHeight());
            params.leftMargin = element.getMargins()[0];
            params.topMargin = element.getMargins()[1];
            // The config-level FIT_END flag overrides the element's own scale setting.
            if (config.isFitEnd()) {
                svgView.setScaleType(ImageView.ScaleType.FIT_END);
            } else {
                applyScaleType(svgView, element.getScale());
            }
            String path = config.getPath() + File.separator + element.getFolder() + File.separator + element.getFileName();
            File file = new File(path);
            FileInputStream input = new FileInputStream(file);
            SVGAParser parser = new SVGAParser(context);
            svgParsing++;
            // The cache key is derived from the file path, so the same path maps to the same key.
            parser.parse(input, DiskFileCache.generateKey(path), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity m_svgVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(m_svgVideoEntity);
                    svgView.setImageDrawable(drawable);
                    svgView.setLoops(1);
                    // In manual mode the global animator, the config animators and all elements
                    // start once the last parse is done, if startEffect was already called.
                    svgParsed = true;
                    svgParsing--;
                    startManualEffect();
                }

                @Override
                public void onError() {
                    Logger.debug(TAG, "parse SVG Failed");
                    svgParsing--;
                    startManualEffect();
                }
            });
            element.setView(svgView);
            addView(svgView, params);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    private void startManualEffect() {
        if (!config.isManual() || !effectPending || !svgParsed || svgParsing > 0) {
            return;
        }
        effectPending = false;
        animator.start();
        for (Animator configAnimator : config.getAnimators()) {
            configAnimator.start();
        }
        for (EffectElement element : config.getElements()) {
            element.start();
        }
    }

    /**
     * Maps 0..7 to ImageView scale types. Any other value leaves the current scale type unchanged.
     */
    private void applyScaleType(ImageView image, int scaleType) {
        switch (scaleType) {
            case 0:
                image.setScaleType(ImageView.ScaleType.MATRIX);
                break;
            case 1:
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 2:
                image.setScaleType(ImageView.ScaleType.FIT_START);
                break;
            case 3:
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 4:
                image.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case 5:
                image.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case 6:
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 7:
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            default:
                break;
        }
    }

    /**
     * A null config is rejected. Each call adds new child views and does not remove the ones
     * already there.
     */
    public void setConfig(EffectConfig config) {
        if (config == null) throw new NullPointerException("EffectConfig can not be null ");
        this.config = config;
        svgParsed = false;
        svgParsing = 0;
        effectPending = false;
        animator.setDuration(config.getDuration());
        applyConfig(config);
    }

    /**
     * Each call adds another listener, and listeners pile up until release(). In manual mode only
     * the animator targets are set here, and the start waits for the SVG parse callbacks if any
     * is still running.
     */
    public void startEffect(Animator.AnimatorListener listener) {
        if (config == null) {
            throw new NullPointerException("EffectConfig can not be null");
        }
        animator.addListener(listener);
        if (!config.isManual()) {
            animator.start();
            for (Animator animator : config.getAnimators()) {
                animator.setTarget(this);
                animator.start();
            }
            for (EffectElement element : config.getElements()) {
                element.start();
            }
        } else {
            for (Animator animator : config.getAnimators()) {
                animator.setTarget(this);
            }
            effectPending = true;
            startManualEffect();
        }
    }

    /**
     * Removes listeners and stops elements. Child views and the config are kept.
     */
    public void release() {
        animator.removeAllListeners();
        effectPending = false;
        if (config != null) {
            for (EffectElement element : config.getElements()) {
                element.stop();
            }
        }
    }
}
