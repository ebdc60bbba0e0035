/*
 * Models the NIK field error so that textRes always has a value to render, even while isVisible is
 * false.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import androidx.annotation.StringRes

sealed interface NikErrorUi {
    @get:StringRes val textRes: Int  // always populated; for Hidden this is the last shown text
    val isVisible: Boolean

    /**
     * Keeps the last shown message, for example when an error is dismissed.
     */
    data class Hidden(@param:StringRes val lastTextRes: Int) : NikErrorUi {
        override val textRes: Int get() = lastTextRes
        override val isVisible: Boolean get() = false
    }

    data class Visible(@param:StringRes override val textRes: Int) : NikErrorUi {
        override val isVisible: Boolean get() = true
    }
}
