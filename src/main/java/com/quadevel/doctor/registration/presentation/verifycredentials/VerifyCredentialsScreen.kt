/*
 * Shows the doctor-registration credential check: a profile summary, two document sections (STR
 * and SIP), each with a number field and a file upload zone, and a footer with a consent checkbox
 * and submit button. Field values, upload states and submit flags come from
 * VerifyCredentialsViewModel. The screen itself keeps only three pieces of local state: which
 * document type the upload sheet serves, whether the sheet is open, and the Uri handed to the
 * camera. An upload click sets the type and opens the sheet. Picking a source closes the sheet and
 * starts a camera, gallery or file launcher, whose result resolves a display name and calls
 * uploadFile for that type.
 */
package com.quadevel.doctor.registration.presentation.verifycredentials

import android.Manifest
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.ContentScale
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R as CommonsR
import com.quadevel.designsystem.compose.atoms.AppSource
import com.quadevel.designsystem.compose.atoms.CheckBoxAttributes
import com.quadevel.designsystem.compose.atoms.CheckBox
import com.quadevel.designsystem.compose.atoms.DividerType
import com.quadevel.designsystem.compose.atoms.dividerWidget
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.doctor.R
import com.quadevel.doctor.consultation.R as ConsultationR
import com.quadevel.doctor.registration.domain.model.DocumentType
import com.quadevel.doctor.registration.domain.model.UploadFileState
import java.io.File
import kotlinx.coroutines.flow.collectLatest

/**
 * Fixed palette used only by this file's composables; several text colours share one value but are
 * kept as separate names per role.
 */
private val ScaffoldBackground = Color(0xFFF2F2F2)
private val CardBackground = Color.White
private val HeaderDivider = Color(0xFFF1F1F1)

private val LabelColor = Color(0xFF333333)
private val TitleColor = Color(0xFF333333)

/** The title colour, for the screen's shared icon lambdas in VerifyCredentialsScreenComposableSingletons. */
internal fun getTitleColor(): Color = TitleColor
/**
 * Tints the " *" suffix that DocumentSection appends to each section label.
 */
private val RequiredAsterisk = Color(0xFFE0340B)
private val InputBorder = Color(0xFFB3B3B3)
private val UploadZoneBorder = Color(0xFFD9D9D9)
private val InputText = Color(0xFF333333)
private val PlaceholderText = Color(0xFF999999)
private val SubLabel = Color(0xFF333333)
private val ConsentText = Color(0xFF666666)
private val LinkBlue = Color(0xFF2F7DE1)
/**
 * Shared by the submit button, the small upload and change buttons, the upload spinner and the
 * text field cursor.
 */
private val TealButton = Color(0xFF209286)

private val UploadZoneBg = Color(0xFFF2F2F2)
private val UploadOptionIconBg = Color(0xFF333333)

/**
 * Wires the ViewModel to the layout and owns the activity-result launchers. The launchers must be
 * registered here, unconditionally on every composition, rather than inside the bottom sheet,
 * which is only composed while visible.
 */
