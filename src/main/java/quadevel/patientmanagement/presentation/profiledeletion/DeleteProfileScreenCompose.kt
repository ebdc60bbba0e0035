/*
 * Renders a confirmation screen that either deletes a patient profile or merges it into another.
 * The mode depends only on whether a dependent patient name is present. The top-level composable
 * works out the title, description, illustration and action label once and passes them in a data
 * holder to a scrolling list. The same action label also goes to the bottom button and into the
 * agreement sentence, so all three read alike. Term bullets come from the delete or the merge
 * list, depending on the mode, and each shows its English or its alternate-language name. The
 * loading flag disables both buttons and swaps the action label for a spinner, while the back,
 * cancel and confirm callbacks are passed through unchanged.
 */
package quadevel.patientmanagement.presentation.profiledeletion

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose
import quadevel.patientmanagement.R

@Composable
fun DeleteProfileScreenCompose(
    onBackClick: () -> Unit,
    onCancelClick: () -> Unit,
    onYesDeleteClick: () -> Unit,
    screenData: DeleteProfileScreenData
) {
    // Null or "" means the delete flow, and any non-empty dependent name, e.g. "Ana", means the
    // merge flow; isMergeFlow is only the negation, so every branch below turns on this one check.
    val isDeleteFlow = screenData.dependentPatientName.isNullOrEmpty()
    val isMergeFlow = !isDeleteFlow
    // The merge title fills two placeholders (selected and dependent name) and the delete title
    // fills one; a null name becomes "" so the format string still gets an argument.
    val title = if (isMergeFlow) {
        stringResource(
            R.string.combine_profile_flow_title_text,
            screenData.selectedPatientName ?: "",
            screenData.dependentPatientName ?: ""
        )
    } else {
        stringResource(R.string.delete_profile_flow_title_text, screenData.selectedPatientName ?: "")
    }
    // Both modes share one description format and differ only in the lower-case verb inserted into
    // it.
    val description = if (isMergeFlow) {
        stringResource(
            R.string.delete_profile_flow_desc_text,
            stringResource(R.string.combine_small_case_text)
        )
    } else {
        stringResource(
            R.string.delete_profile_flow_desc_text,
            stringResource(R.string.delete_small_case_text)
        )
    }
    val imageRes = if (isMergeFlow) {
        R.drawable.ic_profile_merge
    } else {
        R.drawable.ic_profile_deletion
    }
    // This label is reused for the primary button and, through contentData, for the quoted word in
    // the agreement text, so changing it here changes both.
    val deleteButtonText = if (isMergeFlow) {
        stringResource(
            R.string.delete_profile_flow_button_text,
            stringResource(R.string.combine_camel_case_text)
        )
    } else {
        stringResource(
            R.string.delete_profile_flow_button_text,
            stringResource(R.string.delete_camel_case_text)
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.white))
            .padding(bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        DeleteProfileTopBar(onBackClick = onBackClick)
        Divider(
            color = colorResource(id = R.color.gey_border),
            thickness = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_1dp)
        )
        // weight(1f) gives the list all height left between the top bar and the buttons, so the
        // buttons stay pinned at the bottom while the list scrolls.
        DeleteProfileContentLazy(
            modifier = Modifier.weight(1f),
            contentData = DeleteProfileContentData(
                isMerge = isMergeFlow,
                title = title,
                description = description,
                imageRes = imageRes,
                buttonText = deleteButtonText
            ),
            screenData = screenData
        )
        // While screenData.isLoading is true, both buttons are disabled and the confirm label is
        // replaced by a spinner.
        DeleteProfileBottomButtons(
            onCancelClick = onCancelClick,
            onYesDeleteClick = onYesDeleteClick,
            isLoading = screenData.isLoading,
            buttonText = deleteButtonText
        )
    }
}

/**
 * White app bar with a fixed heading; the back icon forwards taps to onBackClick and nothing else.
 */
@Composable
fun DeleteProfileTopBar(onBackClick: () -> Unit) {
    TopAppBar(
        title = { deleteProfileTitleContent() },
        navigationIcon = { TopBarNavigationIcon(onBackClick) },
        backgroundColor = colorResource(id = R.color.white)
    )
}

@Suppress("MagicNumber")
@Composable
private fun TopBarNavigationIcon(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        backIconContent()
    }
}

@Suppress("MagicNumber")
@Composable
private fun backIconContent() {
    // contentDescription is null, so accessibility services treat the icon as decorative; the tint
    // overrides the drawable's own colour.
    Image(
        painter = painterResource(id = R.drawable.ic_back24),
        colorFilter = ColorFilter.tint(
            color = colorResource(id = R.color.color_424242)
        ),
        contentDescription = null,
        modifier = Modifier
            .width(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_24dp))
            .height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_24dp))
    )
}

