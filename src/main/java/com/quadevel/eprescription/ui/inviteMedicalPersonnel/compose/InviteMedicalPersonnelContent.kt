/*
 * Builds the screen for inviting medical personnel: a full-size scaffold with a close-icon top bar
 * that hosts InviteMedicalPersonnelScreen, plus a confirmation dialog drawn over it. The two are
 * linked by one remembered boolean. The submit callback given to the screen sets it to true and
 * then forwards to onSubmitClick. The dialog's confirm action resets it and then calls
 * onConfirmInvite, and its dismiss action only resets it. The dialog message is formatted with the
 * personnel name that the view model holds while the dialog is composed, and that name is shown in
 * bold.
 */
package com.quadevel.eprescription.ui.inviteMedicalPersonnel.compose

import android.text.Html
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.viewmodel.InviteMedicalPersonnelViewModel
import com.quadevel.eprescription.ui.dialog.compose.EprescriptionConfirmationDialog
import com.quadevel.eprescription.ui.inviteMedicalPersonnel.InviteMedicalPersonnelScreen
import com.quadevel.h4ccommons.filters.domain.FilterConfigData

@Composable
fun InviteMedicalPersonnelContent(
    filters: List<FilterConfigData.FilterOptionApi>?,
    viewModel: InviteMedicalPersonnelViewModel,
    onBackClick: () -> Unit,
    onConfirmInvite: () -> Unit,
    onSubmitClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Plain remember keeps this flag across recompositions but not across a configuration change
    // or process recreation, so an open dialog closes after rotation.
    val showConfirmDialog = remember { mutableStateOf(false) }

    if (showConfirmDialog.value) {
        // Reading the state's value here subscribes this composition to it, so the dialog text
        // updates if the selected name changes while the dialog is open; a null name becomes an
        // empty string.
        val personnelName = viewModel.selectedPersonnelName.value.orEmpty()
        // Keyed on onConfirmInvite so the lambda is rebuilt only when that callback changes; the
        // dialog is hidden before the callback runs.
        val onConfirm = remember(onConfirmInvite) {
            {
                showConfirmDialog.value = false
                onConfirmInvite()
            }
        }
        // Needs no key because it only writes to the remembered state holder, which stays the same
        // object.
        val onDismiss = remember {
            {
                showConfirmDialog.value = false
            }
        }
        InviteConfirmationDialog(
            personnelName = personnelName,
            onConfirm = onConfirm,
            onDismiss = onDismiss,
            modifier = Modifier.semantics(mergeDescendants = false) {
                testTag = "invite_personnel_confirm_dialog"
            }
        )
    }

    Scaffold(
        modifier = modifier
            .fillMaxSize()
            .semantics(mergeDescendants = false) {
                testTag = "invite_medical_personnel_screen"
            },
        topBar = {
            InvitePersonnelTopAppBar(onBackClick = onBackClick)
        },
        containerColor = colorResource(R.color.white)
    ) { innerPadding ->
        val safeFilters = filters?.let { ArrayList(it) }
        // The flag is set before onSubmitClick runs, so each submit opens the dialog whatever the
        // forwarded callback does.
        val onSubmitAction = remember(onSubmitClick) {
            {
                showConfirmDialog.value = true
                onSubmitClick()
            }
        }
        InviteMedicalPersonnelScreen(
            list = safeFilters,
            viewModel = viewModel,
            onSubmitClick = onSubmitAction,
            modifier = Modifier.padding(innerPadding)
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvitePersonnelTopAppBar(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The bar container is white and the title is black; the close icon below uses the same black
    // as its tint.
    val topAppBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = colorResource(id = R.color.white),
        titleContentColor = colorResource(id = com.quadevel.androidcommons.R.color.black)
    )

    TopAppBar(
        modifier = modifier,
        title = {
            Text(
                text = stringResource(id = R.string.invite_medical_personnel),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
        },
        navigationIcon = {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.semantics(mergeDescendants = false) {
                    testTag = "invite_personnel_back_button"
                }
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_close_24dp),
                    contentDescription = null,
                    tint = colorResource(id = com.quadevel.androidcommons.R.color.black)
                )
            }
        },
        colors = topAppBarColors
    )
}

@Composable
fun InviteConfirmationDialog(
    personnelName: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    val yesText = stringResource(id = R.string.yes_invite)
    val backText = stringResource(id = R.string.back)

    EprescriptionConfirmationDialog(
        positiveText = yesText,
        onPositive = onConfirm,
        dismissText = backText,
        onDismiss = onDismiss,
        positiveModifier = Modifier.semantics(mergeDescendants = false) {
            testTag = "invite_personnel_dialog_yes"
        },
        dismissModifier = Modifier.semantics(mergeDescendants = false) {
            testTag = "invite_personnel_dialog_back"
        },
        modifier = modifier
    ) {
        Text(
            text = buildInviteConfirmationMessage(personnelName),
            fontSize = 14.sp,
            color = colorResource(id = com.quadevel.androidcommons.R.color.color_666666)
        )
    }
}

@Composable
private fun buildInviteConfirmationMessage(personnelName: String): AnnotatedString {
    // The personnel name is substituted as the format argument, so the resolved text may still
    // contain HTML markup from the resource.
    val rawMessage = stringResource(
        id = R.string.invite_medical_personnel_confirmation_message,
        personnelName
    )
    // FROM_HTML_MODE_LEGACY parses the markup, and toString keeps only the plain characters,
    // dropping any styling the HTML carried.
    val plainText = Html.fromHtml(rawMessage, Html.FROM_HTML_MODE_LEGACY).toString()
    // Only the first occurrence of the name gets bold styling; later repeats stay plain.
    val nameIndex = plainText.indexOf(personnelName)
    // If HTML parsing changed the name's characters, for example by decoding entities, it is not
    // found and the message is returned unstyled.
    if (nameIndex < 0) {
        return AnnotatedString(plainText)
    }

    // Render the personnel name in bold within the message
    return buildAnnotatedString {
        // For "Invite Alex?" with name "Alex", nameIndex is 7, so the prefix is "Invite ", "Alex"
        // is bold, and the suffix starts at 11 with "?".
        append(plainText.substring(startIndex = 0, endIndex = nameIndex))
        withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
            append(personnelName)
        }
        append(plainText.substring(startIndex = nameIndex + personnelName.length))
    }
}
