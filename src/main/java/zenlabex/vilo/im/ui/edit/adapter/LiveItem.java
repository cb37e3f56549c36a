/*
 * One LiveAdapter cell: its image url, border flag and logged order value.
 */
package zenlabex.vilo.im.ui.edit.adapter;

class LiveItem {
    String url;
    boolean selected;
    int order;
}
