package com.solreno.filter;

import com.solreno.TextureFilter;

/**
 * Copies its input unchanged; the sink that frame sources draw into.
 */
public class ImageFilter extends TextureFilter {
}
