package permission;

import java.util.List;

/**
 * What a permission request reports back. Every outcome has a default, so a caller overrides only
 * what it handles.
 */
public abstract class PermissionCallback {

    /** All the requested permissions are granted. */
    public void onPermissionsAccess(int requestCode) {
    }

    /** Some permissions were refused; they may be asked for again. */
    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }

    /**
     * Some permissions were refused with "don't ask again". Return true when the caller handles it
     * itself; false lets the request offer the app's settings page.
     */
    public boolean onDismissAsk(int requestCode, List<String> permissions, boolean firstDismissAsk) {
        return false;
    }

    /** The prompt that leads to the app's settings page was shown. */
    public void openAppDetails() {
    }
}
