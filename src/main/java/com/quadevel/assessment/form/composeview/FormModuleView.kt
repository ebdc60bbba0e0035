/*
 * Builds a Compose form screen from a shared AssessmentViewModel and a FormInterface.
 * FormModuleView uses a ConstraintLayout to stack a fixed header, a scrolling body of questions
 * and answers, and a footer button. It places the bottom sheets after that layout. Each sheet's
 * visibility comes from a flag on the view model, read when the composable recomposes. The sheet
 * callbacks set their flag to false and pass the user's choice on to FormInterface, so the view
 * model holds the screen's state and FormInterface carries out what the user chose.
 */
package com.quadevel.assessment.form.composeview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.quadevel.assessment.R
import com.quadevel.assessment.data.AssessmentClickActions
import com.quadevel.assessment.data.AssessmentConfig
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.EntryBottomSheetConfig
import com.quadevel.assessment.data.model.FormBanner
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.data.model.FormModuleScreenData
import com.quadevel.assessment.form.composeview.answer.AnswerView
import com.quadevel.assessment.form.view.FormErrorBottomSheet
import com.quadevel.assessment.form.view.FormUploadToast
import com.quadevel.assessment.util.AssessmentActionTypes
import com.quadevel.designsystem.compose.atoms.getProvider

@Composable
fun AddBottomSheetErrorView(assessmentViewModel: AssessmentViewModel, formInterface: FormInterface, context: Context) {
    // Sets up the callbacks for the form error sheet. Retry hides the sheet before calling
    // onRetry. Dismiss only hides it. Help center starts an activity from an Intent built
    // elsewhere.
    FormErrorBottomSheet(
        assessmentViewModel,
        onTryAgainClick = {
            assessmentViewModel.showFormErrorBottomSheet.value = false
            formInterface.onRetry()
        },
        onHelpCenterClick = {
            var openHelpIntent = AssessmentConfig.getInstance()?.getActionExecutorProtocol()?.executeSync(
                AssessmentActionTypes.HELP_INTENT,
                Bundle(),
            ) as Intent?
            openHelpIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            openHelpIntent?.let { context.startActivity(it) }
        },
        onDismiss = {
            assessmentViewModel.showFormErrorBottomSheet.value = false
        },
    )
}

@Composable
fun AddBottomSheetFormModuleExitView(assessmentViewModel: AssessmentViewModel, formInterface: FormInterface) {
    // The flag is read on every recomposition, and only an explicit false skips the sheet.
    if (assessmentViewModel.showFormModuleExitBottomSheet.value == false) return

    val message =
        if (assessmentViewModel.isClaimReimbursement) {
            stringResource(R.string.leave_form_message_claim_reimbursement)
        } else {
            // Falls back to 24 hours when there is no config instance or no
            // assessmentConfiguration. In that case the message is formatted with 24.
            val timeInHours = AssessmentConfig.getInstance()?.assessmentConfiguration?.patientFormDbDeletionTimeInHours ?: 24L
            stringResource(R.string.leave_form_message, timeInHours)
        }

    // Leave hides the sheet and then calls onBackClicked. Continue only hides it, so the user
    // stays on the form.
    BottomSheetFormModuleExitView(
        message = message,
        onLeave = {
            assessmentViewModel.showFormModuleExitBottomSheet.value = false
            formInterface.onBackClicked()
        },
        onContinue = {
            assessmentViewModel.showFormModuleExitBottomSheet.value = false
        },
    )
}

@Composable
fun EntryBottomSheet(assessmentViewModel: AssessmentViewModel, config: EntryBottomSheetConfig?) {
    // Both the flag and a non-null config are needed. A null config shows nothing even while
    // showInfoBottomSheet is true.
    if (assessmentViewModel.showInfoBottomSheet.value && config != null) {
        EntryBottomSheet(config) { action ->
            when (action) {
                // Only DISMISS is handled here. Any other action coming back from the sheet does
                // nothing.
                AssessmentClickActions.DISMISS -> assessmentViewModel.showInfoBottomSheet.value = false
            }
        }
    }
}

