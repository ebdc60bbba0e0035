/*
 * Exposes QuadeVelNetworkTransaction.createOtpAuthService through an instance method; each call
 * goes to that factory again.
 */
package com.quadevel.flores.utils

import com.quadevel.flores.auth.internal.network.QuadeVelNetworkTransaction
import com.quadevel.flores.auth.internal.network.OtpAuthService

class QuadeVelNetworkTransactionWrapper {
    fun getOtpAuthService(): OtpAuthService {
        return QuadeVelNetworkTransaction.createOtpAuthService()
    }
}
