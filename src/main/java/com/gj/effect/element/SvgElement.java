/*
 * SVGA layer. It starts and stops the attached SVGAImageView around the base visibility toggle.
 */
package com.gj.effect.element;

import com.opensource.svgaplayer.SVGAImageView;

import org.json.JSONObject;

/**
 * SVGA 层
 */
public class SvgElement extends EffectElement {

    public SvgElement(JSONObject json) {
        super(json);
    }

    @Override
    public void start() {
        super.start();
        // A null view or a view of another type is only made visible.
        if (getView() instanceof SVGAImageView) {
            ((SVGAImageView) getView()).startAnimation();
        }
    }

    @Override
    public void stop() {
        // The animation stops before the view is hidden, the reverse of start.
        if (getView() instanceof SVGAImageView) {
            ((SVGAImageView) getView()).stopAnimation();
        }
        super.stop();
    }
}
