/*
 * Callback for the location string the user chose.
 */
package zenlabex.vilo.im.ui.location;

public interface LocationSelectListener {

    void onLocationSelected(String location);
}
