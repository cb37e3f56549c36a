/*
 * A mutable integer size with value equality, used for frames, textures and views.
 */
package com.solreno.geometry;

/**
 * Integer width and height of a frame, texture or view.
 */
public class ImageSize {
    public static final ImageSize EMPTY = new ImageSize(0, 0);
    /**
     * A preset 720x1280 size.
     */
    public static final ImageSize DEFAULT = new ImageSize(720, 1280);

    public int width;
    public int height;

    public ImageSize() {
    }

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ImageSize(ImageSize other) {
        this(other.width, other.height);
    }

    public static ImageSize zero() {
        return new ImageSize(0, 0);
    }

    /**
     * True only when both sides are 0; 0x720 is not zero but is empty.
     */
    public boolean isZero() {
        return width == 0 && height == 0;
    }

    public boolean isEmpty() {
        // True when either side is zero or negative.
        return width <= 0 || height <= 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageSize)) return false;
        ImageSize other = (ImageSize) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
