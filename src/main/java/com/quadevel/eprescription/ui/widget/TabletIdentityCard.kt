/*
 * Declares an empty RelativeLayout subclass built only through its protected constructor.
 */
package com.quadevel.eprescription.ui.widget

import android.widget.RelativeLayout

class TabletIdentityCard protected constructor() :
    RelativeLayout(null)
