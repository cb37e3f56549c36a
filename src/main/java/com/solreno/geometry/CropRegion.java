/*
 * A normalized rectangle with public, mutable fields, compared by exact float values.
 */
package com.solreno.geometry;

/**
 * A rectangle in normalized texture coordinates (0..1): origin x,y and its width and height.
 */
public class CropRegion {
    /**
     * Zero width and height, so isEmpty is true for it.
     */
    public static final CropRegion EMPTY = new CropRegion(0f, 0f, 0f, 0f);

    public float x;
    public float y;
    public float width;
    public float height;

    /**
     * The default region covers the whole frame, from 0,0 with size 1x1.
     */
    public CropRegion() {
        this(0f, 0f, 1f, 1f);
    }

    public CropRegion(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public CropRegion(CropRegion other) {
        this(other.x, other.y, other.width, other.height);
    }

    /**
     * A region counts as empty when either side is zero or negative, even with a valid origin.
     */
    public boolean isEmpty() {
        return width <= 0f || height <= 0f;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CropRegion)) return false;
        CropRegion r = (CropRegion) o;
        return x == r.x && y == r.y && width == r.width && height == r.height;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(x) ^ Float.floatToIntBits(y) * 31 ^ Float.floatToIntBits(width) * 17 ^ Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        return "CropRegion(" + x + ", " + y + ", " + width + ", " + height + ")";
    }
}
