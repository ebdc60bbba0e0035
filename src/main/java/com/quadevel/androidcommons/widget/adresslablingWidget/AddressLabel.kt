package com.quadevel.androidcommons.widget.adresslablingWidget

import androidx.annotation.DrawableRes

/**
 * Equality covers all four fields, so copies that differ only in isSelected are unequal.
 */
data class AddressLabel(
        /**
         * Name of label. i.e Home, Work, Apartment
         */
        val labelName: String,

        /**
         * label icon id refer for selected item tick icon.
         */
        @DrawableRes val labelImageSelectedId: Int,


        /**
         * label icon id refer for deselected item tick icon.
         */
        @DrawableRes val labelImageUnSelectedId: Int,

        /**
         * selection state of items
         */
        val isSelected: Boolean
)
