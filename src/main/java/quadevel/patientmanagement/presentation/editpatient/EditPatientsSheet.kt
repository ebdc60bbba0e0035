package quadevel.patientmanagement.presentation.editpatient

import android.os.Parcelable
import quadevel.patientmanagement.presentation.widget.RelationPickerSeed
import kotlinx.parcelize.Parcelize

/** One sheet on screen at a time — relation picker OR duplicate-number dialog, never both. */
internal sealed interface EditPatientsSheet : Parcelable {
    /**
     * Parcelize lets rememberSaveable keep the open sheet across rotation, so the seed must be
     * parcelable too.
     */
    @Parcelize
    data class RelationPicker(val seed: RelationPickerSeed) : EditPatientsSheet

    @Parcelize
    data object DuplicateNumber : EditPatientsSheet
}
