/*
 * Renders the summary screen of an assessment form in Compose: a toolbar, a scrolling list of the
 * filled-in answers, a disclaimer with a submit button pinned below the list, and a submit-error
 * bottom sheet. AssessmentSummaryView lays these out. SetUpFormViews fills a LazyColumn with a
 * header, the user profile and one entry per form; each form's elements are split into media rows
 * and plain title/value rows. Display values, titles, file extensions and the loader and error
 * flags come from AssessmentSummaryViewModel. Clicks on links, the view button, submit and
 * error-sheet buttons go back out through FormInterface.
 */
package com.quadevel.assessment.summary.view

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.content.ContextCompat
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.extensions.toAnnotatedString
import com.quadevel.androidcommons.misc.CurrencyFormatter
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormGroupsApi
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.data.model.FormsApi
import com.quadevel.assessment.data.model.MediaData
import com.quadevel.assessment.data.model.SummaryScreenData
import com.quadevel.assessment.form.composeview.BottomSheetSubmitErrorView
import com.quadevel.assessment.form.composeview.LoadingIndicatorView
import com.quadevel.assessment.form.composeview.SetUpDivider
import com.quadevel.assessment.form.composeview.SetUpToolBar
import com.quadevel.assessment.summary.viewmodel.AssessmentSummaryViewModel
import com.quadevel.designsystem.compose.atoms.AppSource
import com.quadevel.designsystem.compose.atoms.CheckBox
import com.quadevel.designsystem.compose.atoms.CheckBoxAttributes
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import timber.log.Timber

/**
 * Test tag on the Box that wraps the submit button and its loading indicator, so UI tests can find
 * the submit area.
 */
const val SUMMARY_SUBMIT_BUTTON_TEST_TAG = "Summary_screen_submitButton_identifier"

/**
 * Root of the screen, and the only entry point that checks the form groups for null. With no form
 * groups it returns before emitting anything, so the screen stays blank. The Column holds the
 * toolbar, a divider and a ConstraintLayout that splits the rest of the height between the answer
 * list and the disclaimer. The error bottom sheet comes after the Column inside the same Box, so
 * it is drawn above the rest of the screen whenever it shows.
 */
@Composable
fun AssessmentSummaryView(
    assessmentSummaryViewModel: AssessmentSummaryViewModel,
    formInterface: FormInterface,
    formGroupsApi: FormGroupsApi?,
    summaryScreenData: SummaryScreenData?
) {
    formGroupsApi ?: return

    Box(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.white))
    ) {

        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            SetUpToolBar(
                formGroupTitle = assessmentSummaryViewModel.getFormGroupTitle(),
                formInterface = formInterface
            )

            SetUpDivider()

            ConstraintLayout(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                // The two references tie the answer list and the disclaimer together, so the
                // list's bottom edge can follow the disclaimer's top edge.
                val (summaryForm, disclaimer) = createRefs()

                // The list runs from the parent top down to the disclaimer's top, and
                // fillToConstraints makes that gap its exact height. It therefore scrolls inside
                // whatever space the disclaimer leaves, and the disclaimer stays visible at the
                // bottom.
                SetUpFormViews(
                    assessmentSummaryViewModel,
                    formGroupsApi, summaryScreenData, formInterface,
                    Modifier.constrainAs(summaryForm) {
                        top.linkTo(parent.top)
                        bottom.linkTo(disclaimer.top)
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                    }
                )

                // The disclaimer is linked only at the bottom and sides, with no height
                // constraint, so it takes its own content height and sits against the bottom of
                // the parent.
                SetUpDisclaimerView(
                    Modifier.constrainAs(disclaimer) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    },
                    assessmentSummaryViewModel, summaryScreenData, formInterface
                )
            }
        }

        // Placed last in the Box so it draws over the toolbar, list and disclaimer when the view
        // model's flag is set.
        ShowBottomSheetSubmitErrorView(assessmentSummaryViewModel,formInterface)
    }
}

