package id.vida.liveness.config

// Stand-in for VIDA's liveness SDK screen options (see id/vida/liveness/VidaLiveness.kt). The app
// only takes the defaults.
class VidaUICustomizationOption private constructor() {
    class VidaUICustomizationOptionBuilder private constructor() {
        fun build(): VidaUICustomizationOption = VidaUICustomizationOption()

        companion object {
            @JvmStatic
            fun newInstance(): VidaUICustomizationOptionBuilder = VidaUICustomizationOptionBuilder()
        }
    }
}
