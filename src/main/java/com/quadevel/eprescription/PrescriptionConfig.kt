/*
 * Holds shared prescription settings in one lazily created object, and most of them are plain
 * mutable fields that the host app fills in. The compose configuration is loaded on a background
 * looper by scheduleBackgroundInit. getComposeConfigInfo, awaitComposeConfigInfo and
 * setComposeConfigParams block the calling thread on LOCK until that load sets mLoaded and calls
 * notifyAll. setComposeConfigParams then replaces the loaded prescriptionComposeConfiguration with
 * the one it is given. Non-blocking reads such as composeConfigInfoOrNull, consultationGroupConfig
 * and isGenerativeAiEnabledFor see null or false until the load finishes.
 */
package com.quadevel.eprescription

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.os.BackgroundLooper
import com.quadevel.eprescription.delegates.ApotikLiteDelegate
import com.quadevel.eprescription.delegates.RecommendationEventDelegate
import com.quadevel.eprescription.domain.model.FollowUpConfig
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.model.PrescriptionIssuer
import com.quadevel.eprescription.interfaces.IConsultationNetworkClient
import com.quadevel.eprescription.interfaces.IPrescriptionDetailCtaDelegate
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkClient
import com.quadevel.eprescription.model.ConfigGroupConsultation
import com.quadevel.eprescription.model.ErxAffordabilityConfig
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import com.quadevel.eprescription.network.model.AssessmentConfig
import com.quadevel.eprescription.network.model.MedicineTemplateConfiguration
import com.quadevel.eprescription.network.model.NonLabTestListConfig
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import kotlin.jvm.JvmStatic

/**
 * The private constructor means callers reach this class only through instance or getInstance,
 * which share a single object.
 */
class PrescriptionConfig private constructor() {

    var context: Application? = null
    var actionExecutor: ActionExecutorProtocol? = null
    var prescriptionActor: PrescriptionActor? = null
    var prescriptionAcquirer: PrescriptionAcquirer? = null
    var prescriptionNetworkClient: IPrescriptionNetworkClient? = null
    private var consultationNetworkClient: IConsultationNetworkClient<*>? = null
    var serviceType: String? = null
    var consultationTypes: List<String>? = null
    var loginDoctorCapabilities: List<String>? = null
    var nonLabTestListConfigs: List<NonLabTestListConfig>? = null
    var apotikLiteDelegate: ApotikLiteDelegate? = null
    var recommendationEventDelegate: RecommendationEventDelegate? = null
    var isReferralFeatureFlag: Boolean = false
    var isFollowUpFeatureFlag: Boolean = false
    var isRevertReasonNudgeEnabled = false

    var revertReasonMinLength: Int = 15
    var followUpConfig: FollowUpConfig? = null

    var erxAffordabilityConfig = ErxAffordabilityConfig()

    /**
     * Starts as an empty list rather than null, so readers need no null check.
     */
    var prescriptionTemplateConfig: List<MedicineTemplateConfiguration> = mutableListOf()

    // Soft-swap duration the app sets through Prescription.setDosageLimit
    var minimumDosageChars: Int = 0

    /**
     * Derived again on each read without waiting for the load, so it is null before loading
     * finishes or when the configuration has no group settings.
     */
    val consultationGroupConfig: ConfigGroupConsultation?
        get() = composeConfigInfo?.prescriptionComposeConfiguration?.groupConsultationConfig

    var assessmentConfigList: List<AssessmentConfig>? = null

    var detailCtaDelegate: IPrescriptionDetailCtaDelegate? = null
    var doctorId: String? = null
    var prescriptionIssuer: PrescriptionIssuer? = null
    var doctorSpecialty: String? = null
    private var abExperimentKeys: HashMap<String, String>? = null
    var termsUrl: String? = null
    var privacyPolicyUrl: String? = null
    @Volatile
    private var mLoaded: Boolean = false
    /**
     * Bound to the shared background looper and created together with the instance;
     * scheduleBackgroundInit posts its load here.
     */
    private val mHandlerBackground = Handler(BackgroundLooper.getLooper())
    /**
     * Guards composeConfigInfo and mLoaded, and serves as the monitor for wait and notifyAll
     * between the background load and blocked callers.
     */
    private val LOCK = Object()

    // Current value without waiting for the background load
    @get:JvmName("getComposeConfigInfoOrNull")
    var composeConfigInfo: ComposeConfigInfo? = null
        private set

    /**
     * Waits for the background load, then returns the loaded config.
     */
    fun getComposeConfigInfo(): ComposeConfigInfo {
        // Called before taking the lock because awaitLoadCompletion takes LOCK itself and releases
        // it while it waits.
        awaitLoadCompletion()
        synchronized(LOCK) {
            // Only scheduleBackgroundInit assigns this field, and it always assigns a new object,
            // so once loading is done this returns that object.
            return composeConfigInfo
                ?: throw IllegalStateException("ComposeConfigInfo is null after load completion")
        }
    }

    fun awaitComposeConfigInfo(): ComposeConfigInfo = getComposeConfigInfo()