/**
 * Builds the bottom panel: a checkbox with a disclaimer message that can contain links, and the
 * submit button with its loader. Submitting needs two conditions together: the box must be checked
 * and no submit loader may be showing. The panel reads the view model's loader flag on every
 * recomposition, so the button text, its enabled state and the spinner all switch together when
 * that flag changes.
 */
@Composable
fun SetUpDisclaimerView(
    modifier: Modifier,
    assessmentSummaryViewModel: AssessmentSummaryViewModel,
    summaryScreenData: SummaryScreenData?,
    formInterface: FormInterface
) {
    // Holds the text shown on the submit button. It is rewritten during each composition of the
    // button Box from the loader flag, not from user input.
    val submitButtonTitle = remember {
        mutableStateOf("")
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
    ) {
        // The outer Box has a white background and a rectangular shadow drawn with clip = false,
        // and offset pushes the whole card down by margin_15dp. zIndex 0 keeps it at the default
        // drawing order among its siblings.
        Box(
            modifier = Modifier
                .background(Color.White)
                .fillMaxWidth()
                .shadow(
                    elevation = dimensionResource(R.dimen.margin_50dp),
                    shape = RectangleShape,
                    clip = false
                )
                .align(Alignment.TopCenter)
                .offset(y = dimensionResource(R.dimen.margin_15dp))
                .zIndex(0f)
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RectangleShape,
                colors = CardDefaults.cardColors(
                    containerColor = Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            com.quadevel.designsystem.R.color.color_white
                        )
                    )
                )
            )
            {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.margin_16dp))
                ) {
                    // Tracks whether the disclaimer message has been confirmed
                    val isChecked = remember { mutableStateOf(false) }

                    // Null when there is no summary data or no disclaimer spannable. The CheckBox
                    // then gets no spannable text, and the click handler below does nothing.
                    val messageSpannable: AnnotatedString? =
                        summaryScreenData?.disclaimerMessageSpannable?.toAnnotatedString(
                            LocalContext.current,
                            linkMap = summaryScreenData.spannableTagsList,
                        )

                    // The plain text is empty because the label comes from spannableText. The
                    // checked state lives only in isChecked, which starts false, so every fresh
                    // composition of this panel needs a new tick before submit is enabled.
                    CheckBox(
                        checkBoxAttributes = CheckBoxAttributes(
                            appSource = AppSource.H4C,
                            text = "",
                            spannableText = messageSpannable,
                            checked = isChecked.value,
                            onCheckedChange = { checked ->
                                isChecked.value = checked
                            },
                            spannableTextClick = { clickableElementPosition ->
                                // Only the first annotation at the clicked position is handled
                                messageSpannable?.getStringAnnotations(
                                    clickableElementPosition,
                                    clickableElementPosition
                                )?.firstOrNull()
                                    ?.let {
                                        formInterface.onFieldChanged(it.tag, it.item)
                                    }
                            }
                        )
                    )

                    Spacer(
                        modifier = Modifier.height(dimensionResource(com.quadevel.assessment.R.dimen.margin_24dp))
                    )

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag(SUMMARY_SUBMIT_BUTTON_TEST_TAG)
                    ) {
                        // The title is cleared while the submit loader shows. The button then
                        // carries no label and the LoadingIndicatorView placed after it in the
                        // same Box shows instead; once the flag turns false the localized submit
                        // text returns.
                        submitButtonTitle.value = if (assessmentSummaryViewModel.showSubmitFormLoader.value) {
                            ""
                        } else
                        {
                            stringResource(com.quadevel.assessment.R.string.submit_now)
                        }

                        // Both enabled and isEnabled get the same expression, so the button's
                        // state and its attributes never disagree. For example, checked with the
                        // loader off gives enabled; checked with the loader on gives disabled.
                        PrimaryButtonCompose(
                            enabled = isChecked.value && !assessmentSummaryViewModel.showSubmitFormLoader.value,
                            buttonAttributes = ButtonAttributes(
                                buttonHeight = ButtonHeight.LARGE,
                                text = submitButtonTitle.value,
                                isEnabled = isChecked.value && !assessmentSummaryViewModel.showSubmitFormLoader.value,
                                onClick = { onDisclaimerConfirmed(formInterface) }
                            )
                        )

                        // Rendered after the button in the same Box, so when animating it is drawn
                        // over the empty-titled button.
                        LoadingIndicatorView(isAnimating = assessmentSummaryViewModel.showSubmitFormLoader.value)
                    }

                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.margin_16dp))
                    )
                }
            }
        }
    }
}

