package com.quadevel.androidcommons.analytics;

/**
 * Analytics attribute constants
 *
 * All common attributes used in application analytics
 *
 */
public class Attrs {

    /**
     * Each value is the constant's name in lowercase. These strings are what analytics receives,
     * so changing a value changes the reported data.
     */
    public static String BUTTON_CLICK = "button_click";

    public static String BUTTON_NAME = "button_name";

    public static String PAGESCREEN_VIEW = "pagescreen_view";

    public static String PAGESCREEN_NAME = "pagescreen_name";

    //  Error Handling Page
    public static String ERROR_SCREEN = "error_screen";
    public static String DC_CATEGORY = "dc_category";
    public static String DC_SUBCATEGORY = "dc_subcategory";
    public static String ERROR_CATEGORY = "error_category";

    //  Error Screen Error Type
    public static String ERRORSCREEN_TYPE = "errorscreen_type";
    //  Error Screen Error Message
    public static String ERRORSCREEN_MESSAGE = "errorscreen_message";

    public static String ERROR_CODE = "error_code";

    public static String SOURCE = "source";

    // Network Exception
    public static String NETWORK_EXCEPTION_MESSAGE = "network_exception_message";

    public static String SERVICE_TYPE = "service_type";

    /**
     * This one and the next form a pair, one for each outcome of the same retry.
     */
    public static String SSL_HANDSHAKE_RETRY_FAILED =  "ssl_handshake_retry_failed";

    public static String SSL_HANDSHAKE_RETRY_SUCCESS = "ssl_handshake_retry_success";

    /**
     * No instance
     */
    private Attrs() {

    }

}
