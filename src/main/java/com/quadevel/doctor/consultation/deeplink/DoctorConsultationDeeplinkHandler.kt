package com.quadevel.doctor.consultation.deeplink

import com.quadevel.androidcommons.deeplink.DeepLinkHandler

import java.util.HashMap

class DoctorConsultationDeeplinkHandler : DeepLinkHandler() {
    override fun canHandle(deepLinkUri: String): Boolean {
        TODO("unimplemented")
    }

    override fun handle(deepLinkUri: String) {
        TODO("handle with deepLinkUri not implemented")
    }

    override fun canHandleParams(deepLinkMap: HashMap<String, String>): Boolean {
        TODO("not implemented yet")

    }

    override fun handleParams(deepLinkMap: HashMap<String, String>) {
        TODO("fun handle not implemented")

    }
}
