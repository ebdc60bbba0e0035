/*
 * Lets a remote request trigger upload of this device's bug report, followed by deletion of the
 * local logs. getOrCreateInstance builds one shared instance. registerBugReport adds a
 * ReportBugMessageReceiver for the remote diagnostic topic to AppMessageHandler.messageReceivers,
 * and clear removes it. When that receiver gets a packet it calls reportBug, which runs
 * UCReportBug through the use case handler and runs UCDeleteLogs on success. Logs are therefore
 * only removed after a successful upload, and both use cases only log their outcome.
 */
package com.quadevel.doctor.bugreport

import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.Injection
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.app.DataManager
import com.quadevel.doctor.bugreport.domain.usecase.UCDeleteLogs
import com.quadevel.doctor.bugreport.domain.usecase.UCReportBug
import com.quadevel.doctor.liveconnectclient.AppMessageHandler
import com.quadevel.doctor.liveconnectclient.ChannelRegistry
import kotlin.jvm.JvmStatic
import timber.log.Timber

class RemoteDiagnosticHandler private constructor(
    private val useCaseHandler: UseCaseHandler,
    private val ucReportBug: UCReportBug,
    private val channelRegistry: ChannelRegistry,
    private val dataManager: DataManager?
) {

    /**
     * Non-null exactly while the receiver is registered, which also guards against adding it
     * twice.
     */
    private var reportBugMessageReceiver: ReportBugMessageReceiver? = null

    /**
     * Starts receiving remote diagnostic requests on this device's channel (once).
     */
    fun registerBugReport() {
        // Repeat calls return early, so this instance never adds a second receiver.
        if (reportBugMessageReceiver != null) return
        val receiver = ReportBugMessageReceiver(this, channelRegistry.getRemoteDiagnosticTopic())
        reportBugMessageReceiver = receiver
        AppMessageHandler.messageReceivers += receiver
    }

    /**
     * Stops receiving them (at logout).
     */
    fun clear() {
        // Removes the very object that was added, so receivers added by other code stay
        // registered.
        reportBugMessageReceiver?.let { AppMessageHandler.messageReceivers -= it }
        reportBugMessageReceiver = null
    }


    fun clearLogs(){
        val requestValues = UCDeleteLogs.RequestValues()
        // Builds a new UCDeleteLogs around the default repository on each call instead of using an
        // injected use case.
        this.useCaseHandler.execute<UCDeleteLogs.RequestValues?, UCDeleteLogs.ResponseValue>(
            UCDeleteLogs(Injection.provideDefaultReportBugRepository()),
            requestValues,
            object : UseCase.UseCaseCallback<UCDeleteLogs.ResponseValue> {
                override fun onError(error: UCError) {
                    Timber.d("Error while clear bugreport")
                }

                override fun onSuccess(response: UCDeleteLogs.ResponseValue) {
                    Timber.d("Sucessfull bug clear")
                }
            })
    }

    fun reportBug(requestId:String ) {

        // If dataManager or userInfo is null, the name falls back to an empty string below.
        var fullname = dataManager?.userInfo?.fullNameWithSalutation
        ;
        // The first argument is always an empty string here; only the request id and the name
        // vary.
        val requestValues = UCReportBug.RequestValues("", requestId,fullname ?: "")
        this.useCaseHandler.execute<UCReportBug.RequestValues, UCReportBug.ResponseValue>(
            this.ucReportBug,
            requestValues,
            object : UseCase.UseCaseCallback<UCReportBug.ResponseValue> {
                override fun onError(error: UCError) {
                    Timber.d("Error while uploading bugreport")
                }

                override fun onSuccess(response: UCReportBug.ResponseValue) {
                    Timber.d("Sucessfull bug reporting")
                    // Deleting logs only on success leaves them on the device when the upload
                    // fails.
                    clearLogs()
                }
            })
    }


    companion object {
        @Volatile
        var INSTANCE:RemoteDiagnosticHandler? = null

        @GeneratedAliasExcludeFromTestCoverage
        @JvmStatic
        fun getOrCreateInstance(useCaseHandler: UseCaseHandler, ucReportBug: UCReportBug, channelRegistry: ChannelRegistry,dataManager: DataManager?): RemoteDiagnosticHandler {
            // The outer check skips the lock once the instance exists. The inner elvis stops a
            // thread that waited on the lock from replacing an instance built meanwhile. Arguments
            // passed after the first successful call are ignored.
            if (INSTANCE == null) {
                synchronized(this){
                    INSTANCE = INSTANCE ?: RemoteDiagnosticHandler(
                        useCaseHandler, ucReportBug, channelRegistry,dataManager
                    )
                }
            }
            return  INSTANCE as RemoteDiagnosticHandler
        }
    }
}
