/*
 * Fetches one product's detail through UCGetProductDetail on the UseCaseHandler and publishes
 * success or error as a Result on productDetailForIdLiveData. The use case is resolved lazily,
 * first from the injected one and then from Injection.
 */
package com.quadevel.eprescription.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.usecase.UCGetProductDetail
import com.quadevel.eprescription.util.Result

class ProductDetailViewModel constructor(
    private val injectedProductDetailUseCase: UCGetProductDetail? = null,
    private var mUseCaseHandler: UseCaseHandler = Injection.provideUseCaseHandler(),
) : BaseViewModel(AppCoroutineContextProvider) {

    // Lazy so the use case is only resolved when a product detail is actually fetched,
    // falling back to Injection when none was injected.
    private val productDetailUseCase: UCGetProductDetail? by lazy {
        injectedProductDetailUseCase
            ?: Injection.provideGetProductDetail(PrescriptionConfig.instance.context)
    }

    val productDetailForIdLiveData =
        MutableLiveData<Result<UCGetProductDetail.ResponseValue?>>()

    /**
     * Posts no loading state. When no use case can be resolved, it returns before posting
     * anything, so observers see no update.
     */
    fun fetchProductDetail(productId: String, consultationId: String) {
        val requestValues = UCGetProductDetail.RequestValues(productId, consultationId)
        val useCase = productDetailUseCase ?: return
        mUseCaseHandler.execute(useCase, requestValues, object : UseCase.UseCaseCallback<UCGetProductDetail.ResponseValue?> {
            // A null response is still posted as success.
            override fun onSuccess(response: UCGetProductDetail.ResponseValue?) =
                productDetailForIdLiveData.setValue(
                    Result.success(response)
                )

            override fun onError(e: UCError?) =
                productDetailForIdLiveData.setValue(Result.error(e))
        })
    }
}
