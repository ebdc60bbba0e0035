/*
 * Shows mini consultation order items as rows in the same layout that MRWidget uses, without
 * checkboxes or selection state. showOrderItems clears earlier rows and inflates one row per item,
 * up to the given count. An empty list returns early and leaves the current rows in place. Each
 * row reads package frequency attributes to decide whether a subscription line appears and how it
 * is worded. The header shimmer starts loading at construction and is hidden once a positive count
 * is rendered.
 */
package com.quadevel.doctor.consultation.chat.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.WidgetMrDoctorBinding
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import java.util.Locale

/*
In a nutshell
->this widget shows mini consultation MRW UI
 */
class MiniConsultationWidget(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    private var isHistory = false

    lateinit var binding: WidgetMrDoctorBinding

    init {
        initBinding()
    }

    private fun initBinding() {
        binding = WidgetMrDoctorBinding.inflate(LayoutInflater.from(context), this, true)
        binding.medicineWidgetHeaderShimmer.showLoading()
    }

    private fun renderOrderItems(prescriptions: List<MiniConsultationOrderItem>, totalPrescriptionsToShow: Int) {
        // With a count of zero or less, the shimmer keeps loading and no rows are added.
        if (totalPrescriptionsToShow > 0) {
            binding.medicineWidgetHeaderShimmer.hideLoading()
        }
        for (i in 0 until totalPrescriptionsToShow) {
            val prescription = prescriptions[i]
            addOrderItemView(prescription, binding.expandedLayout)
        }
    }

    /*
    -> each item individual ma add huxa view ma.
     */
    private fun addOrderItemView(info: MiniConsultationOrderItem, contentLayout: LinearLayout) {
        // The row is inflated without a parent and then attached by addView.
        val itemView = View.inflate(context, R.layout.widget_mr_item_view_doctor, null)
        contentLayout.addView(itemView)
        val titleView = itemView.findViewById<TextView>(R.id.presName)
        val descriptionView = itemView.findViewById<TextView>(R.id.presDetail)
        val subscriptionView = itemView.findViewById<TextView>(R.id.subscriptionDetail)
        // Both values start empty, so without a unit attribute the row shows no subscription line.
        var frequencyUnit = ""
        var frequencyValue = ""
        // the last non-null value of each attribute key wins
        info.attributeList?.forEach {
            if (it?.attributeKey == "package_frequency_unit") {
                it.attributeValue?.let { value -> frequencyUnit = value }
            }
            if (it?.attributeKey == "package_frequency_value") {
                it.attributeValue?.let { value -> frequencyValue = value }
            }
        }

        // The match ignores case, so "Weekly" also picks the weekly string; any other non-empty
        // unit gives an empty interval, yet the subscription line still shows.
        val deliveryInterval = if (frequencyUnit.equals("weekly", true)) {
            context.getString(R.string.mini_consultation_sub_value_frequency_unit_weekly)
        } else if (frequencyUnit.equals("monthly", true)) {
            context.getString(R.string.mini_consultation_sub_value_frequency_unit_monthly)
        } else {
            ""
        }

        // This is the plural unit word that follows frequencyValue; for example, value "2" with
        // unit weekly gives "2 " followed by the weeks string.
        val frequencyUnitView = if (frequencyUnit.equals("weekly", true)) {
            context.getString(R.string.mini_consultation_sub_value_frequency_unit_weeks)
        } else if (frequencyUnit.equals("monthly", true)) {
            context.getString(R.string.mini_consultation_sub_value_frequency_unit_months)
        } else {
            ""
        }

        // if not subscription, hide the subscription view
        if (frequencyUnit.isEmpty()) {
            subscriptionView.visibility = View.GONE
        } else {
            subscriptionView.visibility = View.VISIBLE
            // The format resource receives the interval text first, then the combined "value unit"
            // text.
            subscriptionView.text = context.getString(
                R.string.mini_consultation_sub_value,
                deliveryInterval,
                "$frequencyValue $frequencyUnitView"
            )
        }

        titleView.text = info.name

        // Quantity and selling unit are joined by a space, and a null field prints as "null".
        descriptionView.text = String.format(
            Locale.US,
            "%s %s",
            info.quantity,
            info.sellingUnit
        )
    }

    fun showOrderItems(
        prescriptions: List<MiniConsultationOrderItem>,
        totalPrescriptionsToShow: Int
    ) {
        // An empty list keeps whatever rows are already shown.
        if (prescriptions.isEmpty()) return

        clearOrderItems()
        renderOrderItems(prescriptions, totalPrescriptionsToShow)
    }

    /**
     * Only views are removed, since this widget keeps no selection state.
     */
    fun clearOrderItems() {
        binding.expandedLayout.removeAllViews()
    }
}
