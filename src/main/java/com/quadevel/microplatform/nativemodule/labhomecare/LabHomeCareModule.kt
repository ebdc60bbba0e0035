/*
 * Turns three homecare bridge requests, to schedule, reschedule and cancel a lab order, into
 * platform actions run through MicroAppPlatform.config.executeSync. Each branch first checks login
 * through the FloresWrapper, then copies selected fields from the request's JSON data into a
 * Bundle under fixed keys and runs the matching action. Scheduling maps to REDEEM_LAB_BENEFIT,
 * while rescheduling and cancelling share RESCHEDULE_OR_CANCEL_LAB_ORDER and differ only by a
 * cancel flag. A triggered action returns true with no response body, and every other path returns
 * false with null.
 */
package com.quadevel.microplatform.nativemodule.labhomecare

import android.os.Bundle
import com.google.gson.JsonObject
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.deeplink.MicroPlatformActionTypes
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.utils.FloresWrapper
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import timber.log.Timber

/**
 * The login check goes through this wrapper, which defaults to a fresh FloresWrapper when none is
 * passed in.
 */
class LabHomeCareModule(
    private val floresModule: FloresWrapper = FloresWrapper()
) : NativeModule {

    override fun getModuleName(): String {
        return PERMISSION_IDENTIFIER
    }

    override suspend fun handleRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse?> {
        // A null request or missing body returns false with a null response, unlike CartModule,
        // which builds a failure response in the same case.
        val bridgeRequest = request?.requestBody ?: return Pair(false, null)
        when (bridgeRequest.requestCode) {
            SCHEDULE_LAB -> {
                // When the user is not logged in, the branch does nothing and control falls
                // through to the final return of false.
                if (floresModule.isLoggedIn()) {
                    // The continuation is resumed once the action has been triggered
                    return suspendCancellableCoroutine {
                        val data: JsonObject = bridgeRequest.data
                        Timber.d("Bridge request code: ${bridgeRequest.requestCode}, Bridge request data: $data")
                        val treatmentId: String? = data["treatment_id"]?.asString
                        val patientId: String? = data["patient_id"]?.asString
                        val subCategoryId: String? = data["sub_category_id"]?.asString
                        val subType: String? = data["sub_type"]?.asString
                        val serviceType: String? = data["service_type"]?.asString
                        val benefitItemReferenceId: String? = data["benefit_item_reference_id"]?.asString

                        val bundle = Bundle().apply {
                            putString("treatment_id", treatmentId)
                            putString("patient_id", patientId)
                            putString("sub_category_id", subCategoryId)
                            putString("sub_type", subType)
                            putString("service_type", serviceType)
                            putString("benefit_item_reference_id", benefitItemReferenceId)
                        }
                        // executeSync runs before resume, so the suspended call completes only
                        // after the action returns; its result is ignored and success is reported
                        // regardless.
                        MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.REDEEM_LAB_BENEFIT, bundle)
                        it.resume(Pair(true, null))
                    }
                }
            }
            RESCHEDULE_LAB -> {
                if (floresModule.isLoggedIn()) {
                    // The continuation is resumed once the action has been triggered
                    return suspendCancellableCoroutine {
                        val data: JsonObject = bridgeRequest.data
                        Timber.d("Bridge request code: ${bridgeRequest.requestCode}, Bridge request data: $data")
                        val bookingId: String? = data["booking_id"]?.asString
                        // Only the first entry of order_ids is forwarded. A missing key or an
                        // empty array gives null here, so order_id is stored as null.
                        val orderId: String? = data["order_ids"]?.asJsonArray?.firstOrNull()?.asString
                        val bundle = Bundle().apply {
                            putString("booking_id", bookingId)
                            putString("order_id", orderId)
                        }
                        MicroAppPlatform.config.executeSync<Any?>(
                            MicroPlatformActionTypes.RESCHEDULE_OR_CANCEL_LAB_ORDER,
                            bundle
                        )
                        it.resume(Pair(true, null))
                    }
                }
            }
            CANCEL_LAB -> {
                if (floresModule.isLoggedIn()) {
                    // The continuation is resumed once the action has been triggered
                    return suspendCancellableCoroutine {
                        val data: JsonObject = bridgeRequest.data
                        Timber.d("Bridge request code: ${bridgeRequest.requestCode}, Bridge request data: $data")
                        val bookingId: String? = data["booking_id"]?.asString
                        val orderId: String? = data["order_ids"]?.asJsonArray?.firstOrNull()?.asString
                        val bundle = Bundle().apply {
                            putString("booking_id", bookingId)
                            putString("order_id", orderId)
                            // This flag is the only difference between this bundle and the
                            // reschedule bundle sent to the same action.
                            putBoolean("IS_FOR_CANCEL_LAB_ORDER", true)
                        }
                        MicroAppPlatform.config.executeSync<Any?>(
                            MicroPlatformActionTypes.RESCHEDULE_OR_CANCEL_LAB_ORDER,
                            bundle
                        )
                        it.resume(Pair(true, null))
                    }
                }
            }
        }
        // Reached for unknown codes and for any of the three codes when the login check fails, for
        // example "homecare.cancel_lab" while logged out.
        return Pair(false, null)
    }

    companion object {
        /**
         * Also the prefix of every request code below.
         */
        const val PERMISSION_IDENTIFIER = "homecare"
        const val RESCHEDULE_LAB = "homecare.reschedule_lab"
        const val CANCEL_LAB = "homecare.cancel_lab"
        const val SCHEDULE_LAB = "homecare.schedule_lab"

        private val supportedCodes =
            arrayListOf(RESCHEDULE_LAB, CANCEL_LAB)
    }
}
