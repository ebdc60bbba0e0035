/*
 * Bundles an optional origin, a parcelable provider and an entity id, with Parcelable generated by
 * @Parcelize.
 */
package quadevel.patientmanagement.domain.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FillInsuranceData(
    private val origin: String?,
    private val provider: Parcelable,
    private val entityId: String
) : Parcelable
