/*
 * Holds the applied coupon code as LiveData so every observer of this shared ViewModel sees
 * changes; writes use setValue and so belong on the main thread.
 */
package com.quadevel.h4ccommons.coupondiscovery.presentation.ui.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadevel.h4ccommons.inbox.NotificationInboxProvider
import com.quadevel.h4ccommons.inbox.domain.coupon.CouponInboxAPI

class SharedCouponsViewModel constructor(private val couponInboxAPI: CouponInboxAPI = NotificationInboxProvider.couponInbox) : ViewModel() {
    private val appliedCouponCode = MutableLiveData<String>()

    /**
     * Returned as read-only LiveData so only this class can write it.
     */
    fun getAppliedCouponCode(): LiveData<String> = appliedCouponCode

    fun setAppliedCouponCode(code: String) {
        appliedCouponCode.value = code
    }

    fun clearAppliedCouponCode() {
        appliedCouponCode.value = ""
    }
}