/**
 * Heading text for the bar, in the bold font at 18sp with a 16sp line height taken over the
 * ambient text style.
 */
@Suppress("MagicNumber")
@Composable
private fun deleteProfileTitleContent() {
    val context = LocalContext.current
    // If loadFontOrDefault returns null, the platform default typeface is used so the text still
    // renders; the same fallback is repeated in every text composable below.
    val headingTypeface = loadFontOrDefault(context, com.quadevel.androidcommons.R.font.nunito_bold)
        ?: android.graphics.Typeface.DEFAULT

    Text(
        text = stringResource(id = R.string.delete_profile_topbar_text),
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.Start,
        color = colorResource(id = R.color.color_424242),
        fontSize = 18.sp,
        fontFamily = headingTypeface.toFontFamily(),
        style = LocalTextStyle.current.copy(lineHeight = 16.sp)
    )
}

/**
 * Reads the app language once for this composition and hands the LazyListScope to addContentItems
 * explicitly instead of calling it as a receiver.
 */
@Composable
fun DeleteProfileContentLazy(
    modifier: Modifier = Modifier,
    contentData: DeleteProfileContentData,
    screenData: DeleteProfileScreenData
) {
    val context = LocalContext.current
    // Decides which of each term's two names DeleteProfileTerm shows.
    val isEnglish = LangUtil.isEnglishVersion(context)
    LazyColumn(
        modifier = modifier.fillMaxWidth()
    ) {
        addContentItems(
            isMerge = contentData.isMerge,
            screenData = screenData,
            imageRes = contentData.imageRes,
            title = contentData.title,
            description = contentData.description,
            isEnglish = isEnglish,
            buttonText = contentData.buttonText,
            lazyListScope = this
        )
    }
}

/**
 * Adds rows in a fixed order: image, title, description, the term bullets, then the agreement
 * sentence. Only one of the two term lists is read, chosen by isMerge. An empty list adds no
 * bullet rows, so the agreement follows the description directly.
 */
private fun addContentItems(
    isMerge: Boolean,
    screenData: DeleteProfileScreenData,
    imageRes: Int,
    title: String,
    description: String,
    isEnglish: Boolean,
    buttonText: String,
    lazyListScope: LazyListScope
) {
    lazyListScope.item { ContentImageItem(imageRes = imageRes) }
    lazyListScope.item { ContentTitleItem(title = title) }
    lazyListScope.item { ContentDescriptionItem(description = description) }
    if (!isMerge) {
        // Rows are created by count and looked up by index with no keys, so the list tracks them
        // by position only.
        lazyListScope.items(screenData.deleteTermsList.size) { index ->
            val term = screenData.deleteTermsList[index]
            // A null displayName passes two nulls, and DeleteProfileTerm then draws an empty
            // padded row instead of skipping it.
            DeleteProfileTerm(
                isEnglish = isEnglish,
                defaultName = term.displayName?.default,
                idName = term.displayName?.id,
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp))
            )
        }
    } else {
        lazyListScope.items(screenData.mergeTermsList.size) { index ->
            val term = screenData.mergeTermsList[index]
            DeleteProfileTerm(
                isEnglish = isEnglish,
                defaultName = term.displayName?.default,
                idName = term.displayName?.id,
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp))
            )
        }
    }
    lazyListScope.item { ContentAgreementItem(buttonText = buttonText) }
}

/**
 * Full-width illustration inset by the 16dp margin on the sides and top; marked decorative for
 * accessibility.
 */
@Composable
private fun LazyItemScope.ContentImageItem(imageRes: Int) {
    Image(
        painter = painterResource(id = imageRes),
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp))
            .padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp))
    )
}

/**
 * The font size reuses the number of a dp dimension as sp, e.g. a dimension of 18dp yields 18.sp,
 * which then scales with the user's font setting.
 */
@Composable
private fun LazyItemScope.ContentTitleItem(title: String) {
    val context = LocalContext.current
    val headingTypeface = loadFontOrDefault(context, com.quadevel.androidcommons.R.font.nunito_bold)
        ?: android.graphics.Typeface.DEFAULT
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp))
            .padding(top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_24dp)),
        color = colorResource(id = R.color.color_424242),
        fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_18dp).value.sp,
        fontFamily = headingTypeface.toFontFamily()
    )
}

/**
 * Same layout as the title, but in the regular font at the 14dp dimension's value in sp, with a
 * 20dp top gap.
 */
@Composable
private fun LazyItemScope.ContentDescriptionItem(description: String) {
    val context = LocalContext.current
    val headingTypeface = loadFontOrDefault(context, com.quadevel.androidcommons.R.font.nunito)
        ?: android.graphics.Typeface.DEFAULT
    Text(
        text = description,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp))
            .padding(top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp)),
        color = colorResource(id = R.color.color_424242),
        fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp).value.sp,
        fontFamily = headingTypeface.toFontFamily()
    )
}

