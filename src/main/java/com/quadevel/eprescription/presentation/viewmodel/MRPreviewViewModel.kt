/*
 * Loads one record for a preview screen. The caller sets mId, then loadMRDetail marks the UI
 * active and hands UCGetMRDetail to the UseCaseHandler with the caller's callback.
 */
package com.quadevel.eprescription.presentation.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.eprescription.domain.usecase.UCGetMRDetail

@StabilityInferred(parameters = 0)
class MRPreviewViewModel(
    private val mUseCaseHandler: UseCaseHandler,
    private val mUCGetMRDetail: UCGetMRDetail?
) : BaseViewModel(AppCoroutineContextProvider) {

    var mId: String? = null
    private var isUIActive = false

    fun isUIActive(): Boolean {
        return isUIActive
    }

    fun loadMRDetail(useCaseCallback: UseCase.UseCaseCallback<UCGetMRDetail.ResponseValue>) {
        isUIActive = true
        // When the use case or mId is null, nothing is executed and the callback never fires, but
        // isUIActive has already been set to true.
        mUCGetMRDetail?.let {
            mId?.let {
                mUseCaseHandler.execute(
                    mUCGetMRDetail,
                    UCGetMRDetail.RequestValues(mId!!),
                    useCaseCallback
                )
            }
        }
    }

    fun markUIInactive() {
        isUIActive = false
    }


}
