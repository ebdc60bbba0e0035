/*
 * Renders the injection-date bottom sheet and its confirmation dialog from an
 * InjectionSheetUiState, and adds the small pure helpers that format dates, pick banner colours
 * and build styled text. InjectionDateBottomSheet wraps InjectionDateSheetContent in a modal sheet
 * whose dismiss guard reads state.isSaving. The content stacks the dose pill, band banner,
 * calendar, site chips, error row and save button in one scrolling column. User actions go out
 * only through the onDateSelected, onSiteSelected, onSaveClick and onDismiss callbacks.
 * InjectionConfirmDialog is separate from the sheet and shows only when the state's confirmation
 * flag is set.
 */
package com.quadevel.androidcommons.injectionlog.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.compose.view.GenericModalBottomSheetComposeView
import com.quadevel.androidcommons.compose.view.injectionCalendar
import com.quadevel.androidcommons.data.CtaTitle
import com.quadevel.androidcommons.data.InjectionCalendarBottomSheet
import com.quadevel.androidcommons.data.InjectionConfirmationDialog
import com.quadevel.androidcommons.data.InjectionSite
import com.quadevel.androidcommons.data.InjectionSitePicker
import com.quadevel.androidcommons.injectionlog.viewmodel.InjectionSheetUiState
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.molecules.showBottomSheetHandler2
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import com.quadevel.androidcommons.R as CommonsR

/**
 * Test tags attached through Modifier.testTag so UI tests can find each part of the sheet. The
 * chip prefix is joined to each site id, so a site with id "left_arm" gets the tag
 * "injection_site_chip_left_arm".
 */
internal const val TAG_INJECTION_SHEET = "injection_date_sheet"
internal const val TAG_SHEET_TITLE = "injection_sheet_title"
internal const val TAG_SHEET_SUBTITLE = "injection_sheet_subtitle"
internal const val TAG_SITE_PICKER = "injection_site_picker"
internal const val TAG_SITE_LABEL = "injection_site_label"
internal const val TAG_SITE_CHIP_PREFIX = "injection_site_chip_"
internal const val TAG_SAVE_BUTTON = "injection_save_button"
internal const val TAG_SAVE_LOADER = "injection_save_loader"
internal const val TAG_DOSE_PILL = "injection_dose_pill"
internal const val TAG_BAND_BANNER = "injection_band_banner"
internal const val TAG_BAND_BANNER_TITLE = "injection_band_banner_title"
internal const val TAG_SAVE_ERROR = "injection_save_error"

/**
 * Shows nothing when sheet is null. Otherwise it opens a modal sheet that skips the half-expanded
 * stop and cannot be hidden while state.isSaving is true. The sheet content and onDismiss are
 * handed to GenericModalBottomSheetComposeView.
 */
@Composable
fun InjectionDateBottomSheet(
    state: InjectionSheetUiState,
    sheet: InjectionCalendarBottomSheet?,
    primaryColor: Color?,
    onDateSelected: (String) -> Unit,
    onSiteSelected: (String) -> Unit,
    onSaveClick: () -> Unit,
    onDismiss: () -> Unit
) {
    // This returns before the sheet state is remembered, so nothing is composed for a null sheet.
    if (sheet == null) return
    // The guard lambda comes from rememberInjectionDismissGuard, so the sheet state gets the same
    // lambda on every recomposition. The lambda still sees the current saving flag.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = rememberInjectionDismissGuard(isSaving = state.isSaving),
    )
    GenericModalBottomSheetComposeView(
        true,
        sheetState,
        {
            InjectionDateSheetContent(state, sheet, primaryColor, onDateSelected, onSiteSelected, onSaveClick)
        },
        onDismiss,
    )
}

/**
 * Sheet body: handle, title and subtitle, dose pill, band banner, calendar, site picker, save error
 * and the save button, in a vertically scrollable column.
 */
