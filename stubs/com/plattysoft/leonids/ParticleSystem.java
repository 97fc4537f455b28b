// Stand-in for the Leonids particle library (com.plattysoft.leonids): keeps its settings and whether it is
// emitting; it draws no particles.
package com.plattysoft.leonids;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public class ParticleSystem {
    private final ViewGroup parent;
    private final int maxParticles;
    private final long timeToLive;
    private boolean emitting;

    public ParticleSystem(ViewGroup parent, int maxParticles, Bitmap[] bitmaps, long timeToLive) {
        this.parent = parent;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setEmissionArea(int x, int y, int width, int height) {
        return this;
    }

    public ParticleSystem setSpeedRange(float min, float max) {
        return this;
    }

    public ParticleSystem setScaleRange(float min, float max) {
        return this;
    }

    public ParticleSystem setAcceleration(float x, float y) {
        return this;
    }

    public ParticleSystem setFadeRange(long inStart, long inEnd, long outStart, long outEnd) {
        return this;
    }

    public ParticleSystem setRotationSpeed(float speed) {
        return this;
    }

    /**
     * Only sets the flag and ignores the emitter and rate. Leonids would start adding animated
     * particles to the parent view, shaped by the setters above, which here also ignore their
     * arguments.
     */
    public void emit(View emitter, int particlesPerSecond) {
        emitting = true;
    }

    public void stopEmitting() {
        emitting = false;
    }

    public boolean isEmitting() {
        return emitting;
    }
}
