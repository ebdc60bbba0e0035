/*
 * Turns one follow-up UI event into its effect on screen: showing the discard dialog, closing the
 * activity, showing a long toast or showing an error snackbar. The caller owns the dialog state
 * and passes it in. This function only ever sets that state to true, so clearing it has to happen
 * elsewhere.
 */
package com.quadevel.eprescription.presentation.followup

import android.content.Context
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.eprescription.presentation.viewmodel.FollowUpUiEvent

internal suspend fun handleFollowUpEvent(
    event: FollowUpUiEvent,
    context: Context,
    showDiscardDialog: MutableState<Boolean>
) {
    // Finish uses a safe cast, so if the context is not a ComponentActivity, such as an
    // application context, that event does nothing.
    when (event) {
        is FollowUpUiEvent.ShowDiscardDialog -> {
            showDiscardDialog.value = true
        }
        is FollowUpUiEvent.Finish -> {
            (context as? ComponentActivity)?.finish()
        }
        is FollowUpUiEvent.ShowSavedToast -> {
            // The event's message is shown as it is, and LENGTH_LONG picks the longer of the two
            // standard toast durations.
            Toast.makeText(context, event.message, Toast.LENGTH_LONG).show()
        }
        is FollowUpUiEvent.ShowSnackBar -> {
            // The event message fills both userShownMessage and errorMessage, while source is fixed
            // to the screen name.
            ActivityLifecycleCallbacks.showErrorSnackBar(
                attributes = ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = event.message,
                    source = "FollowUpScreen",
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                    errorMessage = "FollowUpScreen snackbar: ${event.message}"
                )
            )
        }
    }
}