@Composable
fun InjectionDateSheetContent(
    state: InjectionSheetUiState,
    chrome: InjectionCalendarBottomSheet,
    primaryColor: Color?,
    onDateSelected: (String) -> Unit,
    onSiteSelected: (String) -> Unit,
    onSaveClick: () -> Unit,
) {
    // The modifiers apply in order. The top corners are clipped before the surface colour is
    // painted, insets are applied inside that surface, and scrolling is added last so the whole
    // body scrolls as one piece.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .background(colorResource(id = R.color.hds_bottomsheet_color_surface))
                .safeDrawingPadding()
                .testTag(TAG_INJECTION_SHEET)
                .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        showBottomSheetHandler2()
        // In edit mode the sheet uses the edit title from the sheet data instead of the normal
        // title.
        val title =
            if (state.isEditMode) chrome.editTitle else chrome.title
        Text(
            text = resolveCtaTitle(title),
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .testTag(TAG_SHEET_TITLE),
            color = colorResource(id = R.color.hds_bottomsheet_color_text_title),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = resolveCtaTitle(chrome.subtitle),
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp)
                    .testTag(TAG_SHEET_SUBTITLE),
            color = colorResource(CommonsR.color.injection_sheet_subtitle),
            fontSize = 12.sp,
            textAlign = TextAlign.Start,
        )
        Spacer(modifier = Modifier.height(16.dp))
        InjectionDosePill(state)
        InjectionBandBanner(state)
        // The calendar uses the backend's selectable window and landing month.
        val calendar = state.calendar
        // When state.calendar is null, the min, max and default dates are all passed as null. The
        // selected date and the per-day cell states still come straight from the state.
        injectionCalendar(
            minDate = calendar?.selectableFrom,
            maxDate = calendar?.selectableTo,
            defaultDate = calendar?.opensOnMonth,
            selectedDate = state.selectedDate,
            calendarCellStateMap = state.dayStates,
            onDateSelected = onDateSelected,
            primaryColor = primaryColor,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The picker row gets the site list from the sheet data, but the selected site comes from
        // the UI state. A chip is highlighted only when its id equals state.selectedSite.
        InjectionSitePickerRow(chrome.sitePicker, state.selectedSite, primaryColor, onSiteSelected)
        InjectionSaveErrorRow(state)
        // Both the enabled state and the loader come from the UI state, so the button cannot
        // enable itself while state.isSubmittable is false.
        InjectionSaveButton(resolveCtaTitle(chrome.saveCta), state.isSubmittable, state.isSaving, primaryColor, onSaveClick)
    }
}

/** Current pen dose pill shown above the band banner; renders nothing when the dose is blank. */
@Composable
fun InjectionDosePill(state: InjectionSheetUiState) {
    // Returns early when calendar or currentPenDose is null, or when the dose is empty or only
    // whitespace. In those cases the trailing spacer below is skipped too, so no blank gap is
    // left.
    val dose = state.calendar?.currentPenDose?.takeIf { it.isNotBlank() } ?: return
    // The first horizontal padding sits outside the clipped background, and the second insets the
    // icon and text inside the pill.
    Row(
        modifier =
            Modifier
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(colorResource(id = CommonsR.color.injection_dose_pill_background))
                .heightIn(min = 28.dp)
                .padding(horizontal = 4.dp)
                .testTag(TAG_DOSE_PILL),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(CommonsR.drawable.ic_injection_dose_syringe),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = dose,
            color = colorResource(CommonsR.color.injection_dose_pill_text),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
        )
    }
    // This spacer belongs to the pill, so it disappears together with it.
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * Band banner: an optional title above the band message, painted with the HDS banner palette picked
 * from the band colour keyword. Renders nothing when the state has no band message.
 */