/**
 * Builds the closing sentence so the confirm label in it always matches the button text passed in.
 */
@Composable
private fun LazyItemScope.ContentAgreementItem(buttonText: String) {
    val bySelectingText = stringResource(id = R.string.by_selecting_text)
    // Wraps the label in single quotes, so a label X appears as 'X' in the sentence.
    val deleteText = "'$buttonText'"
    val agreeText = stringResource(id = R.string.agree_for_profile_delete_text)

    val fullText = buildAgreementText(
        bySelectingMsg = bySelectingText,
        yesDeleteMsg = deleteText,
        agreeMsg = agreeText
    )

    val context = LocalContext.current
    val headingTypeface = loadFontOrDefault(context, com.quadevel.androidcommons.R.font.nunito)
        ?: android.graphics.Typeface.DEFAULT
    Text(
        text = fullText,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp))
            .padding(top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp)),
        color = colorResource(id = R.color.color_424242),
        fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp).value.sp,
        fontFamily = headingTypeface.toFontFamily()
    )
}

/**
 * Joins the three parts with single spaces and bolds only the middle one. For example, "By
 * selecting", "'Delete'", "you agree" gives "By selecting 'Delete' you agree", with the bold span
 * covering exactly "'Delete'". Empty parts still get their spaces.
 */
fun buildAgreementText(
    bySelectingMsg: String,
    yesDeleteMsg: String,
    agreeMsg: String
): AnnotatedString {
    val boldStyle = SpanStyle(fontWeight = FontWeight.Bold)
    return buildAnnotatedString {
        append(bySelectingMsg)
        append(" ")
        withStyle(boldStyle) {
            append(yesDeleteMsg)
        }
        append(" ")
        append(agreeMsg)
    }
}

/**
 * Two boxes of equal weight split the row in half, cancel on the start side and confirm on the end
 * side, with the 16dp margin between them.
 */
@Composable
fun DeleteProfileBottomButtons(
    onCancelClick: () -> Unit,
    onYesDeleteClick: () -> Unit,
    isLoading: Boolean,
    buttonText: String
) {
    // The 16dp margin is applied horizontally and then again on all sides, so the sides get it
    // twice and the top and bottom once.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp))
            .padding(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)),
        horizontalArrangement = Arrangement.spacedBy(
            dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterStart
        ) {
            // Cancel is disabled while loading, so the user can't leave midway through the delete
            // or merge request.
            val cancelAttrs = ButtonAttributes(
                buttonHeight = ButtonHeight.MEDIUM,
                text = stringResource(id = R.string.dialog_button_cancel),
                isEnabled = !isLoading,
                onClick = onCancelClick
            )
            secondaryButton(
                buttonAttributes = cancelAttrs
            )
        }
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterEnd
        ) {
            // The label is blanked while loading so the spinner drawn over the button is not
            // hidden behind text.
            val yesTitle = if (isLoading) "" else buttonText
            val yesAttrs = ButtonAttributes(
                buttonHeight = ButtonHeight.MEDIUM,
                text = yesTitle,
                isEnabled = !isLoading,
                onClick = onYesDeleteClick
            )
            PrimaryButtonCompose(
                enabled = true,
                buttonAttributes = yesAttrs
            )
            // Declared after the button in the same Box, so it is drawn on top of it; the Box's
            // CenterEnd alignment places it at the end side, in white to show against the button.
            if (isLoading) {
                AVLoadingIndicatorViewCompose(
                    modifier = Modifier.padding(),
                    color = colorResource(id = R.color.white)
                )
            }
        }
    }
}

/**
 * Shows one bullet line in the current language. There is no fallback to the other name: with
 * isEnglish false, a null idName and a set defaultName, nothing is shown.
 */
@Composable
fun DeleteProfileTerm(
    isEnglish: Boolean,
    defaultName: String?,
    idName: String?,
    modifier: Modifier = Modifier
) {
    val textToDisplay = if (isEnglish) defaultName else idName
    Row(
        modifier = modifier
            .padding(vertical = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When the chosen name is null, neither bullet nor text is emitted, but the Row and its
        // vertical padding remain.
        textToDisplay?.let {
            // Bullet (black dot)
            Box(
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp),
                        top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_7dp)
                    )
                    .width(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp))
                    .height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp))
                    .background(
                        color = colorResource(id = R.color.dark_black),
                        shape = CircleShape
                    )
            )
            val context = LocalContext.current
            val headingTypeface = loadFontOrDefault(context, com.quadevel.androidcommons.R.font.nunito)
                ?: android.graphics.Typeface.DEFAULT
            Text(
                text = it,
                modifier = Modifier.padding(start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp)),
                color = colorResource(id = R.color.color_424242),
                fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp).value.sp,
                fontFamily = headingTypeface.toFontFamily()
            )
        }
    }
}
