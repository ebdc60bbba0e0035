/*
 * Draws the consent sheet's contents in one vertical column and forwards each button click
 * unchanged to its callback, so it holds no state and makes no decisions. The JvmName annotation
 * names the JVM class for this file's top-level functions NsfwVideoConsentBottomSheetKt instead of
 * a name derived from this file. Test tags come from the sheet's companion object, so tests find
 * the sheet, the view button and the cancel button by the same constants.
 */
@file:JvmName("NsfwVideoConsentBottomSheetKt")

package com.quadevel.doctor.consultation.chat.ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.doctor.consultation.R
import androidx.compose.foundation.layout.Spacer

/**
 * Content of the NSFW video consent sheet: a title, a body text, one primary
 * "View" button and one secondary "Cancel" button.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun NsfwVideoConsentContent(
    onView: () -> Unit,
    onCancel: () -> Unit
) {
    // Setting testTagsAsResourceId exposes the test tags of this column and its descendants as
    // resource ids, so tools that match by resource id, such as UI Automator, can find them. The
    // background comes before the padding in the modifier chain, so the white also fills the
    // padded area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = false) { testTagsAsResourceId = true }
            .testTag(NsfwVideoConsentBottomSheet.TAG_SHEET)
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 20.dp)
    ) {
        Text(
            text = stringResource(R.string.nsfw_video_consent_title),
            color = Color(0xFF1A1A1A),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.nsfw_video_consent_body),
            color = Color(0xFF53565A),
            fontSize = 14.sp
        )
        Spacer(modifier = Modifier.height(20.dp))
        // Both buttons share the same attributes apart from text, tag and click handler. The
        // callbacks are passed straight through, so each tap calls them directly.
        PrimaryButtonCompose(
            modifier = Modifier.fillMaxWidth().testTag(NsfwVideoConsentBottomSheet.TAG_VIEW),
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.LARGE,
                text = stringResource(R.string.nsfw_video_consent_view),
                isEnabled = true,
                isH4dButton = true,
                onClick = onView
            )
        )
        Spacer(modifier = Modifier.height(8.dp))
        secondaryButton(
            modifier = Modifier.fillMaxWidth().testTag(NsfwVideoConsentBottomSheet.TAG_CANCEL),
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.LARGE,
                text = stringResource(R.string.nsfw_video_consent_cancel),
                isEnabled = true,
                isH4dButton = true,
                onClick = onCancel
            )
        )
    }
}
