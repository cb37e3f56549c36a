package zenlabex.vilo.im.module.permissions4m.api.wrapper;

/**
 * The listener types of a Permissions4M request.
 */
public interface ListenerWrapper {

    /**
     * Result of one request code: granted, denied, or denied with the system asking for a
     * rationale.
     */
    interface PermissionRequestListener {
        void permissionGranted(int requestCode);

        void permissionDenied(int requestCode);

        /**
         * Only for a request not forced, when the system would explain a refused permission.
         */
        void permissionRationale(int requestCode);
    }
}
