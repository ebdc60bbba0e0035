package com.quadevel.androidcommons.fragment

import androidx.fragment.app.Fragment

/**
 * The base of the app's screens built as fragments.
 */
open class BaseFragment : Fragment()
