package com.solreno.filters;

import com.solreno.TextureFilter;

/**
 * Copies its input unchanged; the exit node of a playback chain.
 */
public class OutputFilter extends TextureFilter {
}
