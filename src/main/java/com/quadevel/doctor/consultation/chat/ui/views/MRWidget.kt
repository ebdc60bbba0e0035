/*
 * Renders PrescriptionInfo rows under a loading header and tracks which rows the user has checked.
 * Callers set a listener, then call showPrescriptions or loadPrescriptions. Each call with a
 * non-empty list first clears the old rows and selected ids, then inflates one row per shown
 * prescription into expandedLayout. Rows with instructions get a checkbox that adds or removes its
 * listing id in listOfIds, and each change sends a copy of that set to the listener. The isHistory
 * and isProductRecommendation flags are stored on each load and read while the rows are built.
 */
package com.quadevel.doctor.consultation.chat.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.WidgetMrDoctorBinding
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.util.Utils
import java.util.Locale

class MRWidget(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Holds the listing ids of checked rows. clearPrescriptions empties it along with the rows.
     */
    private val listOfIds = mutableSetOf<String>()
    /**
     * When true, the detail line shows dosageQuantityUnit instead of quantity.
     */
    private var isHistory = false
    /**
     * When true, the title's compound drawables are removed on every row.
     */
    private var isProductRecommendation = false

    lateinit var binding: WidgetMrDoctorBinding
    private var mListener: OnClickListener? = null

    init {
        initBinding()
    }

    fun setListener(listener: OnClickListener) {
        mListener = listener
    }

    fun showPrescriptions(
        prescriptions: List<PrescriptionInfo>,
        totalPrescriptionsToShow: Int,
        isProductRecommendation: Boolean = false
    ) {
        // isHistory is fixed to false here, so detail lines show quantity.
        loadPrescriptions(
            prescriptions = prescriptions,
            isHistory = false,
            totalPrescriptionsToShow = totalPrescriptionsToShow,
            isProductRecommendation = isProductRecommendation
        )
    }

    fun loadPrescriptions(
        prescriptions: List<PrescriptionInfo>,
        isHistory: Boolean,
        totalPrescriptionsToShow: Int,
        isProductRecommendation: Boolean
    ) {
        // Both flags are stored before the empty check, so even an empty call changes how later
        // rows are built.
        this.isHistory = isHistory
        this.isProductRecommendation = isProductRecommendation

        // An empty list keeps the existing rows and selections instead of clearing them.
        if (prescriptions.isEmpty()) return

        // Clearing first stops rows from stacking up across calls and resets the selected ids to
        // match the new rows.
        clearPrescriptions()
        renderPrescriptions(prescriptions, totalPrescriptionsToShow)
    }

    private fun initBinding() {
        binding = WidgetMrDoctorBinding.inflate(LayoutInflater.from(context), this, true)
        // The shimmer stays until renderPrescriptions receives a positive count.
        binding.medicineWidgetHeaderShimmer.showLoading()
    }

    private fun renderPrescriptions(prescriptions: List<PrescriptionInfo>, totalPrescriptionsToShow: Int) {
        // With a count of zero or less, the shimmer stays visible and no rows are added.
        if (totalPrescriptionsToShow > 0) {
            binding.medicineWidgetHeaderShimmer.hideLoading()
        }
        // take stops at the list size; the trimmed list is used only for the debug log.
        val prescriptionsToShow = prescriptions.take(totalPrescriptionsToShow)
        Utils.logWrongPrescriptionDebug(
            MRWidget::class.java.simpleName,
            "setLayouts",
            "totalPrescriptionsToShow: $totalPrescriptionsToShow | prescriptions: ${
                prescriptionsToShow.joinToString(" || ") {
                    describePrescription(it)
                }
            }"
        )
        for (i in 0 until totalPrescriptionsToShow) {
            val prescription = prescriptions[i]
            addItemView(prescription, binding.expandedLayout, listOfIds)
        }
    }

    private fun describePrescription(p: PrescriptionInfo): CharSequence =
        "productName=${p.productName} productKey=${p.productKey} productId=${p.productId} listingId=${p.listingId} productType=${p.productType} quantity=${p.quantity} dosageQuantityUnit=${p.dosageQuantityUnit} sellingUnit=${p.sellingUnit}"

    private fun addItemView(info: PrescriptionInfo?, contentLayout: LinearLayout, list: MutableSet<String>) {
        // The row is inflated without a parent and then attached by addView.
        val itemView = View.inflate(context, R.layout.widget_mr_item_view_doctor, null)
        contentLayout.addView(itemView)
        val titleView = itemView.findViewById<TextView>(R.id.presName)
        val descriptionView = itemView.findViewById<TextView>(R.id.presDetail)
        val checkBox = itemView.findViewById<CheckBox>(R.id.presCheckBox)
        titleView.text = info?.productName
        if (isProductRecommendation) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        if (info?.isInstructionsAvailable == true) {
            checkBox.visibility = View.VISIBLE
            // The old listener is removed before the initial state is set, so setting it in code
            // does not fire the selection callback.
            checkBox.setOnCheckedChangeListener(null)
            // The initial check comes from the config flag and is false when any link in the chain
            // is null.
            val isChecked = PrescriptionConfig.getInstance().composeConfigInfo
                ?.prescriptionComposeConfiguration?.isUsageInstructionEnabled == true
            checkBox.isChecked = isChecked
            // The initial selection is recorded in a posted task and reported once; if the box is
            // unchecked before the task runs, nothing is added.
            checkBox.post {
                if (checkBox.isChecked) {
                    // A null listing id is stored as an empty string, and because this is a set,
                    // rows sharing an id share one entry, so unchecking either row removes it.
                    list.add(info.listingId ?: "")
                    mListener?.onSelectionChanged(list.toList())
                }
            }
            checkBox.setOnCheckedChangeListener { _, isItChecked ->
                if (isItChecked) {
                    list.add(info.listingId ?: "")
                } else {
                    list.remove(info.listingId ?: "")
                }

                // The listener gets a fresh list copy, not the live set.
                mListener?.onSelectionChanged(list.toList())
            }
        }
        if (isHistory) {
            // For example, dosageQuantityUnit "2" and sellingUnit "Tablet" give "2 Tablet"; a null
            // field prints as "null".
            descriptionView.text = String.format(
                Locale.US,
                "%s %s",
                info?.dosageQuantityUnit,
                info?.sellingUnit
            )
        } else {
            descriptionView.text = String.format(
                Locale.US,
                "%s %s",
                info?.quantity,
                info?.sellingUnit
            )
        }
    }

    /**
     * Also called by loadPrescriptions before each render; it drops both the row views and the
     * tracked ids.
     */
    fun clearPrescriptions() {
        binding.expandedLayout.removeAllViews()
        listOfIds.clear()
    }

    interface OnClickListener {
        /**
         * Receives every listing id currently selected across all rows.
         */
        fun onSelectionChanged(itemToDispense: List<String>)
    }
}
