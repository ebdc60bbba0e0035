/*
 * Fixed set of twelve event categories, including ALL. The enum has no fields or behaviour of its
 * own.
 */
package com.quadevel.nias.event;

/**
 * Enum containing different event types.
 */
public enum EventType {
    DEFAULT_APP_EVENT,
    MARKETING_EVENT,
    MARKETING_ONLY_EVENT,
    DEVELOPER_EVENT,
    APPSFLYER_EVENT,
    PRODUCT_ANALYTICS_EVENT,
    CRM_PRODUCT_ANALYTICS_EVENT,
    FACEBOOK_EVENT,
    DIAGNOSTIC_EVENT,
    CRM_EVENT,
    EXPERIMENT,
    ALL,
}
