/*
 * Renders an editable card with three stacked fields for legal name, date of birth and NIK, driven
 * by a KtpEditFormUi and reporting edits through callbacks. Each field is a BasicTextField that
 * keeps its own remembered text state and draws a border picked from KtpFieldBorder. The date
 * field is read-only and reports taps through two paths: a focus listener fires when a tap focuses
 * the field, and an interaction collector fires when a press on an already-focused field is
 * released. Cursor and selection colours are read from theme attributes and cached per context.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose.selectedprofile

import android.graphics.drawable.GradientDrawable
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.input.KeyboardType
import com.quadevel.androidcommons.R as CommonsR
import com.quadevel.flores.R as FloresR
import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.compose.hdFontFamily
import quadevel.patientmanagement.presentation.compose.legacyDrawableBackground
import quadevel.patientmanagement.presentation.ktpvalidation.KtpEditFormUi
import quadevel.patientmanagement.presentation.ktpvalidation.KtpFieldBorder
import kotlin.math.roundToInt

/**
 * Fallback given to rememberUpdatedState when a field has no tap callback, so the held state never
 * contains null.
 */
private val NoTap: () -> Unit = {}

/**
 * Editable KTP-details card on the selected-profile screen (legal name / date
 * of birth / NIK).
 */
@Composable
fun KtpEditCard(
    form: KtpEditFormUi,
    onNameChange: (String) -> Unit,
    onNikChange: (String) -> Unit,
    onDobFieldTap: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val margin_16 = dimensionResource(CommonsR.dimen.margin_16dp)
    val margin_8 = dimensionResource(CommonsR.dimen.margin_8dp)
    // Shared by all three fields so their padding and width stay the same; the top inset sits
    // under each field's label.
    val fieldModifier = Modifier
        .padding(start = margin_16, top = dimensionResource(CommonsR.dimen.margin_6dp), end = margin_16)
        .fillMaxWidth()

    // Outer grey container; clipToBounds limits drawing, including the inner card's shadow, to
    // this column's bounds.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clipToBounds()
            .background(colorResource(CommonsR.color.grey_background))
            .testTag("editKtpDetailsView")
    ) {
        // White card inside a 16dp inset; the shadow comes before the background in the chain so
        // it is cast by the card's rectangle.
        Column(
            modifier = Modifier
                .padding(start = margin_16, top = margin_16, end = margin_16)
                .fillMaxWidth()
                .shadow(dimensionResource(CommonsR.dimen.margin_2dp), RectangleShape)
                .background(colorResource(R.color.white))
        ) {
            Text(
                text = stringResource(R.string.ktp_profile_details_title),
                modifier = Modifier
                    .padding(
                        start = margin_16,
                        top = dimensionResource(R.dimen.margin_20dp),
                        end = margin_16
                    )
                    .fillMaxWidth()
                    .testTag("profileDetailsTitle"),
                color = colorResource(R.color.color_424242),
                fontSize = ktpFontSize(CommonsR.dimen.textsize_16sp),
                fontFamily = hdFontFamily(CommonsR.font.nunito_bold),
                style = KtpTextStyles.text
            )

            KtpEditLabel(R.string.legaNameTitle, "legalNameTitle")
            KtpEditField(
                value = form.name,
                border = form.nameBorder,
                tag = "legalNameBody",
                onChange = onNameChange,
                modifier = fieldModifier,
            )
            // The name error is added to and removed from the layout, so content below it shifts
            // when it appears, unlike the NIK error below.
            if (form.isNameErrorVisible) {
                KtpErrorText(
                    text = stringResource(R.string.legal_name_error),
                    modifier = Modifier
                        .padding(start = margin_16, end = margin_16, top = margin_8)
                        .fillMaxWidth()
                        .testTag("legalNameBodyError")
                )
            }

            KtpEditLabel(R.string.ktp_dob, "dobTitle")
            // Date of birth cannot be typed: the field is read-only with an empty onChange and a
            // fixed Initial border, and onDobFieldTap receives both the focusing tap and later
            // taps.
            KtpEditField(
                value = form.dobDisplay,
                border = KtpFieldBorder.Initial,
                tag = "dobBody",
                onChange = { },
                modifier = fieldModifier,
                options = KtpEditFieldOptions(
                    readOnly = true,
                    trailingIconRes = FloresR.drawable.dropdown_arrow,
                    onTap = onDobFieldTap
                )
            )

            KtpEditLabel(R.string.ktp_nik, "nikTitle")
            // Only the NIK field requests a numeric keyboard and sets singleLine.
            KtpEditField(
                value = form.nik,
                border = form.nikBorder,
                tag = "nikBody",
                onChange = onNikChange,
                modifier = fieldModifier,
                options = KtpEditFieldOptions(keyboardType = KeyboardType.Number, singleLine = true)
            )

            val nikError = form.nikError
            // The NIK error is always composed so its reserved height, including the 20dp bottom
            // inset, stays constant whether or not it shows.
            ktpNikErrorText(nikError.textRes, nikError.isVisible, margin_16, margin_8)
        }
    }
}

