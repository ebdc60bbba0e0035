/*
 * Registers the test recommendation cell by pairing the item_cv_test_recommendation layout with
 * the TYPE_TEST_RECOMMENDATION view type.
 */
package com.quadevel.doctor.consultation.chat.messageview.testrecommend

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_TEST_RECOMMENDATION
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext

class TestRecommendationMessageView : MessageViewProtocol {
    override val layoutId: Int get() {
        return R.layout.item_cv_test_recommendation
    }

    override fun createViewHolder(itemView: View, context: ViewHolderContext): RecyclerView.ViewHolder {
        // The listeners come from the shared context, and the cell holder requires the item click
        // listener to be non-null.
        return TestRecommendationCellViewHolder(itemView, context.itemClickListener, context.longItemClickListener)
    }

    override val viewType: Int get() {
        return TYPE_TEST_RECOMMENDATION
    }
}
