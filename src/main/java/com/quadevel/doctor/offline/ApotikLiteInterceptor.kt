package com.quadevel.doctor.offline

/**
 * Tells the offline prescription flow whether its prescriptions go to the doctor's preferred
 * pharmacy (Apotik Lite).
 */
interface ApotikLiteInterceptor {
    fun isApotikLiteEnabled(): Boolean
}
