package com.solreno.filter;

import com.solreno.TextureFilter;

/**
 * Copies its input unchanged; the entry node of a filter group.
 */
public class InputFilter extends TextureFilter {
}
