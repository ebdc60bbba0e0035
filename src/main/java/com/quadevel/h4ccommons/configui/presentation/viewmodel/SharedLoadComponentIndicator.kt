package com.quadevel.h4ccommons.configui.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds one location flag, false until something sets it true.
 */
class SharedLoadComponentIndicator : ViewModel() {

    // will emit true or false indicating whether location is available
    val onLocationAvailable = MutableLiveData<Boolean>(false)

}
