// Stand-in for permission-utils' PermissionEnum: the permissions the app asks for, by their manifest names.
package rebus.permissionutils;

import android.Manifest;

public enum PermissionEnum {
    /**
     * Only this one constant, where the library's enum lists many permissions.
     */
    READ_CONTACTS(Manifest.permission.READ_CONTACTS);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    @Override
    public String toString() {
        return permission;
    }

    public static PermissionEnum fromManifestPermission(String value) {
        for (PermissionEnum permissionEnum : values()) {
            if (permissionEnum.permission.equals(value)) {
                return permissionEnum;
            }
        }
        return null;
    }
}
