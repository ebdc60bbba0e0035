package com.quadevel.doctor.apotiklite.data

/**
 * How the order reaches the patient; value is the order type the server takes.
 */
enum class OrderType(val value: String) {
    PICKUP("pickup"),
    PP_DELIVERY("pp_delivery"),
    NORMAL_DELIVERY("normal_delivery")
}
