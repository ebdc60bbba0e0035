/*
 * Returns whatever QuadevelAuthManager holds as its auth manager, which may be null.
 */
package com.quadevel.flores.utils

import com.quadevel.flores.auth.AuthManager
import com.quadevel.flores.auth.QuadevelAuthManager

internal class QuadevelAuthManagerWrapper {

    fun getAuthManager(): AuthManager? {
        return QuadevelAuthManager.getAuthManager()
    }
}
