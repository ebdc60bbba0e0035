package com.quadevel.eprescription.ui.activity.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.quadevel.eprescription.R

/**
 * Supplies the content slot for a button row: the localized "revise" label at 14sp.
 */
internal fun getReviseButtonContent(): @Composable (RowScope.() -> Unit) {
    return {
        Text(
            text = stringResource(R.string.revise),
            fontSize = 14.sp
        )
    }
}