@Composable
fun VerifyCredentialsScreen(
    viewModel: VerifyCredentialsViewModel,
    onNavigateUp: () -> Unit,
    onEditProfile: () -> Unit,
    onSubmitSuccess: () -> Unit,
) {
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Starts event collection before anything else is composed; the collector lives as long as
    // this screen stays in composition.
    HandleVerifyEvents(
        viewModel = viewModel,
        context = context,
        onSubmitSuccess = onSubmitSuccess,
    )

    // Keyed on Unit, so trackSubmit runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.trackSubmit()
    }

    // Set by the STR or SIP upload click before the sheet opens. The launcher callbacks read this
    // state when their result arrives, so a file is attributed to the section that opened the
    // sheet. STR is only the starting value.
    var selectedType by remember { mutableStateOf(DocumentType.STR) }
    var sheetVisible by remember { mutableStateOf(false) }
    // Holds the MediaStore Uri handed to the camera app. launchCamera stores it before launching,
    // so handleCameraResult can upload the photo on success or delete the empty entry on cancel.
    var pendingUri by remember { mutableStateOf<Uri?>(null) }

    // With TakePicture the camera writes the full image into the supplied Uri and only reports a
    // success flag, which is why the Uri has to be kept in pendingUri.
    val pictureLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.TakePicture(),
        ) { success ->
            handleCameraResult(pendingUri, context, viewModel, selectedType, success)
        }

    // Remembered per context and launcher so the same action is handed to the permission callback.
    // Once permission is granted, the camera starts without a second tap.
    val cameraAction = remember(context, pictureLauncher) {
        { launchCamera(context, pictureLauncher) { pendingUri = it } }
    }

    // Asks for a single runtime permission; onCameraOptionClicked only uses it when CAMERA is not
    // already granted.
    val permissionLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ) { granted ->
            onCameraPermissionResult(cameraAction, context, granted)
        }

    val galleryLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            onImageSelected(context, viewModel, selectedType, uri)
        }
    val documentLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            onDocumentSelected(context, viewModel, selectedType, uri)
        }

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(ScaffoldBackground),
        verticalArrangement = Arrangement.Top,
    ) {
        VerifyCredentialsHeader(onNavigateUp)

        dividerWidget(
            color = HeaderDivider,
            dividerType = DividerType.BasicHorizontal,
        )

        ProfileCard(
            name = viewModel.doctorName,
            specialty = viewModel.doctorSpecialty,
            email = viewModel.doctorEmail,
            onEditClick = onEditProfile,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(CardBackground)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
        )

        dividerWidget(
            color = HeaderDivider,
            dividerType = DividerType.BasicHorizontal,
        )

        // weight(1f) gives the scrolling sections whatever height is left between the profile card
        // and the footer. The footer therefore stays pinned at the bottom instead of scrolling
        // away.
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .pointerInput(Unit) {
                        // A tap anywhere on the scrolling area that no child consumes closes the
                        // soft keyboard left open by a number field.
                        detectTapGestures(onTap = { keyboardController?.hide() })
                    }
                    .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Each section binds one number, one upload state and one click handler; the click
            // handler only differs in the DocumentType it records.
            DocumentSection(
                label = stringResource(R.string.verify_credentials_str_label),
                hint = stringResource(R.string.verify_credentials_str_hint),
                value = viewModel.strNumber,
                state = viewModel.strFileState,
                onValueChange = viewModel::updateStrNumber,
                onUploadClick = {
                    onStrSectionClicked(keyboardController, { selectedType = it }, { sheetVisible = it })
                },
            )

            DocumentSection(
                label = stringResource(R.string.verify_credentials_sip_label),
                hint = stringResource(R.string.verify_credentials_sip_hint),
                value = viewModel.sipNumber,
                state = viewModel.sipFileState,
                onValueChange = viewModel::updateSipNumber,
                onUploadClick = {
                    onSipSectionClicked(keyboardController, { selectedType = it }, { sheetVisible = it })
                },
            )

            Spacer(modifier = Modifier.height(8.dp))
        }

        // Button enablement comes from isSubmitReady alone; isSubmitting only controls the spinner
        // drawn over the button.
        VerifyCredentialsFooter(
            consentChecked = viewModel.consentChecked,
            onConsentChanged = viewModel::updateConsentChecked,
            isSubmitReady = viewModel.isSubmitReady,
            isSubmitting = viewModel.isSubmitting,
            onSubmit = viewModel::submitCredentials,
        )
    }

    // The sheet is composed only while sheetVisible is true. Every option handler first sets it
    // false, so the sheet leaves composition before the picker or camera opens.
    if (sheetVisible) {
        // A swipe or outside tap goes through onDismiss, which only hides the sheet and leaves
        // selectedType unchanged.
        UploadSourceBottomSheet(
            onDismiss = { dismissUploadSheet { sheetVisible = it } },
            onCamera = {
                onCameraOptionClicked(context, cameraAction, permissionLauncher) { sheetVisible = it }
            },
            onGallery = {
                onGalleryOptionClicked(galleryLauncher) { sheetVisible = it }
            },
            onOther = {
                onOtherOptionClicked(documentLauncher) { sheetVisible = it }
            },
        )
    }
}

