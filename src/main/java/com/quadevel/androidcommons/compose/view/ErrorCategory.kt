package com.quadevel.androidcommons.compose.view

/**
 * Represents the category of an error
 */
enum class ErrorCategory {
    /**
     * Inserting or reordering entries shifts the ordinals of those that follow.
     */
    SDK_ERROR,
    NO_INTERNET_ERROR,
    PERMISSION_DENIED_ERROR,
    API_ERROR,
    DATA_RECORD_NOT_FOUND_ERROR,
    DEPENDENCY_MISSING_ERROR,
    CLIENT_DERIVED_ERROR,
    NOT_SPECIFIED
}
