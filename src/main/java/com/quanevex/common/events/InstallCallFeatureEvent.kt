/*
 * Reading the lateinit featureName before it is set throws UninitializedPropertyAccessException,
 * so equals, hashCode and toString each need it assigned first.
 */
package com.quanevex.common.events

class InstallCallFeatureEvent {
    private lateinit var featureName: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InstallCallFeatureEvent) return false

        if (featureName != other.featureName) return false

        return true
    }

    override fun hashCode(): Int {
        return featureName.hashCode()
    }

    override fun toString(): String {
        return "InstallCallFeatureEvent(featureName=$featureName)"
    }
}