/**
 * Handles the submit button tap by calling onDismiss on the form interface; nothing else happens
 * on this path in this screen.
 */
private fun onDisclaimerConfirmed(formInterface: FormInterface) {
    formInterface.onDismiss()
}

/**
 * Shows the error sheet only while showSubmitErrorBottomSheet is true, with the view model's
 * current error code and a fixed localized message. Both buttons clear that flag first, so the
 * sheet leaves composition on the next recomposition.
 */
@Composable
fun ShowBottomSheetSubmitErrorView(
    assessmentSummaryViewModel: AssessmentSummaryViewModel,
    formInterface: FormInterface,
) {
    if (assessmentSummaryViewModel.showSubmitErrorBottomSheet.value) {
        BottomSheetSubmitErrorView(
            errorCode = assessmentSummaryViewModel.submitErrorCode.value,
            errorMessage = stringResource(com.quadevel.assessment.R.string.claim_reimbursement_submit_error_message),
            onRetryClick = { dismissSubmitErrorAndProceed(assessmentSummaryViewModel, formInterface) },
            onDismissClick = { dismissSubmitErrorSheet(assessmentSummaryViewModel) }
        )
    }
}

/**
 * Runs on the sheet's retry button: it hides the sheet and then calls onDismiss, the same callback
 * the submit button uses.
 */
private fun dismissSubmitErrorAndProceed(
    assessmentSummaryViewModel: AssessmentSummaryViewModel,
    formInterface: FormInterface
) {
    assessmentSummaryViewModel.showSubmitErrorBottomSheet.value = false
    formInterface.onDismiss()
}

/**
 * Runs on the sheet's dismiss button: it only hides the sheet, leaving the user on the summary
 * screen.
 */
private fun dismissSubmitErrorSheet(assessmentSummaryViewModel: AssessmentSummaryViewModel) {
    assessmentSummaryViewModel.showSubmitErrorBottomSheet.value = false
}

/**
 * Full-width grey band whose thickness is the dimension resource id passed in, so callers choose
 * the height (margin_7dp below the header and profile sections).
 */
@Composable
fun ShowDivider(dimen: Int) {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(dimen))
            .background(colorResource(com.quadevel.assessment.R.color.color_f0f0f0))
            .semantics {
                testTag = "FormModule_screen_divider_identifier"
            },
    )
}

/**
 * Small always-enabled button at the right end of a media row. Its click hands this exact element
 * to onElementClicked, so the receiver knows which upload to open.
 */
@Composable
fun SetUpCtaView(
    formInterface: FormInterface,
    element: ElementsApi
) {
    PrimaryButtonCompose(
        enabled = true,
        buttonAttributes = ButtonAttributes(
            buttonHeight = ButtonHeight.SMALL,
            text = stringResource(com.quadevel.assessment.R.string.assessment_view),
            isEnabled = true,
            onClick = { onCtaClicked(formInterface, element) }
        )
    )
}

/**
 * Placeholder text for a form that has no elements, so an empty form still shows a row in the
 * list.
 */
@Composable
private fun SetUpNoDocumentView() {
    Spacer(Modifier.height(dimensionResource(R.dimen.margin_12dp)))

    Text(
        modifier = Modifier.semantics {
            testTag = "FormModule_screen_formTitle_identifier"
        },
        text = stringResource(com.quadevel.assessment.R.string.no_documents),
        style = TextStyle(
            color = Color(ContextCompat.getColor(LocalContext.current, com.quadevel.assessment.R.color.color_53565a)),
            fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
            fontFamily = FontFamily(loadFontOrDefault(LocalContext.current, R.font.nunito) ?: Typeface.DEFAULT)
        )
    )
}

