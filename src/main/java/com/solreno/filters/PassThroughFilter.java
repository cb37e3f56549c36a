package com.solreno.filters;

import com.solreno.TextureFilter;

/**
 * Copies its single input unchanged; the entry or exit relay of a filter group.
 */
public class PassThroughFilter extends TextureFilter {
}
