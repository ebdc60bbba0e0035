/*
 * Holds one composable row-content lambda in an object, so a single lambda instance is created
 * when the object initialises and is reused wherever it is referenced.
 */
package com.quadevel.eprescription.presentation.search.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.eprescription.R

object ComposableSingletonsAlternativeMedicineBottomSheetContentKt {
    /**
     * Content of the "select alternative" text button: label followed by an arrow icon.
     */
    @JvmField
    val selectAlternativeLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.select_alternative),
            color = colorResource(id = R.color.white),
            fontSize = 12.sp
        )

        Spacer(modifier = Modifier.width(6.dp))
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = null,
            tint = colorResource(id = R.color.white),
            modifier = Modifier.size(12.dp)
        )
    }
}
