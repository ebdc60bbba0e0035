package com.quadevel.doctor.util

import com.quadevel.flores.Flores

/**
 * The signed-in user as flores holds it, behind an instance so callers can be given another.
 */
class FloresWrapper {
    /** "" when nobody is signed in. */
    fun getAccessToken(): String = Flores.getAccessToken()
}
