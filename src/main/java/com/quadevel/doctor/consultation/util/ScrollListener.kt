/*
 * Keeps a sticky text view's visibility in step with the chat list as it scrolls. On each scroll
 * event the listener walks messages from the top of the adapter data up to the last visible
 * position. For each one, updateStickyVisibility may set the view. The walk stops early at the
 * first e-prescription review event, so that event's rule is applied last.
 */
package com.quadevel.doctor.consultation.util

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.getConfig
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.ui.chat.ui.adapter.ChatAdapter

internal class ScrollListener(
    private val linearLayoutManager: LinearLayoutManager?,
    private val chatAdapter: ChatAdapter,
    private val stickyTextLayout: RelativeLayout,
    private val doctorChatFragment: DoctorChatFragment,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Nothing happens when the layout manager is null, the adapter is empty or no position is
        // visible (-1).
        linearLayoutManager?.findLastVisibleItemPosition()?.takeIf { it >= 0 && !chatAdapter.isEmpty()}?.takeIf { it >=0 }?.let { lastVisibleItemPosition ->
            for (index in 0 until chatAdapter.data.size()) {
                if (updateStickyVisibility(index)) break
                if (index == lastVisibleItemPosition) break
            }
        }
    }

    /**
     * Updates the sticky text visibility for the message at [index].
     * Returns true if that message is an e-prescription review event.
     */
    private fun updateStickyVisibility(index: Int): Boolean {
        if (chatAdapter.data.get(index).messageType == ChatType.SYSTEM_EVENT) {
            // Every SYSTEM_EVENT is cast to ChatCustomContent; a system event with any other
            // content type throws here.
            val chatContent = chatAdapter.data.get(index).chatContent as ChatCustomContent
            if (MINI_CONSULTATION == chatContent.mimeType) {
                // The view is hidden only while the assessment is unfinished and the summary is
                // not visible.
                stickyTextLayout.visibility =
                    if (doctorChatFragment.isAssessmentFinished().not() && !doctorChatFragment.isAidaSummaryVisible()) View.GONE else View.VISIBLE
                return true
            }
        } else if (doctorChatFragment.isAssessmentFinished() || !getConfig()
                .enableResumeConsultation() || doctorChatFragment.isAidaSummaryVisible() || doctorChatFragment.isPdErxConsultation()
        ) {
            // Ordinary messages can only show the view, never hide it; system events of other MIME
            // types leave it unchanged.
            stickyTextLayout.visibility = View.VISIBLE
        }
        return false
    }

}