/**
 * Fixed 48dp top bar holding a back arrow, which calls onNavigateUp, and the screen title.
 */
@Composable
private fun VerifyCredentialsHeader(onNavigateUp: () -> Unit) {
    androidx.compose.foundation.layout.Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(CardBackground)
                .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(
            onClick = onNavigateUp,
            modifier = Modifier.size(40.dp),
        ) {
            Icon(
                painter = rememberVectorPainter(Icons.AutoMirrored.Filled.KeyboardArrowLeft),
                contentDescription = null,
                tint = TitleColor,
            )
        }
        Text(
            text = stringResource(R.string.verify_credentials_screen_title),
            color = TitleColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Bottom bar raised with an 8dp shadow; navigationBarsPadding and imePadding keep the checkbox and
 * button above the system bar and the keyboard.
 */
@Composable
private fun VerifyCredentialsFooter(
    consentChecked: Boolean,
    onConsentChanged: (Boolean) -> Unit,
    isSubmitReady: Boolean,
    isSubmitting: Boolean,
    onSubmit: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = CardBackground,
        shadowElevation = 8.dp,
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .imePadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            CheckBox(
                checkBoxAttributes =
                    CheckBoxAttributes(
                        appSource = AppSource.H4D,
                        spannableText = buildConsentText(),
                        checked = consentChecked,
                        onCheckedChange = onConsentChanged,
                    ),
            )
            // Box with centred content lets the small white spinner sit on top of the full-width
            // button instead of beside it.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                PrimaryButtonCompose(
                    modifier = Modifier.fillMaxWidth(),
                    color = TealButton,
                    buttonAttributes =
                        ButtonAttributes(
                            buttonHeight = ButtonHeight.LARGE,
                            text = stringResource(R.string.verify_credentials_submit_cta),
                            isEnabled = isSubmitReady,
                            isH4dButton = true,
                            onClick = onSubmit,
                        ),
                )
                // Drawn in white over the teal button while a submit is in progress; the button
                // itself stays as isSubmitReady sets it.
                if (isSubmitting) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Color.White,
                        strokeWidth = 2.dp,
                    )
                }
            }
        }
    }
}

/**
 * LaunchedEffect(Unit) starts once, so the collector keeps the onSubmitSuccess and context
 * captured on the first composition, even if later recompositions pass new ones.
 */
@Composable
private fun HandleVerifyEvents(
    viewModel: VerifyCredentialsViewModel,
    context: Context,
    onSubmitSuccess: () -> Unit,
) {
    LaunchedEffect(Unit) {
        // collectLatest cancels the handling of one event if the next arrives before it finishes;
        // each event goes to handleVerifyEvent together with the success callback and context.
        viewModel.events.collectLatest { event ->
            handleVerifyEvent(event, onSubmitSuccess, context)
        }
    }
}

/**
 * Builds the consent sentence from four string resources in order: prefix, terms, joiner, privacy.
 * The two link-named parts are only styled blue and medium weight, with no annotations attached.
 */
