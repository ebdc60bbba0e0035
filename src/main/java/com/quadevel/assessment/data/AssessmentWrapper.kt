/*
 * Starts the form screen from any context. It first drops the module's stored FormModuleCallback
 * unless that stored callback is the calling context itself.
 */
package com.quadevel.assessment.data

import android.content.Context
import com.quadevel.assessment.data.model.FormModuleScreenData
import com.quadevel.assessment.form.view.FormModuleActivity

object AssessmentWrapper {
    fun launchForm(
        context: Context,
        formModuleScreenData: FormModuleScreenData
    ) {
        var isCallerHasFormModuleCallback = false
        val assessmentConfig = AssessmentConfig.getInstance()
        var formModuleCallback = assessmentConfig?.formModuleCallback
        if (context is FormModuleCallback && formModuleCallback == context)
            isCallerHasFormModuleCallback = true
        // A non-null callback that is not the caller is cleared, so the launched form is left with
        // no callback from an earlier caller.
        if (formModuleCallback != null && !isCallerHasFormModuleCallback) {
            assessmentConfig?.setFormModuleCallback(null)
        }
        context.startActivity(
            FormModuleActivity.newIntent(
                context,
                formModuleScreenData
            )
        )
    }
}
