/*
 * Passes a tapped row's text to the fragment's listener, then closes the screen.
 */
package zenlabex.vilo.im.ui.location;

import android.view.View;
import android.widget.AdapterView;

class LocationItemClickListener implements AdapterView.OnItemClickListener {
    final LocationFragment fragment;

    LocationItemClickListener(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.listener != null) {
            String selectedLocaiton = fragment.items.get(position);
            // The NEVERLAND marker stands for index 0, the never-show entry.
            if (selectedLocaiton.equals("NEVERLAND")) {
                fragment.listener.onLocationSelected(fragment.items.get(0));
            } else {
                fragment.listener.onLocationSelected(selectedLocaiton);
            }
        }
        // Runs even when no listener is set.
        fragment.dismissSearch();
    }
}
