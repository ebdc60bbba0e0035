package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName
import com.quadevel.doctor.apotiklite.DeliveryOption

/**
 * The "pharmacy_config" section of the config: how orders to the preferred pharmacy can be
 * fulfilled.
 */
class PharmacyConfigurations {
    @SerializedName("delivery_options")
    var deliveryOptions: List<DeliveryOption>? = null
}
