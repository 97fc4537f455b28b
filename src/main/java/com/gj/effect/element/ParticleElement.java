/*
 * Particle layer. It reads the emitter settings from JSON, with a default for each missing key,
 * and exposes them through getters. A caller builds a ParticleSystem from those settings and hands
 * it back with setSystem, optionally with an anchor view. start and stop then drive emission
 * through that system instead of the layer's own view.
 */
package com.gj.effect.element;

import android.view.View;

import com.plattysoft.leonids.ParticleSystem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 粒子层：从发射区域（或锚定的层）发出粒子
 */
public class ParticleElement extends EffectElement {
    /**
     * Image names in JSON order. It is empty when "bitmaps" is absent.
     */
    private final List<String> bitmapNames = new ArrayList<>();
    private final int maxParticles;
    private final long timeToLive;
    /**
     * Emission area. The position defaults to -1 and the size to 0 when absent.
     */
    private final int areaX, areaY, areaWidth, areaHeight;
    /**
     * Point fields default to 0.
     */
    private final int pointX, pointY, pointWidth, pointHeight;
    /**
     * Speeds default to 0 and the scale range to 1..1, so an unconfigured particle keeps its image
     * size.
     */
    private final float minSpeed, maxSpeed, scaleMin, scaleMax;
    private final float accelerationX, accelerationY;
    /**
     * All four fade times default to 0.
     */
    private final long fadeInStart, fadeInEnd, fadeOutStart, fadeOutEnd;
    private final float rotateSpeed;
    /**
     * -1 when the JSON omits it.
     */
    private final int anchorIndex;
    /**
     * Has no getter; it is used only by start.
     */
    private final int particlesPerSecond;
    /**
     * Null until setSystem is called. Until then, start and stop do nothing.
     */
    private ParticleSystem system;
    /**
     * Passed to emit as the emitter view. It is null unless setAnchorView is called.
     */
    private View anchorView;

    public ParticleElement(JSONObject json) {
        super(json);
        JSONArray bitmaps = json.optJSONArray("bitmaps");
        for (int i = 0; bitmaps != null && i < bitmaps.length(); i++) {
            // optString turns each entry to text, and gives "" for a null entry.
            bitmapNames.add(bitmaps.optString(i));
        }
        // Defaults to 10 particles alive at once, each living 1000 ms.
        maxParticles = json.optInt("maxParticles", 10);
        timeToLive = json.optLong("timeToLive", 1000);
        areaX = json.optInt("areaX", -1);
        areaY = json.optInt("areaY", -1);
        areaWidth = json.optInt("areaWidth", 0);
        areaHeight = json.optInt("areaHeight", 0);
        pointX = json.optInt("pointX", 0);
        pointY = json.optInt("pointY", 0);
        pointWidth = json.optInt("pointWidth", 0);
        pointHeight = json.optInt("pointHeight", 0);
        // JSON numbers are read as double and narrowed to float.
        minSpeed = (float) json.optDouble("minSpeed", 0);
        maxSpeed = (float) json.optDouble("maxSpeed", 0);
        scaleMin = (float) json.optDouble("scaleMin", 1);
        scaleMax = (float) json.optDouble("scaleMax", 1);
        accelerationX = (float) json.optDouble("accelerationX", 0);
        accelerationY = (float) json.optDouble("accelerationY", 0);
        // Fade times are read as long values.
        fadeInStart = json.optLong("fadeInStart", 0);
        fadeInEnd = json.optLong("fadeInEnd", 0);
        fadeOutStart = json.optLong("fadeOutStart", 0);
        fadeOutEnd = json.optLong("fadeOutEnd", 0);
        rotateSpeed = (float) json.optDouble("rotateSpeed", 0);
        // Defaults to -1.
        anchorIndex = json.optInt("anchorIndex", -1);
        // Defaults to 10 particles per second.
        particlesPerSecond = json.optInt("particlesPerSecond", 10);
    }

    public List<String> getBitmapNames() {
        return bitmapNames;
    }

    public int getMaxParticles() {
        return maxParticles;
    }

    public long getTimeToLive() {
        return timeToLive;
    }

    public int getAreaX() {
        // -1 when the JSON gave no areaX.
        return areaX;
    }

    public int getAreaY() {
        return areaY;
    }

    public int getAreaWidth() {
        return areaWidth;
    }

    public int getAreaHeight() {
        return areaHeight;
    }

    public int getPointX() {
        return pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public int getPointWidth() {
        return pointWidth;
    }

    public int getPointHeight() {
        return pointHeight;
    }

    public float getMinSpeed() {
        return minSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getScaleMin() {
        return scaleMin;
    }

    public float getScaleMax() {
        return scaleMax;
    }

    public float getAccelerationX() {
        return accelerationX;
    }

    public float getAccelerationY() {
        return accelerationY;
    }

    public long getFadeInStart() {
        return fadeInStart;
    }

    public long getFadeInEnd() {
        return fadeInEnd;
    }

    public long getFadeOutStart() {
        return fadeOutStart;
    }

    public long getFadeOutEnd() {
        return fadeOutEnd;
    }

    public float getRotateSpeed() {
        return rotateSpeed;
    }

    public int getAnchorIndex() {
        // -1 when the JSON gave no anchorIndex.
        return anchorIndex;
    }

    public void setSystem(ParticleSystem system) {
        // Must be called before start for the layer to emit anything.
        this.system = system;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public void start() {
        // Unlike the base class, this does not touch the layer's own view visibility.
        if (system != null) {
            // Emits continuously from the anchor view at particlesPerSecond until stop is called.
            system.emit(anchorView, particlesPerSecond);
        }
    }

    @Override
    public void stop() {
        if (system != null) {
            // Stops creating new particles. The view's visibility is left as it was.
            system.stopEmitting();
        }
    }
}
