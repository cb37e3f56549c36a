package com.solreno.filter;

import com.solreno.TextureFilter;

/**
 * Copies the camera frame for the screen and the other consumers.
 */
public class DisplayFilter extends TextureFilter {
}
