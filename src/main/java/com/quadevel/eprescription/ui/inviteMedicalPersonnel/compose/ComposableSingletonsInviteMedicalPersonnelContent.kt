/*
 * Holds two fixed composable lambdas for the invite-medical-personnel toolbar: a title with a test
 * tag and a back-arrow icon.
 */
package com.quadevel.eprescription.ui.inviteMedicalPersonnel.compose

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag

import com.quadevel.androidcommons.R as AndroidCommonsR
import com.quadevel.eprescription.R

/**
 * Each lambda is created once as a property of this object, so every caller gets the same instance
 * on each recomposition.
 */
object ComposableSingletonsInviteMedicalPersonnelContent {
    /**
     * The test tag lets UI tests find the title by tag, so changing the string changes how tests
     * locate it.
     */
    val toolbarTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.invite_medical_personnel),
            modifier = Modifier.semantics { this.testTag = "invite_personnel_toolbar_title" },
        )
    }

    /**
     * The content description gives accessibility services a label, and the tint comes from the
     * shared commons color rather than the app's own resources.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = com.quadevel.eprescription.R.drawable.ic_arrow_back),
            contentDescription = stringResource(id = R.string.back),
            tint = colorResource(id = AndroidCommonsR.color.black),
        )
    }
}
