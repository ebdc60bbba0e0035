/*
 * Shows the screen a user sees after a KTP profile check fails. It picks one of three sets of
 * texts from two flags, and isCardFailure wins when both are set. The texts fill a scrollable area
 * holding an image, a title, a description and a tinted panel with a question and two or three
 * bullet conditions. Two full-width buttons sit below that area and stay visible while it scrolls.
 * showChatHeidy changes only the button labels, never which callback each button invokes, and the
 * private helper draws each bullet row.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import quadevel.patientmanagement.R as PatientManagementR

/**
 * Draws one bullet row: a small circular dot followed by the condition text. The dot always takes
 * the dark_black colour resource, while the text colour and font come from the caller. The two
 * tags let tests find the dot and the text of each numbered point separately.
 */
@Composable
private fun FailureConditionPoint(
    text: String,
    fontFamily: FontFamily,
    color: Color,
    boxTag: String,
    textTag: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimensionResource(R.dimen.margin_2dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The top padding is part of the box that the row centres vertically, so the dot lands a
        // few dp below the vertical centre of the text line.
        Box(
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.margin_8dp),
                    top = dimensionResource(R.dimen.margin_8dp)
                )
                .size(dimensionResource(R.dimen.margin_5dp))
                .background(
                    color = colorResource(PatientManagementR.color.dark_black),
                    shape = CircleShape
                )
                .testTag(boxTag)
        )
        // Dp.toSp divides by the font scale, so the text keeps the pixel size of the dimension
        // resource and does not grow with the system font-size setting. The other text sizes on
        // this screen are converted the same way.
        Text(
            text = text,
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.margin_8dp))
                .testTag(textTag),
            color = color,
            fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_14sp).toSp() },
            fontFamily = fontFamily
        )
    }
}

/**
 * onRetakePhotoClick is always bound to the upper primary button and onTryAgainClick to the lower
 * secondary button, whatever labels they show. Callers must pick their handlers to match the label
 * combination set by showChatHeidy.
 */