@Composable
private fun buildConsentText(): AnnotatedString {
    return buildAnnotatedString {
        withStyle(SpanStyle(color = ConsentText, fontSize = 12.sp)) {
            append(stringResource(R.string.verify_credentials_consent_prefix))
        }
        withStyle(SpanStyle(color = LinkBlue, fontSize = 12.sp, fontWeight = FontWeight.Medium)) {
            append(stringResource(R.string.verify_credentials_terms))
        }
        withStyle(SpanStyle(color = ConsentText, fontSize = 12.sp)) {
            append(stringResource(R.string.verify_credentials_consent_and))
        }
        withStyle(SpanStyle(color = LinkBlue, fontSize = 12.sp, fontWeight = FontWeight.Medium)) {
            append(stringResource(R.string.verify_credentials_privacy))
        }
    }
}

/**
 * Name on the first line; specialty and email on the second, with an edit icon on the right that
 * calls onEditClick.
 */
@Composable
private fun ProfileCard(
    name: String,
    specialty: String,
    email: String,
    onEditClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    androidx.compose.foundation.layout.Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                text = name,
                color = LabelColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = listOf(specialty, email).filter { it.isNotBlank() }.joinToString(" · "),
                color = LabelColor,
                fontSize = 12.sp,
            )
        }
        IconButton(onClick = onEditClick, modifier = Modifier.size(32.dp)) {
            Icon(
                painter = rememberVectorPainter(Icons.Filled.Edit),
                contentDescription = null,
                tint = TitleColor,
            )
        }
    }
}

/**
 * A white rounded card holding a required label, a number field and an upload zone, all driven by
 * the caller's value, state and callbacks.
 */
@Composable
private fun DocumentSection(
    label: String,
    hint: String,
    value: String,
    state: UploadFileState,
    onValueChange: (String) -> Unit,
    onUploadClick: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(CardBackground, RoundedCornerShape(8.dp))
                .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The asterisk is added here rather than in the string resource, so every section label
        // gets the same red " *".
        Text(
            text =
                buildAnnotatedString {
                    append(label)
                    withStyle(SpanStyle(color = RequiredAsterisk)) {
                        append(" *")
                    }
                },
            color = LabelColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        // The hint string doubles as the placeholder text shown while the value is empty.
        NumberInputField(value = value, placeholder = hint, onValueChange = onValueChange)
        UploadZone(state = state, onClick = onUploadClick)
    }
}

/**
 * Single-line field on a bordered surface. KeyboardType.Number only chooses the keyboard layout;
 * every edit is passed to onValueChange unchanged, and the field shows whatever value the caller
 * passes back.
 */
@Composable
private fun NumberInputField(
    value: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(4.dp),
        color = CardBackground,
        border = BorderStroke(1.dp, InputBorder),
    ) {
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(horizontal = 12.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The placeholder is drawn in the same Box, under the BasicTextField, and only while
            // the value is empty, so it disappears with the first character.
            if (value.isEmpty()) {
                Text(text = placeholder, color = PlaceholderText, fontSize = 14.sp)
            }
            // Fills the Box width so a tap anywhere in the 48dp row focuses the field, not only on
            // the placeholder text.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = InputText, fontSize = 14.sp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                cursorBrush = SolidColor(TealButton),
            )
        }
    }
}

/**
 * Switches its content on the upload state. Empty and Failed share the upload prompt, Uploading
 * shows a spinner, and Success shows the file details with a change button. Both buttons call the
 * same onClick, which reopens the source sheet.
 */
