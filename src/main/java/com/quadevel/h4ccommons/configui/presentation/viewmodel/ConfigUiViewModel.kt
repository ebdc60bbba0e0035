/*
 * Loads the component configurations in the background and exposes them as LiveData.
 * fetchComponentConfig must run, and its posted value must arrive, before findComponentConfig can
 * find anything.
 */
package com.quadevel.h4ccommons.configui.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.flores.FloresModule
import com.quadevel.flores.LoginStateViewModel
import com.quadevel.h4ccommons.configui.domain.ConfigUiRepository
import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig
import kotlinx.coroutines.launch

class ConfigUiViewModel(
    private val componenConfigUiRepository: ConfigUiRepository,
    private val floresModule: FloresModule = FloresModule(),
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider
) : LoginStateViewModel(floresModule) {

    /**
     * Holds no value until the first fetch posts a result.
     */
    private val _componentConfigList = MutableLiveData<List<ComponentConfig>?>()

    fun fetchComponentConfig() {
        // postValue sets the value later on the main thread, so observers and value see the list
        // only after that dispatch.
        viewModelScope.launch(contextProvider.ioContext) {
            _componentConfigList.postValue(componenConfigUiRepository.loadComponentConfigs())
        }
    }

    val componentConfigList: LiveData<List<ComponentConfig>?>
        get() = _componentConfigList

    fun findComponentConfig(componentId: String): ComponentConfig? {
        // Reads the current snapshot, so it returns null before a fetch is delivered; with
        // duplicate ids, the first match in list order wins.
        return componentConfigList.value?.find { it.componentId == componentId }
    }


}
