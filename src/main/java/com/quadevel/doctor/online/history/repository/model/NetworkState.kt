/*
 * Describes a load as running, succeeded or failed, with an optional message. The companion shares
 * single loaded and loading instances and builds a new failed state each time. Its three error
 * keys are passed as msg by the data source to tell network, server and empty-list failures apart.
 */
package com.quadevel.doctor.online.history.repository.model

data class NetworkState(
    val status: Status,
    val msg: String? = null
) {
    companion object {
        private const val FULL_SCREEN_NETWORK_ERROR = "full_screen_network_error"
        private const val EMPTY_LIST_ERROR = "empty_list_error"
        private const val FULL_SCREEN_SERVER_ERROR = "full_screen_server_error"

        val fullScreenNetworkError: String
            get() = FULL_SCREEN_NETWORK_ERROR

        val emptyListError: String
            get() = EMPTY_LIST_ERROR

        val fullScreenServerError: String
            get() = FULL_SCREEN_SERVER_ERROR

        /**
         * Data class equality makes these equal to any state with the same fields.
         */
        private val LOADED = NetworkState(Status.SUCCESS, null)

        private val LOADING = NetworkState(Status.RUNNING, null)

        fun loaded(): NetworkState {
            return LOADED
        }

        fun loading(): NetworkState {
            return LOADING
        }

        fun failed(msg: String?): NetworkState {
            return NetworkState(Status.FAILED, msg)
        }
    }
}
