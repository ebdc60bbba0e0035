/*
 * Builds the picker state from the configured relation list, treats a missing config instance as
 * the flag being off, and formats each label with the shared text formatter.
 */
package quadevel.patientmanagement.presentation.widget

import android.content.Context
import com.quadevel.androidcommons.data.relationOptions
import com.quadevel.androidcommons.utils.CommonUtils
import quadevel.patientmanagement.util.PMMConfig

internal fun buildUiState(context: Context, seed: RelationPickerSeed): RelationPickerUiState {
    val profileConfigFlag = PMMConfig.getInstance()?.isProfileConfigFlagEnabled ?: false
    return RelationPickerStateMapper.toUiState(
        relations = relationOptions(profileConfigFlag, context),
        seed = seed,
        toLabel = CommonUtils::formatDisplayText,
    )
}