@Composable
fun InjectionBandBanner(state: InjectionSheetUiState) {
    // The banner is driven by state.bandCode. When it is null the banner and its trailing spacer
    // are skipped.
    val bannerText = state.bandCode ?: return
    // The palette is chosen from state.bandColor. Any unrecognised or null value gives the warning
    // colours.
    val palette = bannerPaletteFor(state.bandColor)
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(colorResource(palette.background))
                .border(1.dp, colorResource(palette.border), RoundedCornerShape(4.dp))
                .padding(12.dp)
                .testTag(TAG_BAND_BANNER),
    ) {
        // A 16dp circle filled with the palette's border colour that shows a white "!". Its small
        // top padding moves it down to sit in line with the first text line.
        Box(
            modifier =
                Modifier
                    .padding(top = 1.dp)
                    .size(16.dp)
                    .background(colorResource(palette.border), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = "!", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(modifier = Modifier.width(20.dp))
        Column {
            // The title line and its 2dp spacer appear only when state.bandTitle is non-null.
            // Without it, the message text sits alone in the column.
            val bannerTitle = state.bandTitle
            if (bannerTitle != null) {
                Text(
                    text = bannerTitle,
                    modifier = Modifier.testTag(TAG_BAND_BANNER_TITLE),
                    color = colorResource(palette.text),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
                Spacer(modifier = Modifier.height(2.dp))
            }
            Text(
                text = bannerText,
                color = colorResource(palette.text),
                fontSize = 12.sp,
            )
        }
    }
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * Shows a fixed "try again" string resource only while state.hasSaveError is true. The row says
 * nothing about what caused the failure.
 */
@Composable
fun InjectionSaveErrorRow(state: InjectionSheetUiState) {
    // When this returns early, the row adds no height between the site picker and the save button.
    if (!state.hasSaveError) return
    Text(
        text = stringResource(CommonsR.string.something_went_wrong_try_again),
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .testTag(TAG_SAVE_ERROR),
        color = colorResource(CommonsR.color.hds_error_toast_background),
        fontSize = 12.sp,
        textAlign = TextAlign.Start,
    )
}

/** Site chips sorted by their order (unordered sites last); renders nothing when there are no sites. */
@Composable
fun InjectionSitePickerRow(
    picker: InjectionSitePicker?,
    selectedSite: String?,
    primaryColor: Color?,
    onSiteSelected: (String) -> Unit,
) {
    // Sites are sorted by displayOrder, with a null order counted as Int.MAX_VALUE. sortedBy is
    // stable, so orders 2, null, 1 come out as 1, 2, null, and sites that share an order keep
    // their list order.
    val sites = (picker?.sites ?: emptyList()).sortedBy { it.displayOrder ?: Int.MAX_VALUE }
    // With a null picker or an empty site list, neither the label nor the row is shown.
    if (sites.isEmpty()) return
    Text(
        text =
            buildSiteLabelText(
                resolveCtaTitle(picker?.label),
                colorResource(CommonsR.color.injection_site_label_title),
                colorResource(CommonsR.color.injection_site_label_optional),
            ),
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .testTag(TAG_SITE_LABEL),
        fontSize = 14.sp,
    )
    Spacer(modifier = Modifier.height(8.dp))
    // IntrinsicSize.Max together with each chip's fillMaxHeight makes every chip as tall as the
    // tallest one. This keeps a chip whose name wraps in line with the others.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(IntrinsicSize.Max)
                .testTag(TAG_SITE_PICKER),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        for (site in sites) {
            val siteId = site.id
            // A site with a null id gets no chip and cannot be selected. weight(1f) then splits
            // the width evenly among the chips that are shown.
            if (siteId != null) {
                InjectionThemedChip(
                    site.resolveSiteName(),
                    selectedSite == siteId,
                    primaryColor,
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .testTag(TAG_SITE_CHIP_PREFIX + siteId),
                ) { onSiteSelected(siteId) }
            }
        }
    }
}

/** Save CTA; greyed out when not submittable and showing a loader instead of the label while saving. */
@Composable
fun InjectionSaveButton(
    label: String,
    isEnabled: Boolean,
    isSaving: Boolean,
    primaryColor: Color?,
    onSaveClick: () -> Unit,
) {
    // When enabled, the button uses primaryColor, which may be null, and this value goes straight
    // to the design-system button. When disabled, it uses the design-system disabled colour.
    val buttonColor = if (isEnabled) primaryColor else colorResource(R.color.hds_button_color_disabled)
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(dimensionResource(R.dimen.hds_bottomsheet_padding))
                .testTag(TAG_SAVE_BUTTON),
        contentAlignment = Alignment.Center,
    ) {
        // isEnabled is still passed through while saving. During a save only the label is hidden,
        // and the loader is drawn over the button.
        PrimaryButtonCompose(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = dimensionResource(R.dimen.hds_button_height_large)),
            buttonColor = buttonColor,
            buttonAttributes =
                ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = if (isSaving) "" else label,
                    isEnabled = isEnabled,
                    onClick = onSaveClick,
                ),
        )
        if (isSaving) {
            AVLoadingIndicatorViewCompose(
                modifier = Modifier.align(Alignment.Center).testTag(TAG_SAVE_LOADER),
            )
        }
    }
}

