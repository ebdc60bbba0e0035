package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.PreferredMedicine
import com.quadevel.eprescription.domain.repository.ProductRepository

class UCFetchPrefMedicine(private val productRepository: ProductRepository) : UseCase<UCFetchPrefMedicine.RequestValues, UCFetchPrefMedicine.ResponseValue>() {
    /**
     *
     * Request object containing input parameters which UseCase will require for execution of its operation.
     */
    class RequestValues(pageNumber: Int, consultationId: String?, isForValidation: Boolean) : UseCase.RequestValues {
        val pageNumber: Int
        val consultationId: String?
        val isForValidation: Boolean

        /**
         * Constructor to create request values
         * @param pageNumber index of page to be shown at runtime
         * @param consultationId Id of the corresponding consultation record as per server
         */
        init {
            this.pageNumber = pageNumber
            this.consultationId = consultationId
            this.isForValidation = isForValidation
        }
    }

    /**
     *
     * Response object containing output parameters which will be received as output response from UC.
     */
    class ResponseValue(
        /**
         *
         * This method returns response list object.
         * @return list of [PreferredMedicine]
         */
        val response: List<PreferredMedicine>, pageNumber: Int,
        hasNextPage: Boolean
    ) : UseCase.ResponseValue {
        /**
         *
         * This method returns page number.
         * @return value as int
         */
        val pageNumber: Int

        /**
         *
         * This method returns hasNext indicator.
         * @return value as boolean
         */
        val hasNextPage: Boolean

        /**
         * Constructor to create response values
         * @param response list containing the preferred medicines
         * @param pageNumber index of page to be shown at runtime
         * @param hasNextPage indicator that the list of medicines can be fetched via pagination.
         */
        init {
            this.pageNumber = pageNumber
            this.hasNextPage = hasNextPage
        }
    }

    /**
     *
     * This is the overridable method where actual operation of the UC takes place like data retrieval from sources etc.
     * @param requestValues values which are required for operation execution.
     */
    protected override fun executeUseCase(requestValues: RequestValues) {
        // consultationId and isForValidation go after the callback in the repository call, so
        // argument order matters here.
        productRepository.getPreferredMedicines(requestValues.pageNumber, object : ProductRepository.IProductRepoCallback<List<PreferredMedicine>> {
            override fun onSuccess(response: List<PreferredMedicine>, hasNextPage: Boolean?) {
                // A null hasNextPage counts as false, which ends paging. For example, null gives
                // false and true gives true. The requested page number is echoed back so the
                // caller can tell which page this list fills.
                val responseValue = ResponseValue(response, requestValues.pageNumber, hasNextPage == true)
                getUseCaseCallback().onSuccess(responseValue)
            }

            override fun onFailure(error: UCError) {
                // Repository errors are passed on unchanged.
                getUseCaseCallback().onError(error)
            }
        }, requestValues.consultationId, requestValues.isForValidation)
    }
}
