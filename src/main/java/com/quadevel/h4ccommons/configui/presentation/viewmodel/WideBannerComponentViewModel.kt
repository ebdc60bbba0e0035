/*
 * Fetches the wide banner's UI model for a location from its data source and publishes it as
 * LiveData, tracking only the newest fetch.
 */
package com.quadevel.h4ccommons.configui.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.h4ccommons.configui.data.source.ComponentDataSource
import com.quadevel.h4ccommons.configui.domain.ComponentUiModel
import com.quadevel.location.domain.location.HDLocation
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WideBannerComponentViewModel(
    private val wideBannerDataSource: ComponentDataSource,
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider
) : ViewModel() {

    private val _componentUiModelLiveData = MutableLiveData<ComponentUiModel?>()
    /**
     * Holds the latest launched fetch; it is overwritten whenever a call has a location.
     */
    private var fetchJob: Job? = null


    fun fetchComponents(location: HDLocation?) {
        // A null location changes nothing: the model and any running fetch stay as they are.
        if (location == null) return
        // Cancels a previous fetch that has not completed so the newer location replaces it;
        // completed jobs are not touched.
        fetchJob?.let {
            if (!it.isCompleted)
                it.cancel()
        }
        // The load runs on the provider's IO context, and postValue delivers the model to
        // observers on the main thread.
        fetchJob = viewModelScope.launch(contextProvider.ioContext) {
            val componentUi = wideBannerDataSource.loadUiModel(location)
            _componentUiModelLiveData.postValue(componentUi)
        }
    }

    val componentUiModelLiveData: LiveData<ComponentUiModel?>
        get() = _componentUiModelLiveData

}
