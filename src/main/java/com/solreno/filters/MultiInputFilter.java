package com.solreno.filters;

import com.solreno.filter.CropFilter;

/**
 * Crops its input and hands the region to several targets (a fan-out crop node).
 */
public class MultiInputFilter extends CropFilter {
}
