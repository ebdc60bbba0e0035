/*
 * Composes a date row inside a ConstraintLayoutScope: a calendar icon pinned to the parent's
 * start, the selected date stretched between the icon and a "change" label pinned to the parent's
 * end. After the children, it schedules SetConstraintSetAction as a side effect, which publishes
 * the scope's constraint set through start, end or channel. Every input arrives through a lateinit
 * property, so all seven must be assigned before the first invoke, or reading one throws
 * UninitializedPropertyAccessException.
 */
package com.quadevel.androidcommons.compose.view

import android.graphics.Typeface

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault

import java.util.Locale

import kotlinx.coroutines.channels.Channel

/**
 * Content composable for the selected date row: calendar icon, selected date and "change" call to action.
 * Publishes the resulting constraint set as a side effect.
 */
class DateAndCtaRowContent : @Composable () -> Unit {
    /**
     * Set to Unit on every composition. The value never differs, so with the default
     * structural-equality policy the write only notifies readers if the state was created with a
     * policy such as neverEqualPolicy.
     */
    lateinit var contentTracker: MutableState<Unit>
    lateinit var compositionSource: Ref<CompositionSource>
    lateinit var selectedDate: String
    lateinit var scope: ConstraintLayoutScope
    /**
     * Handed to SetConstraintSetAction together with end; while either one is null, the action
     * stores the set here instead of sending it.
     */
    lateinit var start: MutableState<RawConstraintSet?>
    lateinit var end: MutableState<RawConstraintSet?>
    lateinit var channel: Channel<RawConstraintSet>

    @Composable
    override fun invoke() {
        composeDateAndCtaRow()
    }

    @Composable
    fun composeDateAndCtaRow() {
        contentTracker.value = Unit
        // Only a composition that still finds Unknown moves the source to Content; any other value
        // is left as it is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }

        with(scope) {
            j()

            // The three references are destructured in the order icon, date, call to action, and
            // that order is relied on by the constraint objects below.
            val (calendarId, selectedDateId, changeDateId) = createRefs()

            Image(
                painter = painterResource(R.drawable.ic_calendar_red),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.margin_20dp))
                    .constrainAs(calendarId, ConstrainToParentEdges)
            )

            // Its width fills the space from the icon's end to the call to action's start, and the
            // padding applied after constrainAs insets the text within that span. If
            // loadFontOrDefault returns null, Typeface.DEFAULT is used.
            Text(
                text = selectedDate,
                fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
                fontFamily = FontFamily(LocalContext.current.loadFontOrDefault(R.font.nunito_bold) ?: Typeface.DEFAULT),
                modifier = Modifier
                    .constrainAs(selectedDateId, ConstrainDateToIconAndCta(calendarId, changeDateId))
                    .padding(horizontal = dimensionResource(R.dimen.margin_10dp)),
                color = colorResource(R.color.gunmetal)
            )

            // Locale.ROOT keeps the uppercased label the same on every device locale. For example,
            // a Turkish locale would otherwise turn "i" into a dotted capital.
            Text(
                text = (stringResource(R.string.change)).uppercase(Locale.ROOT),
                fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
                fontFamily = FontFamily(LocalContext.current.loadFontOrDefault(R.font.nunito_semibold) ?: Typeface.DEFAULT),
                modifier = Modifier.constrainAs(changeDateId, ConstrainCtaToParent),
                color = colorResource(R.color.colorPrimary)
            )

            // SideEffect runs after each successful composition is applied. By then, all three
            // constrainAs calls of this pass have run on the scope that the action reads.
            SideEffect(SetConstraintSetAction(scope, start, end, channel))
        }
    }
}
