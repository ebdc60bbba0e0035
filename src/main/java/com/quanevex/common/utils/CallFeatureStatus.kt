/*
 * The statuses that DFMUtils.parseCallFeatureStatus produces, and the JSON text must match these
 * names exactly.
 */
package com.quanevex.common.utils

enum class CallFeatureStatus {
    INSTALL_SUCCESS,
    INSTALL_FAILED,
    INSTALL_IN_PROGRESS
}