/**
 * Shows a profile section: an optional header followed by a title/description pair for each
 * profile detail. It returns before emitting anything when there is no summary data or no
 * userProfile. When it does render, it always ends with a spacer and a divider.
 */
@Composable
fun SetUpUserProfileDetails(summaryScreenData: SummaryScreenData?) {
    val userProfile = summaryScreenData?.userProfile ?: return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
    )
    {
        Spacer(
            modifier = Modifier.height(dimensionResource(R.dimen.margin_20dp))
        )

        // Skipped for both null and empty header titles, so no blank text line appears.
        if (!userProfile.headerTitle.isNullOrEmpty()) {
            Text(
                modifier = Modifier.semantics {
                    testTag = "Summary_screen_userProfileHeader_identifier"
                },
                text = userProfile.headerTitle.toString(),
                style = TextStyle(
                    color = Color(ContextCompat.getColor(LocalContext.current, R.color.color_333333)),
                    fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
                    fontFamily = FontFamily(
                        loadFontOrDefault(
                            LocalContext.current,
                            R.font.nunito_semibold
                        ) ?: Typeface.DEFAULT
                    )
                )
            )
        }

        Spacer(
            modifier = Modifier.height(dimensionResource(R.dimen.margin_12dp))
        )

        // With a null details list nothing is emitted here. Each detail adds a grey title, a
        // darker description and a 12dp gap, in list order.
        userProfile.userProfileDetailsList?.forEach { userProfileDetail ->
            Text(
                modifier = Modifier.semantics {
                    testTag = "Summary_screen_userProfileDetailTitle_identifier"
                },
                text = userProfileDetail.title.toString(),
                style = TextStyle(
                    color = Color(ContextCompat.getColor(LocalContext.current, R.color.color_666666)),
                    fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily(
                        loadFontOrDefault(
                            LocalContext.current,
                            R.font.nunito
                        ) ?: Typeface.DEFAULT
                    )
                )
            )

            Text(
                modifier = Modifier.semantics {
                    testTag = "Summary_screen_userProfileDetailDescription_identifier"
                },
                text = userProfileDetail.description.toString(),
                style = TextStyle(
                    color = Color(ContextCompat.getColor(LocalContext.current, R.color.color_333333)),
                    fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily(loadFontOrDefault(LocalContext.current, R.font.nunito) ?: Typeface.DEFAULT)
                )
            )

            Spacer(
                modifier = Modifier.height(dimensionResource(R.dimen.margin_12dp))
            )
        }
    }

    // These two come after the padded Column, so the divider is not indented by the 16dp
    // horizontal padding.
    Spacer(
        modifier = Modifier
            .height(dimensionResource(R.dimen.margin_8dp))
    )

    ShowDivider(R.dimen.margin_7dp)
}

/**
 * Thin wrapper that gives the list the constrained modifier from the parent ConstraintLayout; all
 * item building is delegated to populateFormViews.
 */
@Composable
fun SetUpFormViews(
    assessmentSummaryViewModel: AssessmentSummaryViewModel,
    formGroupsApi: FormGroupsApi,
    summaryScreenData: SummaryScreenData?,
    formInterface: FormInterface,
    modifier: Modifier
) {
    LazyColumn(
        modifier = modifier
    ) {
        populateFormViews(formGroupsApi, summaryScreenData, assessmentSummaryViewModel, formInterface)
    }
}

/**
 * Adds two fixed items (header, then user profile) and after them one item per form, in forms
 * order. The two fixed items always exist, but each renders nothing when its data is missing. The
 * index from itemsIndexed is ignored.
 */
private fun LazyListScope.populateFormViews(
    formGroups: FormGroupsApi,
    summaryScreenData: SummaryScreenData?,
    assessmentSummaryViewModel: AssessmentSummaryViewModel,
    formInterface: FormInterface,
) {

    item {
        SetUpSummaryHeaderView(summaryScreenData)
    }

    item {

        SetUpUserProfileDetails(summaryScreenData)
    }

    // A form with an empty elements list gets the no-documents text; otherwise all its elements
    // are drawn within the same list item.
    itemsIndexed(formGroups.forms) { _, formsApi ->
        if (formsApi.elements.isEmpty()) {
            SetUpNoDocumentView()
        } else {
            SetUpElementsView(
                formsApi, assessmentSummaryViewModel,
                formInterface
            )
        }
    }
}

