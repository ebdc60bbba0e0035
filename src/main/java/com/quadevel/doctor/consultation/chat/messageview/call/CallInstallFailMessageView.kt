/*
 * Registers the call-install-failure info row with a fixed view type and the item_call_fail_info
 * layout, building a CallInstallFailViewHolder from the click and long-click listeners.
 */
package com.quadevel.doctor.consultation.chat.messageview.call

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

class CallInstallFailMessageView : MessageViewProtocol {

    companion object {
        /**
         * The key sits on the companion so callers can match this message kind without an
         * instance.
         */
        val messageKey: String
            get() = "call_install_fail"
    }
    override val viewType: Int get() = 2532

    override val layoutId: Int get() {
        return R.layout.item_call_fail_info
    }

    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        return CallInstallFailViewHolder(itemView, context.itemClickListener, context.longItemClickListener)
    }
}