@Composable
fun ProfileVerificationFailureScreenCompose(
    modifier: Modifier = Modifier,
    isCardFailure: Boolean,
    isNameDobMismatch: Boolean,
    showChatHeidy: Boolean,
    onRetakePhotoClick: () -> Unit,
    onTryAgainClick: () -> Unit
) {
    // These values are declared without initialisers, and every branch of the when below must
    // assign each one exactly once. A new field added here needs an assignment in all three
    // branches, or the definite-assignment check fails to compile.
    val title: String
    val description: String
    val question: String
    val point1: String
    val point2: String
    val point3: String
    val buttonText: String
    val showPoint2: Boolean
    // The branches are checked in order. With isCardFailure = true and isNameDobMismatch = true,
    // the card texts are shown. Only when both flags are false does the generic
    // verification-failure set apply.
    when {
        isCardFailure -> {
            title = stringResource(PatientManagementR.string.retake_your_photo)
            description = stringResource(PatientManagementR.string.ktp_failure_card_desc)
            question = stringResource(PatientManagementR.string.ktp_failure_card_qn)
            point1 = stringResource(PatientManagementR.string.ktp_failure_card_point_1)
            point2 = stringResource(PatientManagementR.string.ktp_failure_card_point_2)
            point3 = stringResource(PatientManagementR.string.ktp_failure_card_point_3)
            buttonText = stringResource(PatientManagementR.string.retake_photo_ktp)
            showPoint2 = true
        }
        isNameDobMismatch -> {
            // A name/DOB mismatch lists only two conditions
            title = stringResource(PatientManagementR.string.retake_your_photo)
            description = stringResource(PatientManagementR.string.profile_ktp_name_dob_mismatch)
            question = stringResource(PatientManagementR.string.ktp_failure_card_qn)
            point1 = stringResource(PatientManagementR.string.profile_ktp_name_dob_mismatch_text1)
            // showPoint2 is false in this branch, so point2 is never rendered. The assignment
            // exists only to satisfy definite assignment.
            point2 = ""
            point3 = stringResource(PatientManagementR.string.profile_ktp_name_dob_mismatch_text2)
            // This branch reuses the card branch's title and question, but its button label
            // matches the default branch rather than the retake-photo label.
            buttonText = stringResource(PatientManagementR.string.upload_again)
            showPoint2 = false
        }
        else -> {
            // Default set, used when neither flag is set. It shows all three condition points.
            title = stringResource(PatientManagementR.string.ktp_verification_failure_title)
            description = stringResource(PatientManagementR.string.ktp_verification_failure_desc)
            question = stringResource(PatientManagementR.string.ktp_verified_failed_qn)
            point1 = stringResource(PatientManagementR.string.ktp_failed_condition_text1)
            point2 = stringResource(PatientManagementR.string.ktp_failed_condition_text2)
            point3 = stringResource(PatientManagementR.string.ktp_failed_condition_text3)
            buttonText = stringResource(PatientManagementR.string.upload_again)
            showPoint2 = true
        }
    }
    // With showChatHeidy = true, the primary label becomes btn_try_again and the secondary label
    // becomes the chat text. In that case the buttonText picked above goes unused. With false, the
    // primary keeps buttonText and the secondary offers returning to profile verification.
    val secondaryButtonText = if (showChatHeidy) {
        stringResource(PatientManagementR.string.chat_with_heidy)
    } else {
        stringResource(PatientManagementR.string.back_to_verify_profile)
    }
    val primaryButtonText = if (showChatHeidy) {
        stringResource(PatientManagementR.string.btn_try_again)
    } else {
        buttonText
    }
    val context = LocalContext.current
    // loadFontOrDefault may yield null here, and the elvis falls back to Typeface.DEFAULT. The
    // screen therefore always gets a font family, even if the Nunito resource cannot be loaded.
    val fontFamilyBold = FontFamily(loadFontOrDefault(context, R.font.nunito_bold) ?: Typeface.DEFAULT)
    val fontFamilyRegular = FontFamily(loadFontOrDefault(context, R.font.nunito) ?: Typeface.DEFAULT)
    val textColor = colorResource(PatientManagementR.color.mnp_text_color)
    // The outer column fills the available space. The button boxes after the scroll area are
    // measured at their natural height first, and the weighted scroll column takes whatever height
    // is left, which keeps the buttons pinned at the bottom.
    Column(
        modifier = modifier.fillMaxSize()
    ) {
        // weight(1f) comes before verticalScroll, so the scroll container receives a bounded
        // height to use as its viewport. Content taller than that height scrolls instead of
        // pushing the buttons off screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .testTag("scrollKtp")
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = dimensionResource(R.dimen.margin_20dp)
                    ).testTag("verificationLayout")
            ) {
                // A null contentDescription marks the image as decorative, so accessibility
                // services skip it and rely on the title text.
                Image(
                    painter = painterResource(PatientManagementR.drawable.verification_failed),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth()
                )
                Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(R.dimen.margin_24dp))
                        .testTag("tvKtpVerificationFailureTitle"),
                    color = textColor,
                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_20sp).toSp() },
                    fontFamily = fontFamilyBold,
                    textAlign = TextAlign.Center
                )
                // The two padding modifiers stack, giving 16dp on each side and 8dp above.
                Text(
                    text = description,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                        .padding(top = dimensionResource(R.dimen.margin_8dp))
                        .testTag("tvKtpVerificationFailureDesc"),
                    color = textColor,
                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_14sp).toSp() },
                    fontFamily = fontFamilyRegular,
                    textAlign = TextAlign.Center
                )
                // Padding is applied before background, so the 16dp margins fall outside the
                // tinted rounded rectangle. The panel is inset from the screen edges and separated
                // from the description.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(R.dimen.margin_16dp))
                        .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                        .background(
                            color = colorResource(PatientManagementR.color.color_fcebe7),
                            shape = RoundedCornerShape(dimensionResource(R.dimen.margin_4dp))
                        )
                ) {
                    Text(
                        text = question,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = dimensionResource(R.dimen.margin_12dp))
                            .padding(horizontal = dimensionResource(R.dimen.margin_12dp))
                            .testTag("tvKtpVerificationFailureQn"),
                        color = textColor,
                        fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_14sp).toSp() },
                        fontFamily = fontFamilyBold
                    )
                    // This padding is inside the tinted panel, keeping the bullets 12dp from its
                    // sides and bottom edge.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimensionResource(R.dimen.margin_12dp))
                            .padding(
                                top = dimensionResource(R.dimen.margin_4dp),
                                bottom = dimensionResource(R.dimen.margin_12dp)
                            )
                    ) {
                        FailureConditionPoint(
                            text = point1,
                            fontFamily = fontFamilyRegular,
                            color = textColor,
                            boxTag = "pointCondition1",
                            textTag = "tvKtpFailedConditionText1"
                        )
                        // The bullets keep fixed numbered tags, so when point 2 is hidden tests
                        // see pointCondition1 and pointCondition3 with no 2 between them.
                        if (showPoint2) {
                            FailureConditionPoint(
                                text = point2,
                                fontFamily = fontFamilyRegular,
                                color = textColor,
                                boxTag = "pointCondition2",
                                textTag = "tvKtpFailedConditionText2"
                            )
                        }
                        FailureConditionPoint(
                            text = point3,
                            fontFamily = fontFamilyRegular,
                            color = textColor,
                            boxTag = "pointCondition3",
                            textTag = "tvKtpFailedConditionText3"
                        )
                    }
                }
            }
        }
        // The test tag stays btnRetakePhoto whichever label the primary button shows, including
        // btn_try_again.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(R.dimen.margin_20dp))
                .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                .padding(bottom = dimensionResource(R.dimen.margin_12dp))
                .testTag("btnRetakePhoto"),
            contentAlignment = Alignment.Center
        ) {
            // Both enabled and isEnabled are hard-coded to true, so this button is always
            // clickable on this screen.
            PrimaryButtonCompose(
                enabled = true,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = primaryButtonText,
                    isEnabled = true,
                    onClick = onRetakePhotoClick
                )
            )
        }
        // The tag btnTryAgain marks the secondary button even though its label is the chat text or
        // the back-to-verify text. It still invokes onTryAgainClick.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                .padding(bottom = dimensionResource(R.dimen.margin_16dp))
                .testTag("btnTryAgain"),
            contentAlignment = Alignment.Center
        ) {
            // secondaryButton is given the same large height and always-enabled state as the
            // primary button, so the two render at matching size.
            secondaryButton(
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = secondaryButtonText,
                    isEnabled = true,
                    onClick = onTryAgainClick
                )
            )
        }
    }
}
