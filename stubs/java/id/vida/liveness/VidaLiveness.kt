package id.vida.liveness

// Stand-in for VIDA's identity liveness SDK (id.vida.liveness), which no package registry serves.
// It keeps only the members the app calls: build a liveness check for an activity with the API and
// licence keys VIDA issues, start it, release it. The real SDK opens its own camera screen and
// checks the keys with VIDA's service; this stand-in only refuses a check without both keys, as the
// service does, and otherwise records that the check was started.

import android.app.Activity
import id.vida.liveness.config.VidaFaceDetectionOption
import id.vida.liveness.config.VidaUICustomizationOption
import id.vida.liveness.dto.VidaLivenessRequest
import id.vida.liveness.listeners.VidaLivenessListener
import java.lang.ref.WeakReference

class VidaLiveness private constructor(
    private val activity: WeakReference<Activity>,
    private val request: VidaLivenessRequest,
    private val listener: VidaLivenessListener,
    private val detectionOption: VidaFaceDetectionOption?,
    private val uiCustomizationOption: VidaUICustomizationOption?,
) {
    /** True between a successful [initialize] and [release]. */
    var isStarted: Boolean = false
        private set

    /** Starts the liveness check; without both keys the check is refused. */
    @Throws(VIDAException::class)
    fun initialize() {
        if (request.apiKey.isNullOrEmpty() || request.licenseKey.isNullOrEmpty()) {
            throw VIDAException("VIDA API key or licence key missing")
        }
        if (activity.get() == null) {
            throw VIDAException("The activity of the liveness check is gone")
        }
        isStarted = true
    }

    fun release() {
        isStarted = false
        activity.clear()
    }

    class VidaLivenessBuilder private constructor(
        private val activity: WeakReference<Activity>,
        private val request: VidaLivenessRequest,
        private val listener: VidaLivenessListener,
    ) {
        private var detectionOption: VidaFaceDetectionOption? = null
        private var uiCustomizationOption: VidaUICustomizationOption? = null

        fun setDetectionOptions(option: VidaFaceDetectionOption): VidaLivenessBuilder = apply { detectionOption = option }

        fun setUICustomizationOptions(option: VidaUICustomizationOption): VidaLivenessBuilder =
            apply { uiCustomizationOption = option }

        fun build(): VidaLiveness = VidaLiveness(activity, request, listener, detectionOption, uiCustomizationOption)

        companion object {
            @JvmStatic
            fun newInstance(
                activity: WeakReference<out Activity>,
                request: VidaLivenessRequest,
                listener: VidaLivenessListener,
            ): VidaLivenessBuilder {
                @Suppress("UNCHECKED_CAST")
                return VidaLivenessBuilder(activity as WeakReference<Activity>, request, listener)
            }
        }
    }
}
