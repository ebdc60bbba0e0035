package com.quadevel.designsystem.compose.data

import com.quadevel.designsystem.compose.molecules.HeaderSize
import com.quadevel.designsystem.compose.molecules.SectionHeaderType

/**
 * [SectionHeaderComposeAttributes] It is the data class for multiple compose attributes
 * to be used in section header
 * @property sectionHeaderType [SectionHeaderType]
 * @property headerSize [HeaderSize]
 * @property headerText it is used to pass the header text
 * @property headerSubText it is used to pass the header subtext
 * @property labelText it is used to pass the label text
 * @property ctaText it is used to pass the cta text
 */
data class SectionHeaderComposeAttributes(
        private var sectionHeaderType: SectionHeaderType,
        private var headerSize: HeaderSize,
        private var headerText: String,
        private var headerSubText: String,
        private var labelText: String,
        private var ctaText: String
)
