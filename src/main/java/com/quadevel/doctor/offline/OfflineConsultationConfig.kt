package com.quadevel.doctor.offline

import com.quadevel.doctor.interfaces.IOfflineConsultationNetworkClient

/**
 * The offline consultation feature's setup: the network client the app gives it at start.
 */
class OfflineConsultationConfig private constructor() {

    var networkClient: IOfflineConsultationNetworkClient? = null

    companion object {
        @JvmStatic
        val instance = OfflineConsultationConfig()
    }
}
