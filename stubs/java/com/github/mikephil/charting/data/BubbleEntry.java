package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's BubbleEntry (v3.1.0 API): an x/y value drawn as a circle of the given size. */
public class BubbleEntry extends Entry {
    private final float size;

    public BubbleEntry(float x, float y, float size) {
        this(x, y, size, null);
    }

    public BubbleEntry(float x, float y, float size, Object data) {
        super(x, y, data);
        this.size = size;
    }

    public float getSize() {
        return size;
    }
}
