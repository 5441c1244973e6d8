package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's Entry (v3.1.0 API): one x/y value with an optional caller object. */
public class Entry {
    private final float x, y;
    private final Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
