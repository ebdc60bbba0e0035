/*
 * Holds shared constants for the template feature: a not-found error code, empty-data error keys,
 * the active status value, screen parameter keys and an activity request code.
 */
package com.quadevel.doctor.template

object TemplateConstants {

    const val ERROR_CODE_TEMPLATE_NOT_FOUND = 5061

    const val ERROR_EMPTY_TEMPLATE_MAP = "EMPTY_TEMPLATE_MAP"
    const val ERROR_EMPTY_CATEGORIES = "EMPTY_CATEGORIES"
    const val ERROR_EMPTY_TEMPLATES = "EMPTY_TEMPLATES"

    const val TEMPLATE_STATUS_ACTIVE = "active"

    const val PARAM_CATEGORY_ID = "category_id"
    const val PARAM_CATEGORY_NAME = "category_name"
    const val PARAM_TEMPLATE = "template"

    const val ACTIVITY_REQUEST_UPDATE_TEMPLATE = 1001
}
