package com.quadevel.doctor.online.history.repository.model

/**
 * Enums to notify the UI or screen about the network states
 */
enum class Status {
    /**
     * Enum for the state while a request is running
     */
    RUNNING,

    /**
     * Enum to check if the data sync from network was a success or not
     */
    SUCCESS,

    /**
     * Enum for failed state
     */
    FAILED
}