/** Confirmation dialog shown before saving; the next dose date is bolded inside the message. */
@Composable
fun InjectionConfirmDialog(
    state: InjectionSheetUiState,
    confirmDialog: InjectionConfirmationDialog?,
    primaryColor: Color?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Shows nothing unless the state asks for the dialog and dialog data is present.
    if (!state.isShowConfirmationDialog || confirmDialog == null) return
    // A description that resolves to blank becomes null. The message builder then uses
    // state.confirmationMessage instead.
    val alertMessage = resolveCtaTitle(confirmDialog.description).takeIf { it.isNotBlank() }
    val nextDueDate = state.matchedBand?.nextDueDateIfSaved
    val fallbackMessage = state.confirmationMessage
    // The bold Inter font is loaded here and only used for the date span. If it fails to load, the
    // fontFamily is null and the span falls back to bold weight in the default family.
    val typeface = loadFontOrDefault(LocalContext.current, CommonsR.font.inter_bold)
    val message =
        buildConfirmDialogMessage(
            alertMessage = alertMessage,
            nextDueDate = nextDueDate,
            fallbackMessage = fallbackMessage,
            fontFamily = typeface?.let { FontFamily(it) },
        ) ?: return
    injectionThemedConfirmDialog(
        title = resolveCtaTitle(confirmDialog.title),
        message = message,
        confirmCta = resolveCtaTitle(confirmDialog.positiveCta),
        cancelCta = resolveCtaTitle(confirmDialog.negativeCta),
        primaryColor = primaryColor,
        onResult = { confirmed -> if (confirmed) onConfirm() else onDismiss() },
        onDismiss = onDismiss,
    )
}

/**
 * Bottom-sheet dismiss policy: while a save is in flight the [SheetValue.Hidden] target is rejected,
 * so the sheet cannot be swiped away mid-save; other targets are always allowed.
 */
internal fun isDismissAllowed(
    isSaving: Boolean,
    target: SheetValue,
): Boolean = !isSaving || target != SheetValue.Hidden

/**
 * Confirm-value-change guard that reads the latest saving flag; the lambda is created once and
 * stays stable across flag changes.
 */
@Composable
internal fun rememberInjectionDismissGuard(isSaving: Boolean): (SheetValue) -> Boolean {
    // rememberUpdatedState lets the single remembered lambda read the newest isSaving without
    // being rebuilt.
    val latestIsSaving by rememberUpdatedState(isSaving)
    return remember { { target -> isDismissAllowed(latestIsSaving, target) } }
}

/** Formats an ISO `yyyy-MM-dd` as e.g. `Mon, 25 May`, or null if unparseable. */
internal fun formatIsoDateShort(
    isoDate: String,
    locale: Locale,
): String? {
    // The parser is fixed to Locale.US and non-lenient, so it reads digits the same on every
    // device and rejects dates like "2024-13-40". The output uses the caller's locale for day and
    // month names: "2024-05-27" with Locale.UK gives "Mon, 27 May". Parsing and formatting both
    // use the default time zone, so the calendar day does not shift.
    return try {
        val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
        val date = parser.parse(isoDate) ?: return null
        SimpleDateFormat("EEE, d MMM", locale).format(date)
    } catch (e: ParseException) {
        null
    }
}

/** Banner palette triple (background / border / text) keyed to the band colour keyword. */
data class InjectionBannerPalette(val background: Int, val border: Int, val text: Int)

/**
 * Maps the band colour keyword to the HDS banner palette: `success`, `info`, `error`/`critical`,
 * and anything else (including null) → warning.
 */
fun bannerPaletteFor(bandTitle: String?): InjectionBannerPalette =
    when (bandTitle?.lowercase(Locale.US)) {
        "success" -> InjectionBannerPalette(R.color.hds_banner_color_success, R.color.hds_banner_color_icon_success, R.color.hds_banner_color_text_success)
        "info" -> InjectionBannerPalette(R.color.hds_banner_color_informational, R.color.hds_banner_color_icon_informational, R.color.hds_banner_color_text_informational)
        "error", "critical" -> InjectionBannerPalette(R.color.hds_banner_color_critical, R.color.hds_banner_color_icon_critical, R.color.hds_banner_color_text_critical)
        else -> InjectionBannerPalette(R.color.hds_banner_color_warning, R.color.hds_banner_color_icon_warning, R.color.hds_banner_color_text_warning)
    }

