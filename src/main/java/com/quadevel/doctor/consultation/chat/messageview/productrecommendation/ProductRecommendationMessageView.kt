/*
 * Registers the product-recommendation card type with the chat adapter by supplying its layout and
 * view-type constant. It builds a ProductRecommendationCellViewHolder from the listeners and
 * fragment held in the shared ViewHolderContext.
 */
package com.quadevel.doctor.consultation.chat.messageview.productrecommendation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_PRODUCT_RECOMMENDATION
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

class ProductRecommendationMessageView : MessageViewProtocol {
    override val layoutId: Int get() = R.layout.item_cv_product_recommendation

    override fun createViewHolder(
        itemView: View,
        context: ViewHolderContext,
    ): RecyclerView.ViewHolder {
        // context.frag becomes the fragment that the holder registers with for revise-version
        // updates at construction.
        return ProductRecommendationCellViewHolder(
            itemView,
            context.itemClickListener,
            context.frag,
            context.longItemClickListener,
        )
    }

    override val viewType: Int get() {
        return TYPE_PRODUCT_RECOMMENDATION
    }
}