@Composable
private fun UploadZone(
    state: UploadFileState,
    onClick: () -> Unit,
) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(UploadZoneBg, RoundedCornerShape(4.dp))
                .border(1.dp, UploadZoneBorder, RoundedCornerShape(4.dp))
                .padding(12.dp),
    ) {
        // A Failed upload renders exactly like Empty, so the user can retry with the same upload
        // button.
        when (state) {
            is UploadFileState.Empty, is UploadFileState.Failed -> {
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    androidx.compose.foundation.layout.Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Image(
                            painter = painterResource(ConsultationR.drawable.ic_image_placeholder),
                            contentDescription = null,
                            modifier = Modifier.size(32.dp),
                            contentScale = ContentScale.Fit,
                        )
                        Text(
                            text = stringResource(R.string.verify_credentials_file_size_hint),
                            color = SubLabel,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    PrimaryButtonCompose(
                        color = TealButton,
                        buttonAttributes =
                            ButtonAttributes(
                                buttonHeight = ButtonHeight.SMALL,
                                text = stringResource(R.string.verify_credentials_upload_btn),
                                isEnabled = true,
                                isH4dButton = false,
                                onClick = onClick,
                            ),
                    )
                }
            }

            is UploadFileState.Uploading -> {
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = TealButton,
                        strokeWidth = 2.dp,
                    )
                    Text(
                        text = stringResource(R.string.verify_credentials_uploading),
                        color = SubLabel,
                        fontSize = 12.sp,
                    )
                }
            }

            is UploadFileState.Success -> {
                // The details column takes weight(1f) so a long name is cut to one line rather
                // than pushing the change button off the row.
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    androidx.compose.foundation.layout.Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Image(
                            painter = painterResource(ConsultationR.drawable.ic_image_placeholder),
                            contentDescription = null,
                            modifier = Modifier.size(32.dp),
                            contentScale = ContentScale.Fit,
                        )
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            // fileName, fileType and fileSize are shown exactly as
                            // UploadFileState.Success holds them; no formatting happens here.
                            Text(
                                text = state.fileName,
                                color = LabelColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                            )
                            androidx.compose.foundation.layout.Row(
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                Text(
                                    text = state.fileType,
                                    color = PlaceholderText,
                                    fontSize = 12.sp,
                                )
                                Text(
                                    text = "|",
                                    color = ConsentText,
                                    fontSize = 12.sp,
                                )
                                Text(
                                    text = state.fileSize,
                                    color = PlaceholderText,
                                    fontSize = 12.sp,
                                )
                            }
                        }
                    }
                    // Same onClick as the upload button, so changing a file goes through the sheet
                    // again and replaces it through uploadFile for this section's type.
                    PrimaryButtonCompose(
                        color = TealButton,
                        buttonAttributes =
                            ButtonAttributes(
                                buttonHeight = ButtonHeight.SMALL,
                                text = stringResource(R.string.verify_credentials_change_btn),
                                isEnabled = true,
                                isH4dButton = false,
                                onClick = onClick,
                            ),
                    )
                }
            }
        }
    }
}

/**
 * Lists the three upload sources; skipPartiallyExpanded makes the sheet open fully at once instead
 * of stopping at half height.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun UploadSourceBottomSheet(
    onDismiss: () -> Unit,
    onCamera: () -> Unit,
    onGallery: () -> Unit,
    onOther: () -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = CardBackground,
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 32.dp),
        ) {
            Text(
                text = stringResource(R.string.verify_credentials_upload_source_title),
                modifier = Modifier.padding(top = 8.dp, bottom = 20.dp),
                color = TitleColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            UploadSourceRow(
                painter = painterResource(CommonsR.drawable.ic_camera),
                title = stringResource(R.string.verify_credentials_source_camera),
                onClick = onCamera,
            )
            UploadSourceRow(
                painter = painterResource(CommonsR.drawable.ic_gallery),
                title = stringResource(R.string.verify_credentials_source_gallery),
                onClick = onGallery,
            )
            UploadSourceRow(
                painter = painterResource(CommonsR.drawable.ic_file),
                title = stringResource(R.string.verify_credentials_source_others),
                subtitle = stringResource(R.string.verify_credentials_source_others_subtitle),
                onClick = onOther,
            )
        }
    }
}

/**
 * One tappable row: icon on a dark rounded square, a title, and an optional subtitle shown only
 * when one is passed, which here is only the "others" row.
 */
