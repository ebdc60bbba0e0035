package com.quadevel.doctor.interfaces

/**
 * Closes the host activity on behalf of a fragment.
 */
interface FinishActivityListener {
    fun finishActivity()
}
