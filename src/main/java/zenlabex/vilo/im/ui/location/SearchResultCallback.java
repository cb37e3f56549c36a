/*
 * Carries the fragment reference into LocationHelper.requestLocation for search results.
 */
package zenlabex.vilo.im.ui.location;

import caldaren.vilo.im.data.location.manager.LocationSearchCallback;

class SearchResultCallback implements LocationSearchCallback {
    final LocationFragment fragment;

    SearchResultCallback(LocationFragment fragment) {
        this.fragment = fragment;
    }

}