@Composable
private fun UploadSourceRow(
    painter: androidx.compose.ui.graphics.painter.Painter,
    title: String,
    subtitle: String? = null,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the 12dp vertical padding is part of the touch target.
    androidx.compose.foundation.layout.Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier =
                Modifier
                    .size(44.dp)
                    .background(UploadOptionIconBg, RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.White,
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(text = title, color = LabelColor, fontSize = 16.sp)
            subtitle?.let { Text(text = it, color = PlaceholderText, fontSize = 12.sp) }
        }
    }
}

/**
 * Called from the TakePicture result. On success the photo already sits at pendingUri, so it only
 * needs a name before being uploaded for the selected type. On cancel or failure the MediaStore
 * entry made by createCameraImageUri is deleted.
 */
private fun handleCameraResult(
    pendingUri: Uri?,
    context: Context,
    model: VerifyCredentialsViewModel,
    selectedType: DocumentType,
    success: Boolean,
) {
    // If pendingUri is null, neither branch does anything and the result is dropped.
    if (success) {
        pendingUri?.let {
            val displayName = resolveDisplayName(context.contentResolver, it)
            model.uploadFile(selectedType, it, displayName)
        }
    } else {
        // runCatching swallows any error from the delete, so a failed cleanup cannot crash the
        // result callback.
        pendingUri?.let { runCatching { context.contentResolver.delete(it, null, null) } }
    }
}

/**
 * Creates the target Uri first. If that works, the Uri is stored through onUri and then the camera
 * is launched; otherwise a "camera unavailable" toast appears and nothing launches.
 */
private fun launchCamera(
    context: Context,
    launcher: androidx.activity.compose.ManagedActivityResultLauncher<Uri, Boolean>,
    onUri: (Uri) -> Unit,
) {
    launchCameraOrFallback(context, { uri ->
        onUri(uri)
        // Runs after onUri, so pendingUri already holds this Uri when the TakePicture result is
        // delivered.
        launcher.launch(uri)
    }, { Toast.makeText(context, context.getString(R.string.verify_credentials_camera_unavailable), Toast.LENGTH_LONG).show() })
}

/**
 * A denial only shows a toast; the sheet is already closed, and the user can try again from the
 * upload button.
 */
private fun onCameraPermissionResult(
    onGranted: () -> Unit,
    context: Context,
    granted: Boolean,
) {
    if (granted) {
        onGranted()
    } else {
        Toast
            .makeText(
                context,
                context.getString(R.string.verify_credentials_camera_permission_denied),
                Toast.LENGTH_LONG,
            ).show()
    }
}

/**
 * Gallery result handler; a null Uri means the picker was cancelled, and no upload starts.
 */
private fun onImageSelected(
    context: Context,
    model: VerifyCredentialsViewModel,
    selectedType: DocumentType,
    uri: Uri?,
) {
    // Leaves the section's upload state as it was when the user cancels.
    if (uri == null) return
    model.uploadFile(
        type = selectedType,
        uri = uri,
        fileName = resolveDisplayName(context.contentResolver, uri),
    )
}

/**
 * Identical to onImageSelected; the two differ only in the launcher, and so the MIME filter, that
 * feeds them.
 */
private fun onDocumentSelected(
    context: Context,
    model: VerifyCredentialsViewModel,
    selectedType: DocumentType,
    uri: Uri?,
) {
    if (uri == null) return
    model.uploadFile(
        type = selectedType,
        uri = uri,
        fileName = resolveDisplayName(context.contentResolver, uri),
    )
}

/**
 * Hides the keyboard before the sheet opens, records STR as the target type, then shows the sheet.
 * The type must be set before any picker result arrives.
 */
private fun onStrSectionClicked(
    keyboardController: androidx.compose.ui.platform.SoftwareKeyboardController?,
    setSelectedType: (DocumentType) -> Unit,
    setSheetVisible: (Boolean) -> Unit,
) {
    keyboardController?.hide()
    setSelectedType(DocumentType.STR)
    setSheetVisible(true)
}

