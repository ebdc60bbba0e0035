/*
 * Renders a list of benefit strings as a vertical bulleted list. programBenefitSection walks the
 * list in order and hands each entry to BulletItem, which draws a bullet glyph and the entry side
 * by side in one row. Both texts in a row share the same font, size and colour, so the bullet
 * always matches its text.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R
import com.quadevel.designsystem.compose.atoms.getProvider

@Composable
fun BulletItem(text: String) {
    // Top alignment keeps the bullet level with the first line of the text when a long entry wraps
    // onto several lines. The bottom padding spaces consecutive items apart.
    Row(
        modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.margin_6dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Padding on both sides of the bullet separates it from the row's start edge and from the
        // item text.
        Text(
            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_6dp),
                end = dimensionResource(id = R.dimen.margin_6dp)),
            text = "\u2022",
            style = TextStyle(
                fontFamily = FontFamily(
                    Font(GoogleFont("Nunito"), getProvider(), FontWeight.Normal)
                ),
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                color = colorResource(id = R.color.color_333333)
            )
        )
        Text(
            text = text,
            style = TextStyle(
                fontFamily = FontFamily(
                    Font(GoogleFont("Nunito"), getProvider(), FontWeight.Normal)
                ),
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                color = colorResource(id = R.color.color_333333)
            )
        )
    }
}

@Composable
fun programBenefitSection(benefits: ArrayList<String>) {
    // An empty list still yields a full-width column with its top padding but no rows.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimensionResource(id = R.dimen.margin_4dp)),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // One BulletItem is drawn per entry, in list order, duplicates included. Each entry is
        // already a String, so toString returns it unchanged.
        benefits.forEach {
            BulletItem(it.toString())
        }
    }
}
