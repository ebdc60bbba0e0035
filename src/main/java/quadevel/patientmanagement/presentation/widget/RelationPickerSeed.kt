/*
 * Parcelable picker seed: NoArgument means none was given, while Argument may still carry a null
 * value.
 */
package quadevel.patientmanagement.presentation.widget

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

internal sealed interface RelationPickerSeed : Parcelable {

    @Parcelize
    data object NoArgument : RelationPickerSeed

    @Parcelize
    data class Argument(val value: String?) : RelationPickerSeed
}