/**
 * Replaces the `{next_dose_date}` placeholder in [alertMessage] with [nextDueDate] formatted via
 * [formatIsoDateShort], in bold. Without a message the [fallbackMessage] is used; without a parseable
 * date or placeholder the message is returned unchanged.
 */
fun buildConfirmDialogMessage(
    alertMessage: String?,
    nextDueDate: String?,
    fallbackMessage: String?,
    locale: Locale = Locale.getDefault(),
    fontFamily: FontFamily? = null,
): AnnotatedString? {
    // A null alertMessage means the description resolved to blank in InjectionConfirmDialog. In
    // that case the plain fallback is returned, or null when there is none.
    if (alertMessage == null) {
        return fallbackMessage?.let { AnnotatedString(it) }
    }
    // If the next due date is missing or fails to parse, the message is returned with its
    // placeholder text left in.
    val formattedDate = nextDueDate?.let { formatIsoDateShort(it, locale) }
    // Only the first placeholder is replaced. Example: "Next dose {next_dose_date}." with
    // "2024-05-27" becomes "Next dose " plus a bold "Mon, 27 May" plus ".".
    val placeholderIndex = alertMessage.indexOf("{next_dose_date}")
    if (formattedDate == null || placeholderIndex < 0) {
        return AnnotatedString(alertMessage)
    }
    return buildAnnotatedString {
        append(alertMessage.substring(0, placeholderIndex))
        withStyle(SpanStyle(fontWeight = FontWeight.Bold, fontFamily = fontFamily)) {
            append(formattedDate)
        }
        // 16 is the length of "{next_dose_date}".
        append(alertMessage.substring(placeholderIndex + 16))
    }
}

/** Splits a trailing parenthetical (e.g. "(optional)") off the label into a smaller, lighter span. */
fun buildSiteLabelText(
    label: String,
    labelColor: Color,
    optionalColor: Color,
): AnnotatedString {
    // The split is used only when a "(" appears after the first character and the trimmed label
    // ends with ")". Example: "Site (optional)" becomes a medium-weight "Site" followed by a space
    // and a smaller "(optional)". A label that starts with "(" is left whole.
    val parenIndex = label.indexOf('(')
    val isWellFormedParen = parenIndex > 0 && label.trim().endsWith(")")
    val base = if (isWellFormedParen) label.substring(0, parenIndex).trim() else label
    // The parenthetical is taken from the raw label, so any trailing whitespace after ")" is kept
    // in the smaller span.
    val parenthetical = if (isWellFormedParen) label.substring(parenIndex) else null
    return buildAnnotatedString {
        // Each pushStyle is paired with a pop so the base style does not carry over into the space
        // or the parenthetical.
        pushStyle(SpanStyle(color = labelColor, fontWeight = FontWeight.Medium))
        append(base)
        pop()
        if (parenthetical != null) {
            append(" ")
            pushStyle(SpanStyle(color = optionalColor, fontSize = 12.sp))
            append(parenthetical)
            pop()
        }
    }
}

/** Picks the localized `display` for the active device language (fallback `default`). */
fun resolveCtaTitle(title: CtaTitle?): String {
    // A null title or a null displayName gives an empty string. That empty string is what makes
    // InjectionConfirmDialog treat a missing description as absent.
    val displayName = title?.displayName ?: return ""
    val language = LangUtil.getLang()
    // Uses the name for LangUtil's current language. If that name is blank, it falls back to the
    // default name.
    return displayName.getLocalizedName(language).takeIf { it.isNotBlank() } ?: displayName.default.ifBlank { "" }
}

/** Picks the localized `display` for the active device language (fallback `default`). */
fun InjectionSite.resolveSiteName(): String {
    // Works the same way as resolveCtaTitle, but on a site's own displayName. A site with no
    // displayName gets a chip with empty text.
    val displayName = this.displayName ?: return ""
    val language = LangUtil.getLang()
    return displayName.getLocalizedName(language).takeIf { it.isNotBlank() } ?: displayName.default.ifBlank { "" }
}
