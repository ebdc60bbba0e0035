package id.vida.liveness.config

// Stand-in for VIDA's liveness SDK face detection options (see id/vida/liveness/VidaLiveness.kt).
// The app only takes the defaults.
class VidaFaceDetectionOption private constructor() {
    class VidaFaceDetectionOptionBuilder private constructor() {
        fun build(): VidaFaceDetectionOption = VidaFaceDetectionOption()

        companion object {
            @JvmStatic
            fun newInstance(): VidaFaceDetectionOptionBuilder = VidaFaceDetectionOptionBuilder()
        }
    }
}
