/*
 * Tracks per-tooltip onboarding completion in a named SharedPreferences file for the micro-app
 * bridge. handleRequest first requires a logged-in user through FloresWrapper. is_completed then
 * reads a flag under a key built from source, parent_category_name and the auth token, and
 * completed writes true under the same key. Both paths produce their result through
 * suspendCancellableCoroutine and update MicroAppInteractionManager's onboarding visibility: a
 * tooltip that is not yet done sets it visible, and completed hides it.
 */
package com.quadevel.microplatform.nativemodule.onboarding

import com.google.gson.Gson
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.BridgeResponseBody
import com.quadevel.microplatform.utils.FloresWrapper
import com.quadevel.microplatform.utils.MicroAppInteractionManager
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

/**
 * Native module answering `onboarding.is_completed` / `onboarding.completed` bridge requests.
 */
class OnBoardingModule(private val floresModule: FloresWrapper = FloresWrapper()) : NativeModule {

    /**
     * The module name is the same string as the permission bucket, "onboarding".
     */
    override fun getModuleName(): String = PERMISSION_IDENTIFIER

    override suspend fun handleRequest(
        request: BridgeRequest?,
    ): Pair<Boolean, BridgeResponse?> {
        return when (request?.requestBody?.requestCode) {
            // When the user is not logged in, preferences are not touched and (false, null) is
            // returned.
            IS_COMPLETED -> if (!floresModule.isLoggedIn()) {
                Pair(false, null)
            } else {
                suspendCancellableCoroutine { continuation ->
                    Timber.d("onSuccess, onboarding.is_completed")
                    // Yields the stored flag, or null when source or parent_category_name is
                    // missing; a key with no stored entry defaults to false.
                    val isCompleted = request.requestBody?.data?.asJsonObject?.let { data ->
                        val context = MicroAppPlatform.context
                        if (data.has("source") &&
                            data.has("parent_category_name")
                        ) {
                            val key = buildTooltipKey(
                                source = data.get("source"),
                                parentCategoryName = data.get("parent_category_name")
                            )
                            SharedPreferenceUtils.createWithName(context, TOOLTIP_PREFERENCE_NAME)
                                .getBooleanOrDefault(key, false)
                        } else {
                            // Resumes with (false, null) and returns null, so the elvis below
                            // exits the lambda before it can resume a second time.
                            continuation.resume(Pair(false, null))
                            null
                        }
                    } ?: return@suspendCancellableCoroutine

                    // An uncompleted tooltip marks onboarding as visible; a completed one leaves
                    // visibility unchanged.
                    if (!isCompleted) {
                        MicroAppInteractionManager.setOnboardingVisible(true)
                    }
                    continuation.resume(
                        Pair(true, createIsCompletedResponse(request, isCompleted)),
                    )
                }
            }

            COMPLETED -> if (!floresModule.isLoggedIn()) {
                Pair(false, null)
            } else {
                suspendCancellableCoroutine { continuation ->
                    Timber.d("onSuccess, onboarding.completed")
                    // Without both keys no flag is written, but visibility is still cleared and
                    // the call succeeds.
                    request.requestBody?.data?.let { data ->
                        if (data.has("source") &&
                            data.has("parent_category_name")
                        ) {
                            val key = buildTooltipKey(
                                source = data.get("source"),
                                parentCategoryName = data.get("parent_category_name")
                            )
                            SharedPreferenceUtils.createWithName(
                                MicroAppPlatform.context,
                                TOOLTIP_PREFERENCE_NAME,
                            ).putBoolean(key, true)
                        }
                    }
                    MicroAppInteractionManager.setOnboardingVisible(false)
                    continuation.resume(Pair(true, null))
                }
            }

            else -> Pair(false, null)
        }
    }

    /** Tooltip preference key from source and parent category, suffixed with the auth token when available. */
    private fun buildTooltipKey(source: Any?, parentCategoryName: Any?): String {
        // Any exception from getAuthToken, or a null token, becomes an empty string, which selects
        // the shorter key.
        val authToken = runCatching {
            floresModule.getAuthToken(MicroAppPlatform.context)
        }.getOrNull().orEmpty()
        // Values are rendered by toString, which for Gson string primitives includes the quotes:
        // source "home" and parent "food" give "home"_"food" without a token and "home"_"food"_abc
        // with token abc. Completion is therefore stored separately for each token.
        return if (authToken.isEmpty()) {
            "${source}_$parentCategoryName"
        } else {
            "${source}_${parentCategoryName}_$authToken"
        }
    }

    private fun createIsCompletedResponse(
        request: BridgeRequest,
        isCompleted: Boolean,
    ): BridgeResponse {
        // Echoes the request's code and wraps the flag as {"is_completed": true or false}; the !!
        // holds because this is reached only after handleRequest matched that code.
        return BridgeResponse(
            request.id,
            "SUCCESS",
            BridgeResponseBody(
                request.requestBody!!.requestCode,
                Gson().toJsonTree(mapOf("is_completed" to isCompleted)),
            ),
        )
    }

    /**
     * TOOLTIP_PREFERENCE_NAME names the one preferences file that both the read path and the write
     * path use.
     */
    companion object {
        /** The permission bucket this module owns. */
        const val PERMISSION_IDENTIFIER = "onboarding"

        // --- requestCodes handled by [OnBoardingModule] -----------------------------------------

        const val IS_COMPLETED = "onboarding.is_completed"
        const val COMPLETED = "onboarding.completed"

        private val supportedCodes = arrayListOf(IS_COMPLETED, COMPLETED)
        private const val TOOLTIP_PREFERENCE_NAME = "microapp_onboarding_tooltip"
    }
}
