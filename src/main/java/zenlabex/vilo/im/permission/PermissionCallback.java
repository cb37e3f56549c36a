/*
 * Callback receiving the denied permissions when no system prompt is shown.
 */
package zenlabex.vilo.im.permission;

import java.util.ArrayList;

public interface PermissionCallback {
    void onPermissionsDenied(ArrayList<String> permissions);
}
