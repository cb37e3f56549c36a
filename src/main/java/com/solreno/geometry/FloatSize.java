/*
 * A plain width and height pair held as floats.
 */
package com.solreno.geometry;

public class FloatSize {
    public float width;
    public float height;

    public FloatSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
