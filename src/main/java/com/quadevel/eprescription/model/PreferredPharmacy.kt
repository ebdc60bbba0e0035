/*
 * Mutable list of pharmacy results, each pairing details with an id and a checked flag.
 */
package com.quadevel.eprescription.model

/**
 * The list starts as null, not empty.
 */
data class PreferredPharmacy(
    var resultList: ArrayList<Result>? = null
) {
    data class Result(
        var details: Details,
        var id: String?,
        var isPharmacyChecked: Boolean
    ) {
        /**
         * Building from details alone gives an empty-string id and marks the pharmacy as checked.
         */
        constructor(details: Details) : this(details, "", true)

        /**
         * Only merchantId may be null; the other four details are required.
         */
        data class Details(
            var name: String,
            var addressLine: String,
            var city: String,
            var merchantLocationId: String,
            var merchantId: String?
        ) {
            // The four-argument form has no merchant id
            constructor(
                name: String,
                addressLine: String,
                city: String,
                merchantLocationId: String
            ) : this(
                name = name,
                addressLine = addressLine,
                city = city,
                merchantLocationId = merchantLocationId,
                merchantId = null
            )
        }
    }
}
