/*
 * Enumerates five states: an initial one, plus success and failure for both install and uninstall.
 */
package com.quanevex.common.events

enum class CallFeatureStates {
    INITIAL_STATE,
    INSTALL_SUCCESS,
    INSTALL_FAILED,
    UNINSTALL_SUCCESS,
    UNINSTALL_FAILED
}
