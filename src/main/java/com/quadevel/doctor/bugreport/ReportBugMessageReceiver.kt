package com.quadevel.doctor.bugreport

import com.quadevel.doctor.liveconnectclient.MessageReceiver

/**
 * Both fields are lateinit, so reading either before it is assigned throws.
 */
class ReportBugMessageReceiver:MessageReceiver {
    private lateinit var remoteDiagnosticHandler: RemoteDiagnosticHandler
    private  lateinit var topic: String
}
