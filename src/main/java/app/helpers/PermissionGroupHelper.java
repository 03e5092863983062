package app.helpers;

/**
 * Created once by PermissionGroup.LOOKUP.
 */
public final class PermissionGroupHelper {
}
