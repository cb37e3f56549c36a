package com.solreno.filters;

import com.solreno.TextureFilter;

/**
 * Copies its input unchanged to several targets (a fan-out node).
 */
public class FilterPipeline extends TextureFilter {
}
