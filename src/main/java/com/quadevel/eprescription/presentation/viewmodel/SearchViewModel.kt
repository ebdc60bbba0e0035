/*
 * Runs online and offline product searches, alternate-product lookups and preferred-medicine
 * fetches through a use-case handler, and publishes each outcome as a success or error Result on
 * its own LiveData. Each public method builds the request values, then passes the use case and a
 * callback to mUseCaseHandler. The callback posts the response or UCError to the matching LiveData
 * with postValue, which works from any thread. The mId field supplies the consultation id for
 * offline search and preferred medicine, while performSearch and fetchAlternateProducts take their
 * ids as parameters.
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
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.domain.usecase.UCFetchPrefMedicine
import com.quadevel.eprescription.domain.usecase.UCGetAlternateProducts
import com.quadevel.eprescription.domain.usecase.UCOfflineSearchProduct
import com.quadevel.eprescription.domain.usecase.UCSearchProduct
import com.quadevel.eprescription.util.Result
import timber.log.Timber

class SearchViewModel(
    private val injectedUCSearchProduct: UCSearchProduct? = null,
    private val injectedUCOfflineSearchProduct: UCOfflineSearchProduct? = null,
    private val injectedUCGetAlternateProducts: UCGetAlternateProducts? = null,
    private var mUseCaseHandler: UseCaseHandler = Injection.provideUseCaseHandler(),
) : BaseViewModel(AppCoroutineContextProvider) {

    // Injected use cases take precedence; otherwise they are built from the prescription config.
    val ucSearchProduct: UCSearchProduct? by lazy {
        injectedUCSearchProduct ?: Injection.provideSearchProduct(PrescriptionConfig.instance.context)
    }

    /**
     * Resolved lazily on first access, so PrescriptionConfig.instance must hold a context by then
     * unless a use case was injected; if the provider yields null, offline searches silently do
     * nothing.
     */
    val mUCOfflineSearchProduct: UCOfflineSearchProduct? by lazy {
        injectedUCOfflineSearchProduct ?: Injection.provideOfflineSearchProduct(
            PrescriptionConfig.instance.context
        )
    }

    val mUCGetAlternateProducts: UCGetAlternateProducts? by lazy {
        injectedUCGetAlternateProducts
            ?: Injection.provideGetAlternateProducts(PrescriptionConfig.instance.context)
    }

    /**
     * Sent as the consultation id by performOfflineSearch and fetchPrefMedicine, so callers must
     * set it before calling them; nothing in this class assigns it.
     */
    var mId = ""
    var prescriptionInfoList = arrayListOf<PrescriptionInfo>()
    val mPreferredMedicineList = ArrayList<Product>()
    var isReviseFlow: Boolean = false
    /**
     * Each LiveData carries only the latest Result for its request type, so a newer response
     * replaces an older one even if pages arrive out of order.
     */
    val onlineSearchLiveData = MutableLiveData<Result<UCSearchProduct.ResponseValue>>()
    val prefMedicineLiveData = MutableLiveData<Result<UCFetchPrefMedicine.ResponseValue>>()
    val offlineSearchProductLiveData =
        MutableLiveData<Result<UCOfflineSearchProduct.ResponseValue>>()
    val alternateProductsLiveData =
        MutableLiveData<Result<UCGetAlternateProducts.ResponseValue>>()

    fun performOfflineSearch(
        searchKeyWord: String, pageNumber: Int,
        merchantLocIds: ArrayList<String>
    ) {
        // An empty keyword returns before any request, so nothing is posted and observers keep
        // whatever value they last saw.
        if (searchKeyWord.isEmpty()) {
            Timber.d(" empty search string, returning from performSearch")
            return
        }
        val requestValue =
            UCOfflineSearchProduct.RequestValues(
                searchKey = searchKeyWord,
                pageNumber = pageNumber,
                merchantLocIds = merchantLocIds,
                consultationId = mId
            )
        // A null use case skips the call entirely, again leaving the LiveData unchanged.
        mUCOfflineSearchProduct?.let {
            mUseCaseHandler.execute(it,
                requestValue, object :
                    UseCase.UseCaseCallback<UCOfflineSearchProduct.ResponseValue> {
                    override fun onError(error: UCError) {
                        offlineSearchProductLiveData.postValue(Result.error(error))
                    }

                    override fun onSuccess(response: UCOfflineSearchProduct.ResponseValue) {
                        offlineSearchProductLiveData.postValue(Result.success(response))
                    }
                })
        }
    }

    /**
     * The mId parameter shadows the field, so this search uses the caller's id and ignores the
     * stored one.
     */
    fun performSearch(
        searchKeyWord: String,
        pageNumber: Int,
        mId: String,
        isForValidation: Boolean,
        isProductRecommendation: Boolean,
        consultationType: String?
    ) {
        // Same empty-keyword guard as the offline search: no request and no post.
        if (searchKeyWord.isEmpty()) {
            Timber.d(" empty search string, returning from performSearch")
            return
        }
        // Arguments are positional here, so their order must match the RequestValues constructor.
        val requestValue = UCSearchProduct.RequestValues(
            searchKeyWord, pageNumber, mId, isForValidation, isProductRecommendation,
            consultationType
        )
        ucSearchProduct?.let {
            mUseCaseHandler.execute(it, requestValue, object :
                UseCase.UseCaseCallback<UCSearchProduct.ResponseValue> {
                override fun onError(error: UCError) {
                    onlineSearchLiveData.postValue(Result.error(error))
                }

                override fun onSuccess(response: UCSearchProduct.ResponseValue) {
                    onlineSearchLiveData.postValue(Result.success(response))
                }
            })
        }
    }

    /**
     * Unlike the searches, there is no check for empty input, so an empty productId is still sent
     * to the use case.
     */
    fun fetchAlternateProducts(productId: String, mID: String) {
        val requestValue =
            UCGetAlternateProducts.RequestValues(productId = productId, consultationId = mID)
        mUCGetAlternateProducts?.let {
            mUseCaseHandler.execute(
                it, requestValue,
                object : UseCase.UseCaseCallback<UCGetAlternateProducts.ResponseValue> {
                    override fun onSuccess(response: UCGetAlternateProducts.ResponseValue) {
                        alternateProductsLiveData.postValue(Result.success(response))
                    }

                    override fun onError(error: UCError) {
                        alternateProductsLiveData.postValue(Result.error(error))
                    }
                })
        }
    }

    /**
     * isForValidation defaults to false, which gives a plain preferred-medicine listing for the
     * given page.
     */
    fun fetchPrefMedicine(pageNumber: Int, isForValidation: Boolean = false) {
        Timber.d(" getPrefMedicine ")
        // The use case is fetched from Injection on every call rather than cached, and a null
        // result returns without posting anything.
        val budgetPlanUseCase = Injection.provideFetchPrefMedicine(
            PrescriptionConfig.instance.context
        ) ?: return
        val requestValue =
            UCFetchPrefMedicine.RequestValues(pageNumber, mId, isForValidation)
        mUseCaseHandler.execute(budgetPlanUseCase, requestValue,
            object : UseCase.UseCaseCallback<UCFetchPrefMedicine.ResponseValue> {
                override fun onSuccess(response: UCFetchPrefMedicine.ResponseValue) {
                    prefMedicineLiveData.postValue(Result.success(response))
                }

                override fun onError(error: UCError) {
                    prefMedicineLiveData.postValue(Result.error(error))
                }
            }
        )
    }
}
