package com.quadevel.doctor.consultation.chat.messageview.erxlapsed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

/**
 * Doctor-app rendering for the erx-lapsed custom message:
 * the row is composed via Compose inside [ErxLapsedComposeViewHolder].
 */
class ErxLapsedMessageView : MessageViewProtocol {
    /**
     * The view type must stay unique among message views. It is what maps a row to this layout and
     * holder.
     */
    override val viewType: Int get() = 2544
    override val layoutId: Int get() = R.layout.item_erx_lapsed_doctor

    override fun createViewHolder(
        itemView: View,
        context: ViewHolderContext
    ): RecyclerView.ViewHolder {
        return ErxLapsedComposeViewHolder(itemView, context.itemClickListener, context.longItemClickListener)
    }
}
