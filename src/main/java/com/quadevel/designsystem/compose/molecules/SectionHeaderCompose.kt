package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Section Header is a section header, commonly used on top of a list.
 * It associates section title with an optional subtitle (to the left) and/or an optional CTA (to the right).
 *
 * [sectionHeaderType] is the type of section header
 * [sectionHeaderTitle] is the text of section header title
 * [sectionHeaderSubtitle] is the text of section header subtitle, optional value to some section header type
 * see [SectionHeaderType]
 * [sectionHeaderCtaText] optionally, can pass in string for cta text, the default is "VIEW ALL"
 * @return [Unit].
 */

@Composable
fun SectionHeader(
    sectionHeaderType: SectionHeaderType,
    sectionHeaderTitle: String,
    sectionHeaderSubtitle: String,
    sectionHeaderCtaText: String = "VIEW ALL",
    modifier: Modifier = Modifier
) {

    // sectionHeaderSubtitle is required, but only the WithSubtitle branch reads it. Every other
    // type ignores it.
    when (sectionHeaderType) {

        SectionHeaderType.WithSubtitle -> {
            SectionHeaderWithSubtitle(
                sectionHeaderTitle,
                sectionHeaderSubtitle,
                sectionHeaderCtaText,
                modifier
            )
        }

        SectionHeaderType.NoCTA -> {
            SectionHeaderNoCTA(sectionHeaderTitle, modifier)
        }

        SectionHeaderType.NoSubtitle -> {
            // Shows the title and CTA text only. The subtitle is not passed.
            SectionHeaderNoSubtitle(sectionHeaderTitle, sectionHeaderCtaText, modifier)
        }

        else -> {
            // The else branch catches NoSubtitleAndCTA, the only constant not matched above. Only
            // the title is passed.
            SectionHeaderNoSubtitleAndCTA(sectionHeaderTitle, modifier)
        }
    }
}
