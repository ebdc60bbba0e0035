/*
 * Holds the shared request codes and string keys used by the location code for permission,
 * settings and geocoding results. The private constructor means the class is never instantiated.
 */
package com.quadevel.androidcommons.location;

public class ILocationConstants {

    // Private constructor added to hide the implicit public one
    private ILocationConstants() {}

    /**
     * These request codes must stay distinct, because the location manager's onActivityResult
     * tells results apart only by the code. It matches REQUEST_GOOGLE_API_RESOLVE_ERROR,
     * REQUEST_LOCATION_CHECK_SETTINGS and REQUEST_LOCATION_PERMISSION_SETTINGS.
     */
    public static final int ADD_ADDRESS_MAP_REQUEST_CODE = 200;
    public static final int REQUEST_GOOGLE_API_RESOLVE_ERROR = 201;
    public static final int REQUEST_LOCATION_CHECK_SETTINGS = 202;
    public static final int REQUEST_LOCATION_PERMISSION_SETTINGS = 203;

    /**
     * Passed to requestPermissions for both fine and coarse location, and matched again in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 100;
    public static final String REVERSER_GEO_CODE = "REVERSE_GEO_CODE";
    public static final String GEO_CODE = "GEO_CODE";
    public static final String CHECK_LOCATION_PERMISSION = "check_location_permission";
    public static final int LOCATION_SUCCESS_RESULT = 0;
    public static final int LOCATION_FAILURE_RESULT = 1;
    public static final String PACKAGE_NAME = "com.quadevel";
    /**
     * Joined without a dot, so the value is "com.quadevelREVERSE_GEO_CODE". GEO_CODE_ACTION is
     * built the same way.
     */
    public static final String REVERSE_GEO_CODE_ACTION = PACKAGE_NAME + REVERSER_GEO_CODE;
    public static final String GEO_CODE_ACTION = PACKAGE_NAME + GEO_CODE;
    /**
     * RECEIVER, RESULT_DATA_KEY, LOCATION_DATA_EXTRA and GOOGLE_SERVICE_API_KEY put a dot between
     * the package name and the suffix. The plain RESULT_*_KEY values have no prefix at all.
     */
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String RESULT_LATITUDE_KEY = "RESULT_LATITUDE_KEY";
    public static final String RESULT_LONGITUDE_KEY = "RESULT_LONGITUDE_KEY";
    public static final String RESULT_CITY_KEY = "RESULT_CITY_KEY";
    public static final String RESULT_SUB_LOCALITY_KEY = "RESULT_SUB_LOCALITY_KEY";
    public static final String RESULT_PREMISES_KEY = "RESULT_PREMISES_KEY";
    public static final String RESULT_FORMATTED_ADDRESS = "RESULT_FORMATTED_ADDRESS";
    public static final String RESULT_TYPE_KEY = "RESULT_TYPE_KEY";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
    public static final String GOOGLE_SERVICE_API_KEY = PACKAGE_NAME + ".GOOGLE_SERVICE_API_KEY";
}
