/*
 * Enumerates three consultation modes: ONLINE, OFFLINE and BOTH.
 */
package com.quadevel.eprescription.util

enum class CONSULTATION_TYPE {
    ONLINE, OFFLINE, BOTH
}
