/*
 * Builds the add-family view model from a use-case handler, the add-family use case and a network
 * check passed in.
 */
package quadevel.patientmanagement.presentation.addfamily

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quadevel.androidcommons.arch.UseCaseHandler

import quadevel.patientmanagement.domain.usecases.UCAddFamily

class AddFamilyViewModelFactory(
    private val mUseCaseHandler: UseCaseHandler,
    private val mUCAddFamily: UCAddFamily,
    private val isNetworkConnected: () -> Boolean,
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * The cast is unchecked, so every requested class receives an AddFamilyViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AddFamilyViewModel(mUseCaseHandler, mUCAddFamily, isNetworkConnected) as T
}
