/*
 * Groups the inputs handed to a medical-info builder: a context, a lifecycle coroutine scope, the
 * patient ID and a consent flag are required, while the other six values default to null.
 */
package quadevel.patientmanagement.util

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.quadevel.assessment.data.model.EntryBottomSheetConfig
import com.quadevel.assessment.data.model.FormBanner
import com.quadevel.assessment.data.model.ProfileType

/**
 * Holding a Context and a LifecycleCoroutineScope ties each instance to that owner's lifecycle, so
 * it should not be kept beyond it.
 */
data class MedicalInfoBuilderConfig(
    val context: Context,
    val lifecycleScope: LifecycleCoroutineScope,
    val patientID: String,
    val isConsentRequired: Boolean,
    val profileType: ProfileType? = null,
    val serviceReferenceId: String? = null,
    val formGroupSource: String? = null,
    val patientName: String? = null,
    val entryBottomSheetConfig: EntryBottomSheetConfig? = null,
    val formBanner: FormBanner? = null
)
