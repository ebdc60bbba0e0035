package com.quadevel.doctor

/**
 * A screen that can put the doctor in touch with customer care.
 */
interface CustomerCareNavigator : BaseNavigator {
    fun openCustomerCare()
}