@Composable
fun FormBannerView(formBanner: FormBanner?) {
    // A null banner produces no UI, so the question list starts right after the introduction.
    if (formBanner != null) {
        // Modifier order matters here. The first padding sits outside the colored rounded
        // background and acts as a margin. The padding after it is the space between the
        // background edge and the text.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(start = 14.dp, top = 8.dp, end = 16.dp)
                .background(
                    color = colorResource(formBanner.bannerColor),
                    shape = RoundedCornerShape(8.dp),
                )
                .padding(14.dp),
        ) {
            Text(
                text = formBanner.text,
                color = colorResource(formBanner.textColor),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(googleFont = GoogleFont("Inter"), fontProvider = getProvider())),
            )
        }
    }
}

@Composable
fun FormModuleView(
    assessmentViewModel: AssessmentViewModel,
    fragmentManager: FragmentManager? = null,
    currentPage: Int,
    formInterface: FormInterface,
    formModuleScreenData: FormModuleScreenData,
) {
    // The returned state is not read, but observing it makes this composable recompose whenever
    // formLiveData changes, so currentForm below is re-read for the new form.
    assessmentViewModel.formLiveData.observeAsState()
    // This is read after the observeAsState call above, so a change to formLiveData triggers a
    // recomposition that picks up the new currentForm.
    val currentForm = assessmentViewModel.currentForm
    val toastType = assessmentViewModel.toastType.value

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
    ) {
        Column {
            ConstraintLayout(Modifier.fillMaxSize()) {
                // Three references make the vertical layout: header pinned to the top, footer
                // pinned to the bottom, and content constrained between them.
                val (header, content, footer) = createRefs()

                Column(
                    modifier = Modifier
                        .constrainAs(header) {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                            end.linkTo(parent.end)
                        },
                ) {
                    val responseDetails = assessmentViewModel.formGroupsApi.formGroupDetails
                    // The toolbar title is the value of the first form group detail whose key is
                    // "title". If there is no such detail, a null title is passed to SetUpToolBar.
                    val formApi = responseDetails.firstOrNull { it.key == "title" }
                    val headerTitle = formApi?.value
                    SetUpToolBar(headerTitle, formModuleScreenData.patientName, formInterface)
                    SetUpProgressIndicator(assessmentViewModel, currentPage)
                    Spacer(modifier = Modifier.height(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_12dp)))
                    SetUpDivider()
                }

                // The toast has no constraints, so ConstraintLayout places it at the top-left. The
                // 65dp offset moves it down, and zIndex 3 draws it above the other children.
                FormUploadToast(
                    assessmentViewModel = assessmentViewModel,
                    toastType,
                    modifier = Modifier
                        .fillMaxWidth()
                        .zIndex(3f)
                        .offset(0.dp, 65.dp),
                )

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .constrainAs(content) {
                            start.linkTo(parent.start)
                            top.linkTo(header.bottom)
                            bottom.linkTo(footer.top)
                            end.linkTo(parent.end)
                            // fillToConstraints sets the column's height to the space between the
                            // header bottom and the footer top. Scrolling therefore stays inside
                            // that area and never runs under the footer.
                            height = androidx.constraintlayout.compose.Dimension.fillToConstraints
                        },
                ) {
                    FormIntroductionView(assessmentViewModel, formInterface)
                    FormBannerView(formModuleScreenData.formBanner)
                    // Each element adds its question view and then its answer view. An empty
                    // elements list leaves only the introduction and the banner in the body.
                    currentForm.elements.forEach { question ->
                        QuestionView(assessmentViewModel, question, formInterface)
                        AnswerView(
                            assessmentViewModel,
                            fragmentManager,
                            currentForm,
                            question,
                            formInterface,
                            formModuleScreenData,
                        )
                    }
                }

                Box(
                    modifier = Modifier
                        .constrainAs(footer) {
                            start.linkTo(parent.start)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(parent.end)
                        },
                ) {
                    // formGroupSource may be null and is passed through unchanged to the
                    // call-to-action view.
                    SetUpButton(assessmentViewModel, formInterface, formModuleScreenData.formGroupSource)
                }
            }

            // These calls come after the ConstraintLayout in the outer Column. Each one checks its
            // own view-model flag, and some also need data, to decide whether it renders anything.
            EntryBottomSheet(assessmentViewModel, formModuleScreenData.entryBottomSheetConfig)
            AddBottomSheetErrorView(assessmentViewModel, formInterface, LocalContext.current)
            AddBottomSheetFormModuleExitView(assessmentViewModel, formInterface)
            ShowBottomSheetSubmitErrorView(assessmentViewModel, formInterface)
            ShowBottomSheetMultiMediaPicker(assessmentViewModel, formInterface)
        }
    }
}

