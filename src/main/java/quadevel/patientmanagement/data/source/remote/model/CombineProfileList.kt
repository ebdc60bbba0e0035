/*
 * A Parcelable patient summary for passing between Android components; only patientRelationType is
 * a var, so it alone can change after creation.
 */
package quadevel.patientmanagement.data.source.remote.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CombineProfileList(
    val patientID: String?,
    val patientName: String?,
    var patientRelationType: String?,
    val patientGender: String?,
    val patientInsurance: Boolean?
) : Parcelable
