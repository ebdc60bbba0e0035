/*
 * Exposes the internal configuration flag as a property; a null flag reads as false.
 */
package com.quadevel.flores.utils

import com.quadevel.flores.internal.FloresInternal

/**
 * Wrapper around FloresInternal
 */
internal class FloresInternalWrapper {
    val isInternal: Boolean
        get() = (FloresInternal.getInstance().configurationBoolean == true)
}