private fun onSipSectionClicked(
    keyboardController: androidx.compose.ui.platform.SoftwareKeyboardController?,
    setSelectedType: (DocumentType) -> Unit,
    setSheetVisible: (Boolean) -> Unit,
) {
    keyboardController?.hide()
    setSelectedType(DocumentType.SIP)
    setSheetVisible(true)
}

/**
 * Only hides the sheet; selectedType keeps its last value until the next section click.
 */
private fun dismissUploadSheet(setSheetVisible: (Boolean) -> Unit) {
    setSheetVisible(false)
}

/**
 * Closes the sheet first, then either starts the camera right away when CAMERA is granted, or asks
 * for it. The permission callback runs the same cameraAction when the user grants it.
 */
private fun onCameraOptionClicked(
    context: Context,
    cameraAction: () -> Unit,
    permissionLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
    setSheetVisible: (Boolean) -> Unit,
) {
    setSheetVisible(false)
    // ContextCompat.checkSelfPermission returns PERMISSION_GRANTED only if the app already holds
    // the permission, so the request dialog is skipped on later uses.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        cameraAction()
    } else {
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

/**
 * Closes the sheet and opens the system content picker filtered to images.
 */
private fun onGalleryOptionClicked(
    launcher: androidx.activity.compose.ManagedActivityResultLauncher<String, Uri?>,
    setSheetVisible: (Boolean) -> Unit,
) {
    setSheetVisible(false)
    launcher.launch("image/*")
}

private fun onOtherOptionClicked(
    launcher: androidx.activity.compose.ManagedActivityResultLauncher<String, Uri?>,
    setSheetVisible: (Boolean) -> Unit,
) {
    setSheetVisible(false)
    launcher.launch("*/*")
}

/**
 * Inserts an empty JPEG entry into shared external images for the camera to write into. A null
 * Uri, from a null insert or any Throwable, makes launchCameraOrFallback show the unavailable
 * toast instead.
 */
private fun createCameraImageUri(context: Context): Uri? {
    return try {
        val contentValues =
            ContentValues().apply {
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // The current millisecond count in the name keeps entries from successive shots
                // distinct.
                put(MediaStore.Images.Media.DISPLAY_NAME, "h4d_credential_${System.currentTimeMillis()}.jpg")
            }
        // The entry exists as soon as insert returns, before any photo is taken;
        // handleCameraResult deletes it when the capture does not succeed.
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
    } catch (_: Throwable) {
        null
    }
}

/**
 * Splits on whether a camera target Uri could be created: a Uri goes to onUri, null goes to
 * onFallback.
 */
private fun launchCameraOrFallback(
    context: Context,
    onUri: (Uri) -> Unit,
    onFallback: () -> Unit,
) {
    val uri = createCameraImageUri(context)
    if (uri != null) {
        onUri(uri)
    } else {
        onFallback()
    }
}

/**
 * Finds a label for a picked or captured file. The order is: the provider's DISPLAY_NAME column,
 * then the Uri's last path segment, then the file name of the Uri path, then "document" if that
 * name is blank.
 */
private fun resolveDisplayName(
    resolver: ContentResolver,
    uri: Uri,
): String {
    // The query passes a null projection, so it asks for every column; use closes the cursor even
    // if reading it throws.
    return resolver
        .query(
            uri,
            null,
            null,
            null,
            null,
        )?.use { cursor ->
            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            // The return value of moveToFirst is not checked; the name is read from whatever row
            // the cursor is on afterwards.
            cursor.moveToFirst()
            // A missing column yields null, as does a null cell, and either falls through to
            // lastPathSegment. Example: a content Uri ending in "/media/42" with no DISPLAY_NAME
            // gives "42". The "document" default is reached only when both the query result and
            // the last segment are null.
            if (index >= 0) cursor.getString(index) else null
        } ?: uri.lastPathSegment ?: File(uri.path.orEmpty()).name.ifBlank { "document" }
}
