/*
 * Checks and requests Android runtime permissions for an Activity or a support Fragment, and
 * remembers in preferences which permissions were ever requested. A request collects the
 * permissions not yet held. If any of them was asked for before and the system would no longer
 * show a rationale, the caller's callback gets the denied list instead of a system prompt;
 * otherwise the denied ones go to the system dialog under the request code. The remembered set
 * lives in cachedPermissions, is loaded lazily from the "permissions" preference, and is saved
 * after each new entry. Below API 23 every check and request reports success.
 */
package zenlabex.vilo.im.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.StringUtils;

public class PermissionHelper {
    private static final String tag = "b";
    /**
     * Permissions requested at least once; it is shared by all calls and filled from preferences
     * on first use.
     */
    private static Set<String> cachedPermissions = new HashSet();

    private static void logRequestedPermissions(String[] permissions) {
        if (permissions != null) {
            int count = permissions.length;
            for (int i = 0; i < count; ++i) {
                Logger.catchVerbose(tag, "requestPermission:" + permissions[i]);
            }

        }
    }

    /**
     * Returns false for null or for targets that are neither an Activity nor a support Fragment;
     * otherwise it returns the result of the matching request, which is true only when everything
     * is already granted.
     */
    public synchronized static boolean requestPermissions(Object target, @NonNull String[] permissions, PermissionCallback callback) {
        if (target == null) {
            return false;
        } else if (target instanceof Activity) {
            return requestActivityPermissions((Activity) target, permissions, callback);
        } else if (target instanceof Fragment) {
            return requestFragmentPermissions((Fragment) target, permissions, callback);
        } else {
            return false;
        }
    }

    public synchronized static boolean requestFragmentPermissions(Fragment fragment, @NonNull String[] permissions, PermissionCallback callback) {
        // Uses request code 0.
        return requestFragmentPermissionsWithCode(fragment, permissions, 0, callback);
    }

    @TargetApi(23)
    public synchronized static boolean requestFragmentPermissionsWithCode(Fragment fragment, @NonNull String[] permissions, int requestCode, PermissionCallback callback) {
        if (fragment == null) {
            return false;
        } else {
            logRequestedPermissions(permissions);
            // Before API 23 permissions are granted at install time, so nothing is requested or
            // recorded.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            } else if (permissions != null && permissions.length != 0) {
                // The host activity supplies both the grant check and the rationale check.
                FragmentActivity activity = fragment.getActivity();
                ArrayList deniedPermissions = new ArrayList();
                int permanentlyDenied = 0;

                for (int i = 0; i < permissions.length; ++i) {
                    if (!hasPermission(activity, permissions[i])) {
                        deniedPermissions.add(permissions[i]);
                        // asked before and the system no longer shows a rationale
                        if (permanentlyDenied == 0 && !isNewPermission(permissions[i]) && !activity.shouldShowRequestPermissionRationale(permissions[i])) {
                            permanentlyDenied = 1;
                        }
                    }

                    // Runs after the isNewPermission check for this entry; recording first would
                    // make a first-time request look like a repeat and skip the system dialog.
                    recordPermission(permissions[i]);
                }

                // Example: for [A, B] with A asked before and no rationale shown, the callback
                // gets [A, B] and false is returned without prompting; had A never been asked,
                // both would go to the system dialog.
                if (deniedPermissions.size() > 0 && permanentlyDenied != 0) {
                    if (callback != null) {
                        callback.onPermissionsDenied(deniedPermissions);
                    }

                    return false;
                } else if (deniedPermissions.size() > 0) {
                    // Returns false because the outcome arrives later through the fragment's
                    // onRequestPermissionsResult.
                    fragment.requestPermissions((String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
    }

    public synchronized static boolean requestActivityPermissions(Activity activity, @NonNull String[] permissions, PermissionCallback callback) {
        // Uses request code 0.
        return requestActivityPermissionsWithCode(activity, permissions, 0, callback);
    }

    @TargetApi(23)
    public synchronized static boolean requestActivityPermissionsWithCode(Activity activity, @NonNull String[] permissions, int requestCode, PermissionCallback callback) {
        if (activity == null) {
            return false;
        } else {
            logRequestedPermissions(permissions);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            } else if (permissions != null && permissions.length != 0) {
                ArrayList deniedPermissions = new ArrayList();
                int permanentlyDenied = 0;

                for (int i = 0; i < permissions.length; ++i) {
                    if (!hasPermission(activity, permissions[i])) {
                        deniedPermissions.add(permissions[i]);
                        // asked before and the system no longer shows a rationale
                        if (permanentlyDenied == 0 && !isNewPermission(permissions[i]) && !activity.shouldShowRequestPermissionRationale(permissions[i])) {
                            permanentlyDenied = 1;
                        }
                    }

                    recordPermission(permissions[i]);
                }

                if (deniedPermissions.size() > 0 && permanentlyDenied != 0) {
                    if (callback != null) {
                        callback.onPermissionsDenied(deniedPermissions);
                    }

                    return false;
                } else if (deniedPermissions.size() > 0) {
                    // Same flow as the fragment version, but the activity both checks and
                    // requests, and it receives the result in its own onRequestPermissionsResult.
                    activity.requestPermissions((String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Only checks, never requests or records; the array must be non-null, and an empty array
     * counts as granted.
     */
    public static boolean hasPermissions(Context context, @NonNull String[] permissions) {
        if (context == null) {
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (permissions.length != 0) {
            for (int i = 0; i < permissions.length; ++i) {
                if (!hasPermission(context, permissions[i])) {
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        // on Xiaomi devices the app op is checked as well
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return checkAppOpPermission(context, permission);
        } else {
            // A RuntimeException from the check is treated as not granted.
            try {
                return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    private static boolean checkAppOpPermission(Context context, String permission) {
        String op = AppOpsManagerCompat.permissionToOp(permission);
        // A permission with no matching app op is reported granted without checking the runtime
        // grant.
        if (op == null) {
            return true;
        } else {
            // noteOp records an access for this app's uid and package as well as returning the
            // mode; both the app op and the runtime grant must allow the permission.
            int mode = AppOpsManagerCompat.noteOp(context, op, android.os.Process.myUid(), context.getPackageName());
            return mode == AppOpsManagerCompat.MODE_ALLOWED && PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }
    }

    private static void recordPermission(String permission) {
        if (isNewPermission(permission)) {
            cachedPermissions.add(permission);
            // The whole set is rewritten as one comma-joined string each time a new permission is
            // added.
            PermissionBase.putString("permissions", StringUtils.join(cachedPermissions, ","));
        }
    }

    private static boolean isNewPermission(String permission) {
        // Reloads from the preference only when CaldaRenUtil.isValid rejects the set. Example: a
        // stored value "A,B" fills the set with A and B, so isNewPermission("C") is true and
        // isNewPermission("A") is false.
        if (!CaldaRenUtil.isValid(cachedPermissions)) {
            String saved = PermissionBase.getString("permissions", "");
            ArrayList<String> savedPermissions = StringUtils.split(saved, ",");
            if (CaldaRenUtil.isValid(savedPermissions)) {
                cachedPermissions.addAll(savedPermissions);
            }
        }

        return !cachedPermissions.contains(permission);
    }
}
