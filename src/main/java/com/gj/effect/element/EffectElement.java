/*
 * Base for one layer of an effect. It reads the shared position, size and file fields from the
 * layer's JSON and holds the view a caller attaches. The default start and stop only toggle that
 * view's visibility; subclasses add their own playback around it.
 */
package com.gj.effect.element;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动效中的一层：位置、大小与它的视图，随动效开始、结束
 */
public abstract class EffectElement {
    private int width;
    private int height;
    /**
     * Two offsets, defaulting to {0, 0}. A "margins" array with fewer than two entries keeps the
     * default.
     */
    private int[] margins = new int[]{0, 0};
    /**
     * Null when the JSON has no "fileName", because optString is given a null fallback.
     */
    private String fileName;
    /**
     * Empty string when absent.
     */
    private String folder;
    /**
     * -1 when absent.
     */
    private int scale = -1;
    private View view;

    /**
     * Any key that is missing falls back to the defaults below, so a layer object with no keys
     * still parses.
     */
    protected EffectElement(JSONObject json) {
        width = json.optInt("width", -1);
        height = json.optInt("height", -1);
        JSONArray array = json.optJSONArray("margins");
        if (array != null && array.length() >= 2) {
            margins = new int[]{array.optInt(0), array.optInt(1)};
        }
        fileName = json.optString("fileName", null);
        folder = json.optString("folder", "");
        scale = json.optInt("scale", -1);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getMargins() {
        return margins;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolder() {
        return folder;
    }

    public int getScale() {
        return scale;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * With no view attached, start and stop do nothing.
     */
    public void start() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void stop() {
        if (view != null) {
            // INVISIBLE hides the view but keeps its layout space, so the other layers do not
            // shift.
            view.setVisibility(View.INVISIBLE);
        }
    }
}
