/*
 * Saves a list of preferred medicines through the product repository and reports success as soon
 * as that call returns. This use case never calls onError.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.PreferredMedicine
import com.quadevel.eprescription.domain.repository.ProductRepository

internal class UCStorePrefMedicine(private val productRepository: ProductRepository) : UseCase<UCStorePrefMedicine.RequestValues, UCStorePrefMedicine.ResponseValue>() {

    override fun executeUseCase(requestValues: RequestValues) {
        productRepository.savePreferredMedicines(requestValues.prefMedicineList)
        getUseCaseCallback().onSuccess(ResponseValue())
    }

    class RequestValues : UseCase.RequestValues {
        /**
         * This must be assigned before the use case runs, or reading it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var prefMedicineList: List<PreferredMedicine>
    }

    class ResponseValue : UseCase.ResponseValue

}
