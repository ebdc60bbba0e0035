/*
 * Holds process-wide edit patient settings in a singleton, and callers must assign the lateinit
 * fields before anything reads them.
 */
package quadevel.patientmanagement.presentation.editpatient

import android.content.Context
import okhttp3.OkHttpClient

internal object EditPatientConfig {
    lateinit var applicationContext: Context
    /**
     * A builder, not a built client.
     */
    lateinit var okHttpClient: OkHttpClient.Builder

    internal var networkDelegate: EditPatientNetworkDelegate? = null
        private set
    internal var vidaLicense: String? = null
        private set
    internal var vidaApiKey: String? = null
        private set
}
