package permissiondata;

import android.content.pm.PackageManager;

/** A permission as checked: its name, whether it is granted, and whether asking is blocked. */
public class Permission {
    public final String name;
    public final int grantResult;
    private final boolean popupBlocked;

    public Permission(String name, int grantResult, boolean popupBlocked) {
        this.name = name;
        this.grantResult = grantResult;
        this.popupBlocked = popupBlocked;
    }

    public boolean isGranted() {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    /** Refused with "don't ask again": the system prompt no longer shows. */
    public boolean isPopupBlocked() {
        return popupBlocked;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + isGranted() + ", popupBlocked=" + popupBlocked + "}";
    }
}
