/*
 * Composes the same icon, date and "change" row as the selected-date content, but publishes no
 * constraint set. Instead, it records scope.i() before composing the children, compares it with a
 * fresh scope.i() afterwards, and schedules onHelpersChanged as a side effect only when the two
 * differ. All four inputs are lateinit and must be assigned before invoke.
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault

import java.util.Locale

/**
 * Content composable for date and call to action. Runs [onHelpersChanged] as a side effect
 * when the value of `scope.i()` differs after composing the content.
 */
class HelpersContent : @Composable () -> Unit {
    /**
     * Given Unit on every composition, so a reader is only notified if the state's policy treats
     * equal values as changes.
     */
    lateinit var contentTracker: MutableState<Unit>
    lateinit var selectedDate: String
    lateinit var scope: ConstraintLayoutScope
    /**
     * Runs at most once per composition, and only after a composition in which scope.i() changed.
     */
    lateinit var onHelpersChanged: () -> Unit

    @Composable
    override fun invoke() {
        composeDateAndCtaRowWithHelpers()
    }

    @Composable
    fun composeDateAndCtaRowWithHelpers() {
        contentTracker.value = Unit
        with(scope) {
            // Captured before j() and the three children, so the final comparison covers
            // everything declared in between.
            val helpersHash = i()
            j()
            val (calendarRef, selectedDateRef, changeCtaRef) = createRefs()

            Image(
                painter = painterResource(R.drawable.ic_calendar_red),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.margin_20dp))
                    .constrainAs(calendarRef, ConstrainToParentEdges)
            )

            // Stretches between the icon and the call to action. A null font from
            // loadFontOrDefault falls back to Typeface.DEFAULT.
            Text(
                text = selectedDate,
                fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
                fontFamily = FontFamily(LocalContext.current.loadFontOrDefault(R.font.nunito_bold) ?: Typeface.DEFAULT),
                modifier = Modifier
                    .constrainAs(selectedDateRef, ConstrainDateToIconAndCta(calendarRef, changeCtaRef))
                    .padding(horizontal = dimensionResource(R.dimen.margin_10dp)),
                color = colorResource(R.color.gunmetal)
            )

            // Uppercased with Locale.ROOT, so the label does not vary with the device locale.
            Text(
                text = (stringResource(R.string.change)).uppercase(Locale.ROOT),
                fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
                fontFamily = FontFamily(LocalContext.current.loadFontOrDefault(R.font.nunito_semibold) ?: Typeface.DEFAULT),
                modifier = Modifier.constrainAs(changeCtaRef, ConstrainCtaToParent),
                color = colorResource(R.color.colorPrimary)
            )
            // When the two values match, no SideEffect is registered in this composition. When
            // they differ, the callback runs after the composition is applied, not during it.
            if (i() != helpersHash) SideEffect(onHelpersChanged)
        }
    }
}
