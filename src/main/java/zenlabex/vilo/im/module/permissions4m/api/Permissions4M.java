/*
 * Builds a permission request with chained setters. request() either answers at once from the
 * current grant state, or parks the Request in a static map under its request code and shows the
 * fragment's system dialog. The fragment forwards its result callback to
 * onRequestPermissionsResult, which takes the Request back out and reports one outcome to its
 * listener.
 */
package zenlabex.vilo.im.module.permissions4m.api;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;

import java.util.HashMap;
import java.util.Map;

import zenlabex.vilo.im.module.permissions4m.api.wrapper.ListenerWrapper;

/**
 * Runtime permission requests from a fragment, built step by step; the fragment hands its
 * onRequestPermissionsResult back here and the listener of that request code gets the result.
 */
public class Permissions4M {

    /**
     * Keyed by request code, so a second request with the same code replaces the first before its
     * result arrives. Entries stay until a result with that code removes them.
     */
    private static final Map<Integer, Request> pending = new HashMap<>();

    public static Request get(Fragment fragment) {
        return new Request(fragment);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, int[] grantResults) {
        // The entry is removed before the checks, so a result for another fragment, or one with no
        // listener, still clears it and is then dropped.
        Request request = pending.remove(requestCode);
        if (request == null || request.fragment != fragment || request.listener == null) {
            return;
        }
        // An empty result array counts as denied.
        if (grantResults.length == 0) {
            request.listener.permissionDenied(requestCode);
            return;
        }
        // The first refused entry decides the outcome; e.g. results {GRANTED, DENIED} report
        // denied or rationale, never granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Without force a refusal the system would explain is reported as a rationale.
                if (!request.force && request.shouldShowRationale()) {
                    request.listener.permissionRationale(requestCode);
                } else {
                    request.listener.permissionDenied(requestCode);
                }
                return;
            }
        }
        // Reached only when every entry is granted.
        request.listener.permissionGranted(requestCode);
    }

    public static class Request {
        final Fragment fragment;
        boolean force;
        boolean underM;
        /**
         * Starts empty, so request() with no permissions reports granted, because isGranted has
         * nothing to fail.
         */
        String[] permissions = new String[0];
        int requestCode;
        ListenerWrapper.PermissionRequestListener listener;

        Request(Fragment fragment) {
            this.fragment = fragment;
        }

        public Request requestForce(boolean force) {
            this.force = force;
            return this;
        }

        /**
         * Also checks the permissions below Android 6, where they are granted at install but can
         * be switched off.
         */
        public Request requestUnderM(boolean underM) {
            this.underM = underM;
            return this;
        }

        public Request requestPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request requestCodes(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request requestListener(ListenerWrapper.PermissionRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public void request() {
            // On Android 6 and up the grants are always checked; below it only with underM, and
            // otherwise request() reports granted at once, e.g. on API 21 with underM false.
            boolean checked = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || underM;
            if (!checked || isGranted()) {
                if (listener != null) {
                    listener.permissionGranted(requestCode);
                }
                return;
            }
            // Below Android 6 there is no runtime dialog, so a checked permission that is switched
            // off is reported denied at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (listener != null) {
                    listener.permissionDenied(requestCode);
                }
                return;
            }
            // Stored before asking, so the result callback can find this Request by its code;
            // without a listener the entry is still stored, but its result is ignored.
            pending.put(requestCode, this);
            fragment.requestPermissions(permissions, requestCode);
        }

        boolean isGranted() {
            for (String permission : permissions) {
                // A fragment with no context counts as not granted.
                if (fragment.getContext() == null || PermissionChecker.checkSelfPermission(fragment.getContext(), permission)
                        != PermissionChecker.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        /**
         * True if the system would show a rationale for at least one of the permissions.
         */
        boolean shouldShowRationale() {
            for (String permission : permissions) {
                if (fragment.shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            }
            return false;
        }
    }
}
