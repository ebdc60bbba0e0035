/*
 * Chains uploads one at a time, with each success callback appending an UploadedPhoto and starting
 * the next index, so results keep the order of the input pairs. An error ends the chain, and
 * onFailure receives none of the photos already uploaded.
 */
package com.quadevel.androidcommons.activity

import android.net.Uri
import android.os.Bundle

import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.action.GenericActionTypes

/**
 * Uploads captured guided-camera photos sequentially via ActionExecutor.
 *
 * Callback design: onComplete fires once with all results; onFailure fires if any upload fails
 * (no retry implemented here).
 */
class GuidedUploadCoordinator(private val actionExecutor: ActionExecutorProtocol) {

    companion object {
        const val KEY_FOLDER_ID = "folder_id"
        const val KEY_SIDE = "side"
        const val KEY_URI = "uri"
    }

    fun uploadAll(
        slots: List<Pair<String, Uri>>,
        folderId: String,
        onComplete: (List<UploadedPhoto>) -> Unit,
        onFailure: () -> Unit
    ) {
        // A fresh list per call collects results, and an empty slots list calls onComplete at once
        // with an empty list.
        uploadNext(slots, 0, folderId, ArrayList(), onComplete, onFailure)
    }

    private fun uploadNext(
        slots: List<Pair<String, Uri>>,
        index: Int,
        folderId: String,
        collected: ArrayList<UploadedPhoto>,
        onComplete: (List<UploadedPhoto>) -> Unit,
        onFailure: () -> Unit
    ) {
        if (index >= slots.size) {
            onComplete(collected)
            return
        }
        val (side, uri) = slots[index]
        val params = Bundle().apply {
            putString(KEY_URI, uri.toString())
            putString(KEY_FOLDER_ID, folderId)
            putString(KEY_SIDE, side)
        }
        actionExecutor.executeAsync(
            GenericActionTypes.UPLOAD_DOCUMENT,
            params,
            object : ActionExecutorProtocol.Callback<String, Any> {
                override fun onSuccess(response: String) {
                    collected.add(UploadedPhoto(side, response))
                    // The next upload starts only inside this callback, so one request is in
                    // flight at a time: for two pairs, index 0 succeeds, then index 1, then index
                    // 2 reaches onComplete.
                    uploadNext(slots, index + 1, folderId, collected, onComplete, onFailure)
                }

                override fun onError(error: Any) {
                    // The remaining pairs are never sent, and the partial results are dropped.
                    onFailure()
                }
            }
        )
    }
}