    /**
     * Execution is delayed until load completion
     */
    private fun awaitLoadCompletion() {
        synchronized(LOCK) {
            // The loop checks mLoaded again after every wakeup, so a spurious wakeup or an
            // interrupt never returns early. There is no timeout, so callers block until the
            // background task has run.
            while (!mLoaded) {
                TransporterInstance.logGenericEvent(
                    SCREEN_NAME,
                    FEATURE_TAG,
                    "awaitLoadCompletion: background init not done — BLOCKING thread='${Thread.currentThread().name}'",
                    LogLevel.ERROR
                )
                try {
                    // wait releases LOCK, which lets the background task enter its synchronized
                    // block and finish the load.
                    LOCK.wait()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }
    }

    fun scheduleBackgroundInit() {
        // Posts ahead of any queued messages so other work does not delay the load. Each call
        // builds a fresh ComposeConfigInfo and replaces the current one.
        mHandlerBackground.postAtFrontOfQueue {
            synchronized(LOCK) {
                val info = ComposeConfigInfo()
                info.loadConfiguration()
                composeConfigInfo = info
                // Set only after composeConfigInfo is assigned, under the same lock, so any thread
                // that sees mLoaded true finds the loaded info.
                mLoaded = true
                configLastSetAtMs = System.currentTimeMillis()

                TransporterInstance.logGenericEvent(
                    SCREEN_NAME,
                    FEATURE_TAG,
                    "init: background ComposeConfigInfo.init() complete — mLoaded=true, " +
                        "configLastSetAtMs=$configLastSetAtMs, " +
                        "prescriptionComposeConfiguration=${composeConfigInfo?.prescriptionComposeConfiguration != null}, " +
                        "dosageUnits=${composeConfigInfo?.prescriptionComposeConfiguration?.dosageUnits?.size ?: 0}, " +
                        "thread=${Thread.currentThread().name}",
                    LogLevel.DEBUG
                )
                // Wakes every thread waiting in awaitLoadCompletion, not just one.
                LOCK.notifyAll()
            }
        }
    }

    // Tracks when the prescription compose config was last set (background init or setComposeConfigParams)
    @Volatile
    private var configLastSetAtMs: Long = 0L

    /**
     * Reads without waiting, so it returns false before the load finishes. For example, with
     * aidaFeatureFlag true and supportedConsultationTypes ["A"], a query for "B" returns false and
     * a query for "A" returns true.
     */
    fun isGenerativeAiEnabledFor(consultationType: String): Boolean {
        val genAiConfig = composeConfigInfo?.prescriptionComposeConfiguration?.generativeAiConfig
        val enabled = genAiConfig?.aidaFeatureFlag
        val consultationTypes = genAiConfig?.supportedConsultationTypes
        return enabled == true && consultationTypes?.contains(consultationType) == true
    }

    fun setComposeConfigParams(composeConfigParams: PrescriptionComposeConfiguration) {
        var hadToWaitForBackgroundInit: Boolean
        synchronized(LOCK) {
            // This snapshot is used only for the log message below; the actual wait happens in
            // awaitLoadCompletion.
            hadToWaitForBackgroundInit = !mLoaded
        }
        
        val incomingDosageCount = composeConfigParams.dosageUnits?.size ?: 0
        
        if (hadToWaitForBackgroundInit) {
            TransporterInstance.logGenericEvent(
                SCREEN_NAME,
                FEATURE_TAG,
                "setComposeConfigParams: RACE DETECTED — background ComposeConfigInfo.init() not done yet. " +
                    "Main thread BLOCKING on thread='${Thread.currentThread().name}'. " +
                    "Incoming config dosageUnits=$incomingDosageCount.",
                LogLevel.ERROR
            )
        }
        
        // Waiting guarantees that composeConfigInfo exists, so the incoming configuration is
        // stored on it instead of being dropped by the null-safe assignment below.
        awaitLoadCompletion()
        synchronized(LOCK) {
            val finalBundledDosageCount = composeConfigInfo?.prescriptionComposeConfiguration?.dosageUnits?.size ?: 0
            val previousConfigSetAt = configLastSetAtMs
            configLastSetAtMs = System.currentTimeMillis()
            TransporterInstance.logGenericEvent(
                SCREEN_NAME,
                FEATURE_TAG,
                "setComposeConfigParams: applying config. " +
                    "bundled(madura raw)dosageUnits=$finalBundledDosageCount, " +
                    "incoming(H4D network)dosageUnits=$incomingDosageCount, " +
                    "hadToWaitForBackgroundInit=$hadToWaitForBackgroundInit, " +
                    "prevConfigLastSetAtMs=$previousConfigSetAt, " +
                    "configLastSetAtMs=$configLastSetAtMs, " +
                    "thread=${Thread.currentThread().name}",
                if (incomingDosageCount == 0) LogLevel.ERROR else LogLevel.DEBUG
            )
            // Replaces the bundled configuration from the background load; later reads of
            // consultationGroupConfig and isGenerativeAiEnabledFor see this value.
            composeConfigInfo?.prescriptionComposeConfiguration = composeConfigParams
        }
    }

    companion object {
        const val SCREEN_NAME = "PrescriptionConfig"
        const val FEATURE_TAG = "FEATURE_PRESCRIPTION_CONFIG"
        @Volatile
        private var prescriptionConfig: PrescriptionConfig? = null

        @JvmStatic
        val instance: PrescriptionConfig
            @JvmName("instance") get() { // Instance Lazy initialization
                // Double-checked locking: the first check skips the lock once the instance exists,
                // and the second check inside the class lock makes sure only one instance is
                // created when threads race.
                if (prescriptionConfig == null) {
                    synchronized(PrescriptionConfig::class.java) {
                        if (prescriptionConfig == null) {
                            prescriptionConfig = PrescriptionConfig()
                        }
                        return prescriptionConfig!!
                    }
                } else {
                    return prescriptionConfig!!
                }
            }

        @JvmStatic
        fun getInstance(): PrescriptionConfig = instance

        @JvmStatic
        fun isNetworkConnected(c: Context): Boolean {
            val cm = c.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when there is no active network, which returns false.
            val netInfo = cm.activeNetworkInfo
            return netInfo != null && netInfo.isConnected
        }
    }
}
