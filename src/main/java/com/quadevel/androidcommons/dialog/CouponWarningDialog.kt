/*
 * Holds only an empty nested listener interface.
 */
package com.quadevel.androidcommons.dialog

class CouponWarningDialog {
    interface WarningPopupListener
}