@Composable
private fun SetUpElementsView(
    formsApi: FormsApi,
    assessmentSummaryViewModel: AssessmentSummaryViewModel,
    formInterface: FormInterface,
)
{
    formsApi.elements.forEach {
        when(it.type)
        {
            "video_upload", "multi_media", "image_upload", "file_upload", "image_file_upload" ->
            {
                // Media elements with a null or empty media list are skipped entirely. This also
                // guarantees SetUpMediaElementView gets a list whose first entry exists.
                if(!it.mediaDataList.isNullOrEmpty())
                {
                    SetUpMediaElementView(assessmentSummaryViewModel, formInterface, it)
                }
            }

            else ->
            {
                SetUpNonMediaElementView(assessmentSummaryViewModel,it)
            }
        }
    }
}

/**
 * Shows one answered element as a grey title over its value. It returns early when the view model
 * gives a null or empty display value, so unanswered elements leave no gap. If any config entry
 * has inputType "currency", the value is formatted as money with the rp string.
 */
@Composable
fun SetUpNonMediaElementView(assessmentSummaryViewModel: AssessmentSummaryViewModel, element: ElementsApi)
{
    var elementDisplayValue: String? = assessmentSummaryViewModel.getElementDisplayValue(element)

    if (elementDisplayValue.isNullOrEmpty())
        return

    // Finds the first config entry marked as currency. A null config or no match leaves inputType
    // null, and the raw value is used.
    val inputType = element.config?.find { config ->
        config.inputType == "currency"
    }

    // For currency, toLong requires the display value to be a plain whole number. For example,
    // "250000" becomes 250000L and goes to CurrencyFormatter with the rp prefix; text such as
    // "250.000" or "abc" throws NumberFormatException.
    val formattedValue =
        when {
            inputType == null -> elementDisplayValue
            else -> CurrencyFormatter.format(
                stringResource(R.string.rp),
                elementDisplayValue.toLong()
            )
        }

    // The raw value is replaced only when formatting produced non-empty text. For non-currency
    // elements formattedValue already equals the raw value, so this changes nothing for them.
    if (!formattedValue.isNullOrEmpty()) {
        elementDisplayValue = formattedValue.toString()
    }

    Spacer(
        Modifier.height(dimensionResource(R.dimen.margin_12dp))
    )


    Column(
        modifier = Modifier.fillMaxWidth()
    ) {

        Text(
            modifier = Modifier.semantics {
                testTag = "FormModule_screen_formTitle_identifier"
            },
            text = assessmentSummaryViewModel.getElementTitle(element).toString(),
            style = TextStyle(
                color = Color(ContextCompat.getColor(LocalContext.current, R.color.color_666666)),
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                fontFamily = FontFamily(loadFontOrDefault(LocalContext.current, R.font.nunito) ?: Typeface.DEFAULT)
            )
        )

        Text(
            modifier = Modifier.semantics {
                testTag = "FormModule_screen_formTitle_identifier"
            },
            text = elementDisplayValue.toString(),
            style = TextStyle(
                color = Color(ContextCompat.getColor(LocalContext.current, R.color.color_333333)),
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                fontFamily = FontFamily(loadFontOrDefault(LocalContext.current, R.font.nunito) ?: Typeface.DEFAULT)
            )
        )
    }
}

/**
 * Draws one uploaded file as a bordered row: a thumbnail, then the file name and extension/size,
 * then a view button on the right. It reads only the first entry of mediaDataList, so the list
 * must be non-empty. SetUpElementsView makes sure of that before calling it.
 */