@Composable
fun SetUpButton(
    assessmentViewModel: AssessmentViewModel,
    formInterface: FormInterface,
    formGroupSource: String?,
) {
    ctaView(assessmentViewModel, formInterface, formGroupSource)
}

@Composable
fun SetUpDivider() {
    Divider(
        modifier = Modifier
            .semantics {
                // The fixed test tag lets UI tests find the header divider.
                testTag = "FormModule_screen_divider_identifier"
            }
            .fillMaxWidth()
            .width(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_1dp)),
        color = colorResource(R.color.color_d9d9d9),
    )
}

@Composable
fun ShowBottomSheetMultiMediaPicker(
    assessmentViewModel: AssessmentViewModel,
    formInterface: FormInterface,
) {
    // Only an explicit false hides the picker, the same check as the exit sheet.
    if (assessmentViewModel.showMediaPickerBottomSheet.value == false) return

    // Even when the flag is true, no selected element means no sheet. The flag stays true until
    // something else clears it.
    val imageFileElement =
        assessmentViewModel.selectedElement.value ?: return

    val description =
        if (imageFileElement.type == "image_file_upload") {
            stringResource(com.quadevel.androidcommons.R.string.others_description_image_and_file)
        } else {
            stringResource(com.quadevel.androidcommons.R.string.others_description_general)
        }

    // Gallery calls onElementClicked, camera calls onImageSelected and others calls
    // onFileSelected, all with the selected element. Each one then hides the sheet after
    // forwarding. Dismiss only hides it.
    BottomSheetMultiMediaPicker(
        othersDescription = description,
        onGalleryClick = {
            formInterface.onElementClicked(imageFileElement)
            assessmentViewModel.showMediaPickerBottomSheet.value = false
        },
        onCameraClick = {
            formInterface.onImageSelected(imageFileElement)
            assessmentViewModel.showMediaPickerBottomSheet.value = false
        },
        onOthersClick = {
            formInterface.onFileSelected(imageFileElement)
            assessmentViewModel.showMediaPickerBottomSheet.value = false
        },
        onDismiss = {
            assessmentViewModel.showMediaPickerBottomSheet.value = false
        },
    )
}

@Composable
fun ShowBottomSheetSubmitErrorView(assessmentViewModel: AssessmentViewModel, formInterface: FormInterface) {
    if (assessmentViewModel.showSubmitErrorBottomSheet.value == false) return

    // The current submitErrorCode value is passed to the sheet as its error code.
    val title = assessmentViewModel.submitErrorCode.value

    // Retry hides the sheet and then calls formInterface.onDismiss. Dismiss only hides the sheet
    // and tells FormInterface nothing.
    BottomSheetSubmitErrorView(
        errorCode = title,
        onRetryClick = {
            assessmentViewModel.showSubmitErrorBottomSheet.value = false
            formInterface.onDismiss()
        },
        onDismissClick = {
            assessmentViewModel.showSubmitErrorBottomSheet.value = false
        },
    )
}
