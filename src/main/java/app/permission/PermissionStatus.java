/*
 * The result of a permission check: granted, requested, or an unsupported OS version.
 */
package app.permission;

public enum PermissionStatus {
    GRANTED, //0
    REQUESTED, //1
    INVALID_OS_VERSION; //2
}