@Composable
fun SetUpMediaElementView(
    assessmentSummaryViewModel: AssessmentSummaryViewModel, formInterface: FormInterface,
    element: ElementsApi
) {
    Spacer(
        Modifier.height(dimensionResource(R.dimen.margin_12dp))
    )
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    dimensionResource(R.dimen.margin_1dp),
                    colorResource(com.quadevel.assessment.R.color.color_d9d9d9),
                    RoundedCornerShape(dimensionResource(R.dimen.margin_4dp))
                )
                .padding(dimensionResource(R.dimen.margin_12dp)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1F) gives this inner row all the width the view button leaves, so a long file
            // name is cut with an ellipsis rather than pushing the button off the row.
            Row(
                modifier = Modifier.weight(1F),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The same placeholder drawable serves as both the loading and the error image for
                // the thumbnail.
                val drawable = ContextCompat.getDrawable(
                    LocalContext.current, com.quadevel.assessment.R.drawable.image_placeholder
                )

                SetUpImageUploadView(drawable = drawable, element)

                Spacer(
                    modifier = Modifier
                        .width(dimensionResource(com.quadevel.assessment.R.dimen.margin_8dp))
                )

                SetUpMediaUploadedView(
                    assessmentSummaryViewModel = assessmentSummaryViewModel,
                    mediaData = element.mediaDataList?.get(0)
                )
            }

            SetUpCtaView(
                formInterface = formInterface,
                element = element
            )
        }
    }
}


/**
 * Passes the tapped element through to the form interface unchanged.
 */
private fun onCtaClicked(formInterface: FormInterface,api:ElementsApi)
{
    formInterface.onElementClicked(api)
}

/**
 * Loads a 32dp cropped thumbnail from the first media entry's preview uri through Coil. The given
 * drawable shows while loading and on failure, with a 32 ms crossfade. onState only writes success
 * or error messages to the debug log and does not change what is drawn.
 */
@Composable
fun SetUpImageUploadView(drawable: Drawable?,element: ElementsApi)
{
    val context = LocalContext.current
    val painter = rememberAsyncImagePainter(
                        ImageRequest.Builder(context)
                            .data(
                                element.mediaDataList?.get(0)?.mediaUriForPreview
                            )
                            .crossfade(32)
                            .placeholder(drawable)
                            .error(drawable)
                            .build(), onState = { state ->
                                when (state) {
                                    is AsyncImagePainter.State.Success -> {
                                        Timber.d("Image loaded successfully: ${state.result}")
                                    }

                                    is AsyncImagePainter.State.Error -> {
                                        Timber.d("Error loading image: ${state.result.throwable.message}")
                                    }

                                    else -> {}
                                }
                            }
                        )
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(
            dimensionResource(R.dimen.margin_32dp)
        ),
        contentScale = ContentScale.Crop
    )
}

/**
 * Two lines of file information for one media entry: the name cut to one line with an ellipsis,
 * then the extension and size in megabytes. Both lines use a Google Font from the design system
 * through getProvider, with weights read from integer resources. A null mediaData gives an empty
 * name, a size of 0.00 and an empty uri.
 */