/** A hidden NIK error keeps its space but is invisible and removed from semantics. */
@Composable
private fun ktpNikErrorText(
    @StringRes textRes: Int,
    visible: Boolean,
    margin_16: androidx.compose.ui.unit.Dp,
    margin_8: androidx.compose.ui.unit.Dp,
) {
    // When hidden, alpha 0 keeps the layout slot while clearAndSetSemantics removes the text from
    // accessibility and tests; the test tag is applied only when visible.
    KtpErrorText(
        text = stringResource(textRes),
        modifier = Modifier
            .padding(
                start = margin_16,
                top = margin_8,
                end = margin_16,
                bottom = dimensionResource(R.dimen.margin_20dp)
            )
            .fillMaxWidth()
            .then(
                if (visible) Modifier.testTag("nikBodyError")
                else Modifier.alpha(0f).clearAndSetSemantics { }
            ),
    )
}

/**
 * Field label, inset 16dp from the start and top, with no end padding, so it wraps to its own
 * content width.
 */
@Composable
private fun KtpEditLabel(@StringRes id: Int, tag: String) {
    val margin16 = dimensionResource(CommonsR.dimen.margin_16dp)

    Text(
        text = stringResource(id),
        modifier = Modifier
            .padding(start = margin16, top = margin16)
            .testTag(tag),
        color = colorResource(R.color.mnp_text_color),
        fontSize = ktpFontSize(CommonsR.dimen.textsize_14sp),
        fontFamily = hdFontFamily(CommonsR.font.nunito_semibold),
        style = KtpTextStyles.text
    )
}

/**
 * Shared styling for both the name and NIK error messages.
 */
@Composable
private fun KtpErrorText(text: String, modifier: Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = colorResource(R.color.color_861f07),
        fontSize = ktpFontSize(CommonsR.dimen.textsize_10sp),
        fontFamily = hdFontFamily(CommonsR.font.nunito),
        style = KtpTextStyles.text
    )
}

@Composable
private fun KtpEditField(
    value: String,
    border: KtpFieldBorder,
    tag: String,
    onChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    options: KtpEditFieldOptions = KtpEditFieldOptions(),
) {
    // The field keeps its own text state across recompositions.
    val ownedText = remember { KtpFieldText(value) }
    // Built from the remembered state and the incoming value on every recomposition; it is also
    // passed to updateValue as the previous value.
    val textFieldValue = ownedText.toTextFieldValue(value)

    // Taps are only reported when a tap callback is wired.
    val interactionSource = remember { MutableInteractionSource() }
    // rememberUpdatedState lets the long-running collector and the focus listener call the latest
    // callback without restarting the collector.
    val tapCallback = rememberUpdatedState(options.onTap ?: NoTap)
    // The collector is composed only while a tap callback exists, so fields without one emit no
    // tap events.
    if (options.onTap != null) TapReleaseEffect(interactionSource, tapCallback)

    // The AppCompat attribute is tried before the platform one; if neither is set the colour is
    // Color.Unspecified.
    val cursorColor = themeColor(intArrayOf(androidx.appcompat.R.attr.colorControlActivated, android.R.attr.colorControlActivated))
    val selectionColors = TextSelectionColors(
        handleColor = cursorColor,
        backgroundColor = themeColor(intArrayOf(android.R.attr.textColorHighlight))
    )

    CompositionLocalProvider(LocalTextSelectionColors provides selectionColors) {
        // maxLines is fixed at 1 for all fields; singleLine comes from the options and is true
        // only for NIK.
        BasicTextField(
            value = textFieldValue,
            onValueChange = { newValue -> ownedText.updateValue(newValue, textFieldValue, onChange) },
            modifier = modifier
                .ktpFieldBorder(border)
                .addFocusTap(tapCallback, enabled = options.onTap != null)
                .testTag(tag),
            readOnly = options.readOnly,
            textStyle = KtpTextStyles.simple.copy(
                color = colorResource(R.color.mnp_text_color),
                fontSize = ktpFontSize(CommonsR.dimen.textsize_14sp),
                fontFamily = hdFontFamily(CommonsR.font.nunito)
            ),
            keyboardOptions = KeyboardOptions(keyboardType = options.keyboardType),
            singleLine = options.singleLine,
            maxLines = 1,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(cursorColor),
            decorationBox = { innerTextField ->
                KtpFieldDecoration(options.trailingIconRes, innerTextField)
            },
        )
    }
}

