package com.solreno.basic;

import com.solreno.TextureFilter;

/**
 * Copies its input unchanged; a node to hang settings and targets on.
 */
public class BasicFilter extends TextureFilter {
}