@Composable
fun SetUpMediaUploadedView(assessmentSummaryViewModel: AssessmentSummaryViewModel,
                                   mediaData: MediaData?) {
    Column(
        modifier = Modifier
            .padding(start = dimensionResource(com.quadevel.assessment.R.dimen.margin_8dp))
            .height(IntrinsicSize.Max)
    ) {
        val fileName = mediaData?.fileName ?: ""
        Text(
            text = fileName,
            style = TextStyle(
                fontSize = dimensionResource(com.quadevel.assessment.R.dimen.textsize_12sp).value.sp,
                fontFamily = FontFamily(
                    Font(
                        googleFont = GoogleFont(
                            stringResource(com.quadevel.designsystem.R.string.hds_text_input_default_font_family)
                        ),
                        fontProvider = getProvider(),
                        weight = fontWeight(
                            integerResource(com.quadevel.designsystem.R.integer.hds_big_banner_text_title_font_weight)
                        )
                    )
                )
            ),

            color = colorResource(R.color.color_333333),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        Spacer(
            Modifier.height(
                dimensionResource(R.dimen.margin_5dp)
            )
        )
        // Bytes are divided by 1048576 (1024 × 1024) and shown with two decimals. For example,
        // 2621440 bytes gives 2.50 and a missing length gives 0.00. String.format without a locale
        // argument uses the default locale, so the decimal separator can be a comma.
        val fileSize = String.format(
            "%.2f",
            (mediaData?.fileLength ?: 0L) / 1048576.0
        )
        // An empty string is passed to getFileExtension when there is no upload uri.
        val uri = mediaData?.mediaUriToUpload ?: ""

        // The view model turns the upload uri into the extension text. The line reads like
        // "<extension> | 2.50 MB".
        Text(
            text = "${assessmentSummaryViewModel.getFileExtension(uri)} | $fileSize MB",
            color = colorResource(R.color.color_333333),
            style = TextStyle(
                fontSize = dimensionResource(com.quadevel.assessment.R.dimen.textsize_12sp).value.sp,
                fontFamily = FontFamily(
                    Font(
                        googleFont = GoogleFont(
                            stringResource(com.quadevel.designsystem.R.string.hds_text_input_default_font_family)
                        ),
                        fontProvider = getProvider(),
                        weight = fontWeight(
                            integerResource(com.quadevel.designsystem.R.integer.hds_text_input_default_font_weight)
                        )
                    )
                )
            ),
        )
    }
}

/**
 * First list item: an optional image, title and description, centered. It returns before emitting
 * anything, including the divider, when there is no summary data. Otherwise it always ends with a
 * 20dp gap and a 7dp divider.
 */
@Composable
fun SetUpSummaryHeaderView(summaryScreenData: SummaryScreenData?) {

    summaryScreenData ?: return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.margin_16dp)),

        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        Spacer(
            Modifier.height(dimensionResource(R.dimen.margin_20dp))
        )

        // headerImage is passed to painterResource, so it must hold a drawable resource id; the
        // image is skipped when it is null.
        summaryScreenData.headerImage?.let {
            Image(
                painter = painterResource(it), contentDescription = null
            )
        }

        // The title and its 16dp top gap appear only for a non-null, non-empty title, so no gap is
        // left when there is no title.
        summaryScreenData.headerTitle?.let {
            if (it.isNotEmpty()) {
                Spacer(
                    Modifier.height(
                        dimensionResource(R.dimen.margin_16dp)
                    )
                )

                Text(
                    modifier = Modifier.semantics {
                        testTag = "FormModule_screen_formTitle_identifier"
                    },
                    text = summaryScreenData.headerTitle.toString(),
                    style = TextStyle(
                        color = Color(
                            ContextCompat.getColor(
                                LocalContext.current,
                                R.color.color_333333
                            )
                        ),
                        fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
                        fontFamily = FontFamily(
                            loadFontOrDefault(
                                LocalContext.current,
                                R.font.nunito_semibold
                            ) ?: Typeface.DEFAULT
                        )
                    )
                )
            }
        }

        // Same rule as the title: the description and its 8dp gap appear only when it is
        // non-empty; it is center-aligned in the grey secondary color.
        summaryScreenData.headerDescription?.let {
            if (it.isNotEmpty()) {
                Spacer(
                    Modifier.height(
                        dimensionResource(R.dimen.margin_8dp)
                    )
                )

                Text(
                    modifier = Modifier.semantics {
                        testTag = "FormModule_screen_formTitle_identifier"
                    },
                    textAlign = TextAlign.Center,
                    text = summaryScreenData.headerDescription.toString(),
                    style = TextStyle(
                        color = Color(ContextCompat.getColor(LocalContext.current, R.color.color_666666)),
                        fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                        fontFamily = FontFamily(loadFontOrDefault(LocalContext.current, R.font.nunito) ?: Typeface.DEFAULT)
                    )
                )
            }
        }
    }

    // Placed outside the padded Column, so the divider below is not indented by the 16dp
    // horizontal padding.
    Spacer(
        modifier = Modifier.height(
            dimensionResource(R.dimen.margin_20dp)
        )
    )


    ShowDivider(
        dimen = R.dimen.margin_7dp
    )
}