@Composable
private fun KtpFieldDecoration(@DrawableRes icon: Int?, inner: @Composable () -> Unit) {
    val margin12 = dimensionResource(CommonsR.dimen.margin_12dp)
    // Pads text and icon by 12dp inside the border; weight(1f) gives the text all remaining width
    // so the icon stays at the end.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(margin12)
    ) {
        Box(modifier = Modifier.weight(1f)) { inner() }
        if (icon != null) {
            // The arrow is decorative, so it has no content description.
            Image(painter = painterResource(icon), contentDescription = null)
        }
    }
}

/**
 * Invokes [onTap] each time a press on [interactionSource] is released, if the field was already
 * focused when the press began. A press that focuses the field is reported by the focus listener.
 */
@Composable
private fun TapReleaseEffect(interactionSource: MutableInteractionSource, onTap: State<() -> Unit>) {
    // Keyed on the remembered interaction source, so the collector runs once for as long as the
    // field stays in composition.
    LaunchedEffect(interactionSource) {
        // Focus state lives only inside this coroutine. Trace: first tap Press with focused false
        // sets focusedAtPress false, the focus listener reports the tap, and Release does nothing;
        // second tap Press with focused true, Release then calls onTap once.
        var focused = false
        var focusedAtPress = false
        interactionSource.interactions.collect { interaction ->
            when (interaction) {
                is FocusInteraction.Focus -> focused = true
                is FocusInteraction.Unfocus -> focused = false
                is PressInteraction.Press -> focusedAtPress = focused
                is PressInteraction.Release -> if (focusedAtPress) onTap.value()
            }
        }
    }
}

/**
 * Initial uses a drawable background, while Normal and Error draw a stroke whose pixel width and
 * colour come from this mapping.
 */
@Composable
private fun Modifier.ktpFieldBorder(border: KtpFieldBorder): Modifier = when (border) {
    KtpFieldBorder.Initial ->
        legacyDrawableBackground(R.drawable.bg_grey_border)
    KtpFieldBorder.Normal ->
        drawRoundedBorder(strokeWidth = KtpFieldBorder.NORMAL_STROKE_PX, color = colorResource(R.color.color_d8d8d8))
    KtpFieldBorder.Error ->
        drawRoundedBorder(strokeWidth = KtpFieldBorder.ERROR_STROKE_PX, color = colorResource(R.color.color_e0340b))
}

/** Draws a rounded [GradientDrawable] stroke behind the content, sized to the element. */
private fun Modifier.drawRoundedBorder(strokeWidth: Int, color: Color): Modifier {
    // drawWithCache rebuilds the drawable only when the size or values read inside change, not on
    // every frame.
    return drawWithCache {
        val border = GradientDrawable()
        border.setStroke(strokeWidth, color.toArgb())
        border.cornerRadius = KtpFieldBorder.CORNER_RADIUS_PX
        // Bounds use the rounded element size, e.g. 320.6 × 48.4 px becomes 321 × 48.
        border.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
        onDrawBehind { border.draw(drawContext.canvas.nativeCanvas) }
    }
}

/**
 * When disabled the modifier is returned unchanged; when enabled, onTap fires each time the field
 * gains focus.
 */
private fun Modifier.addFocusTap(onTap: State<() -> Unit>, enabled: Boolean): Modifier =
    if (enabled) onFocusChanged { if (it.isFocused) onTap.value() } else this

/**
 * Resolves the first of [attrs] that the current theme defines, or
 * [Color.Unspecified] when none is set.
 */
@Composable
private fun themeColor(@AttrRes attrs: IntArray): Color {
    val context = LocalContext.current
    // IntArray equality is by identity and a new array is passed on each call, so the list form
    // gives a content-based key that lets the cached colour be reused.
    return remember(context, attrs.toList()) {
        val color = attrs.toList().firstNotNullOfOrNull { attr ->
            val typedArray = context.obtainStyledAttributes(intArrayOf(attr))
            try {
                // hasValue separates an unset attribute from a set one; the 0 default is not
                // reached because getColor is called only after that check passes.
                if (typedArray.hasValue(0)) Color(typedArray.getColor(0, 0)) else null
            } finally {
                // Recycled in finally so the typed array is released even if reading the colour
                // throws.
                typedArray.recycle()
            }
        }
        color ?: Color.Unspecified
    }
}
