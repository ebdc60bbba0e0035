package com.quadevel.h4ccommons.configui.presentation.ui.fragments

import androidx.fragment.app.Fragment

/**
 * Base class for all component fragments in the config UI system.
 *
 * @see com.quadevel.h4ccommons.configui.presentation.ui.helper.ComponentFactory
 */
open class ComponentFragment : Fragment()
