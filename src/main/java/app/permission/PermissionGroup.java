/*
 * Names fixed sets of Android permission strings and ties each set to a string resource used as
 * its display name. Several constants share one name resource but hold different subsets. For
 * example, CALL lists four permissions, while CALL_READ_PHONE_STATE_ONLY and CALL_CALL_ONLY hold
 * one each. The three EXTERNAL_STORAGE_* sets are named after API-level ranges, so a caller picks
 * one by OS version.
 */
package app.permission;

import app.helpers.PermissionGroupHelper;

import com.telnotec.contactsgenerator.R;

public enum PermissionGroup {
    CONTACTS(R.string.permission_name_contacts, "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"),
    CALL(R.string.permission_name_call,
            "android.permission.READ_PHONE_STATE", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.CALL_PHONE"),
    CALL_READ_PHONE_STATE_ONLY(R.string.permission_name_call, "android.permission.READ_PHONE_STATE"),
    CALL_CALL_ONLY(R.string.permission_name_call, "android.permission.CALL_PHONE"),
    CALENDAR(R.string.permission_name_calendar, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"),
    LOCATION(R.string.permission_name_location, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
    LOCATION_FINE_ONLY(R.string.permission_name_location, "android.permission.ACCESS_FINE_LOCATION"),
    EXTERNAL_STORAGE_UNDER_29(R.string.permission_name_external_storage, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
    /**
     * Compared with the set below 29, WRITE_EXTERNAL_STORAGE gives way to ACCESS_MEDIA_LOCATION.
     */
    EXTERNAL_STORAGE_BETWEEN_29_32(R.string.permission_name_external_storage,
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_MEDIA_LOCATION"),
    /**
     * From 33, READ_MEDIA_IMAGES takes the place of READ_EXTERNAL_STORAGE.
     */
    EXTERNAL_STORAGE_EQUAL_OR_OVER_33(R.string.permission_name_external_storage, "android.permission.READ_MEDIA_IMAGES", "android.permission.ACCESS_MEDIA_LOCATION"),
    EXTERNAL_STORAGE_PARTIAL(R.string.permission_name_external_storage, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"),
    CAMERA(R.string.permission_name_camera, "android.permission.CAMERA"),
    RECORD_AUDIO(R.string.permission_name_record_audio, "android.permission.RECORD_AUDIO"),
    MEDIA_LOCATION(R.string.permission_name_media_location, "android.permission.ACCESS_MEDIA_LOCATION");

    /**
     * Static fields of an enum are set only after every constant has been built, so this helper
     * already sees all of them.
     */
    public static final PermissionGroupHelper LOOKUP = new PermissionGroupHelper();

    public final int nameResId;
    /**
     * The varargs array is kept as it is, so any write into it changes the group for every reader.
     */
    public final String[] permissions;

    PermissionGroup(int name, String... permissions) {
        this.nameResId = name;
        this.permissions = permissions;
    }
}
