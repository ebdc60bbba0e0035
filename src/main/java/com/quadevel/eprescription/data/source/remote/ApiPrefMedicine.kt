/*
 * Holds one preferred medicine entry from the API and turns it into the domain PreferredMedicine
 * through its nested mapper, keeping value and priority in both branches.
 */
package com.quadevel.eprescription.data.source.remote

import android.text.TextUtils
import com.quadevel.eprescription.domain.model.PreferredMedicine
import com.quadevel.eprescription.domain.model.Product

/**
 * Api model for the preferred medicine list
 */
data class ApiPrefMedicine(
    val type: String?,
    val value: String?,
    val status: String?,
    val priority: Int,
    val details: Details?,
    val id: String?
) {

    object DomainModelMapper {
        fun to(apiPrefMedicine: ApiPrefMedicine): PreferredMedicine {
            // TextUtils.isEmpty treats null as empty, so a null details or a null or empty
            // product_id takes the fallback branch below.
            if (!TextUtils.isEmpty(apiPrefMedicine.details?.product_id)) {
                return PreferredMedicine(
                    apiPrefMedicine.value,
                    apiPrefMedicine.priority,
                    Details.DomainModelMapper.toProduct(apiPrefMedicine.details)
                )
            }
            // Without a product id, the Product is built from value alone.
            return PreferredMedicine(
                apiPrefMedicine.value,
                apiPrefMedicine.priority,
                Product(null, apiPrefMedicine.value, null, null, null)
            )
        }
    }
}
