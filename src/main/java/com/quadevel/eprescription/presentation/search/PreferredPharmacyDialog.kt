/*
 * Shows a floating dialog where the user ticks preferred pharmacies and applies them as a filter.
 * The pharmacy list is held in the companion object and is fetched from the configured delegate
 * only while it is null. Each Result's isPharmacyChecked flag keeps the applied choice between
 * openings. While the dialog is open, row check events add or remove merchant location IDs in
 * filteredMerchantLocIds. Apply writes that set back into the flags and hands it to the listener,
 * and Clear unticks everything. Call setFilterListener before Apply is pressed, or Apply does
 * nothing.
 */
package com.quadevel.eprescription.presentation.search

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.model.PreferredPharmacy

/**
 * This is used for showing dialog of preferred pharmacies
 */
class PreferredPharmacyDialog : AppCompatDialogFragment(), PreferredPharmacyItemView.IFilterItemCheck, View.OnClickListener {
    private var mPPRecyclerView: RecyclerView? = null

    /**
     * This is used for now as to show the list in recyclerview
     */
    private var mAdapter: PPAdapter? = null
    private val filteredMerchantLocIds = HashSet<String>()
    private var mLayoutManager: LinearLayoutManager? = null
    private var mIPPFilterListener: IPPFilterListener? = null

    /**
     * Removes the title bar; requestFeature has to run here, before the dialog's content is set.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.preferred_pharmacy_dialog, container)
        mPPRecyclerView = view.findViewById<RecyclerView>(R.id.rv_preferred_pharmacy)
        view.findViewById<Button>(R.id.btn_apply_filter)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_clear)?.setOnClickListener(this)
        configureWindow()
        setupData()
        return view
    }

    /**
     * Tapping outside cancels without applying, so unapplied ticks are dropped: the next opening
     * rebuilds the ID set from the stored flags.
     */
    private fun configureWindow() {
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog!!.window!!
        window.run {
            setGravity(Gravity.END or Gravity.TOP)
            val params = attributes
            // With END|TOP gravity, these offsets move the dialog 40 px in from the right edge and
            // 100 px down from the top.
            params.x = 40
            params.y = 100
            attributes = params
        }
    }

    private fun syncSelectionState() {
        // A null list returns at once and leaves the flags unchanged.
        for (result in mPreferredFilteredList ?: return) {
            // Makes each flag match the set. For example, set {A} with flags A=false, B=true ends
            // as A=true, B=false.
            if (filteredMerchantLocIds.contains(result.details.merchantLocationId)) {
                result.isPharmacyChecked = true
            } else {
                result.isPharmacyChecked = false
            }
        }
    }

    /**
     * This is used for applying the filter of preferred pharmacies or clearing the selection
     * see [IPPFilterListener.onFilterApplied]
     */
    override fun onClick(v: View) {
        // Without a listener, Apply neither applies nor dismisses, so the dialog stays open.
        if (v.id == R.id.btn_apply_filter && mIPPFilterListener != null) {
            syncSelectionState()
            // The listener receives this dialog's own set field.
            mIPPFilterListener!!.onFilterApplied(filteredMerchantLocIds)
            dismiss()
        } else if (v.id == R.id.tv_clear) {
            clearSelection()
        }
    }

    private fun collectCheckedMerchantIds() {
        filteredMerchantLocIds.clear()
        // Rebuilds the working set from the stored flags. For example, flags true on A and C give
        // {A, C}.
        if (mPreferredFilteredList != null && mPreferredFilteredList!!.isNotEmpty()) {
            for (result in mPreferredFilteredList!!) {
                if (result.isPharmacyChecked) {
                    filteredMerchantLocIds.add(result.details.merchantLocationId)
                }
            }
        }
    }

    private fun clearSelection() {
        filteredMerchantLocIds.clear()
        // Flags are reset directly, so rows redrawn by notifyDataSetChanged show unticked. The
        // unchecked events those rows raise only remove IDs that are already gone. With a null or
        // empty list, nothing is redrawn.
        if (mPreferredFilteredList != null && mPreferredFilteredList!!.isNotEmpty()) {
            for (result in mPreferredFilteredList!!) {
                result.isPharmacyChecked = false
            }
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null && dialog.window != null) {
            // Width comes from pp_filter_dialog_size and height wraps the content; the default
            // window background is replaced with a transparent one.
            dialog.window!!.setLayout(resources.getDimension(R.dimen.pp_filter_dialog_size).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window!!.setGravity(Gravity.END or Gravity.TOP)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * This is setter for [.mIPPFilterListener]
     * see [.mIPPFilterListener]
     * @param IPPFilterListener
     */
    fun setFilterListener(IPPFilterListener: IPPFilterListener?) {
        mIPPFilterListener = IPPFilterListener
    }

    /**
     * Also fires when a checked row is bound, because the item view attaches this listener before
     * setting its checkbox. The set ignores the repeated ID.
     */
    override fun onItemChecked(preferredResult: PreferredPharmacy.Result?, position: Int) {
        if (preferredResult != null) {
            filteredMerchantLocIds.add(preferredResult.details.merchantLocationId)
        }
    }

    /**
     * Only the set changes here; the row's flag is updated on Apply.
     */
    override fun onItemUnchecked(preferredResult: PreferredPharmacy.Result?, position: Int) {
        if (preferredResult != null) {
            filteredMerchantLocIds.remove(preferredResult.details.merchantLocationId)
        }
    }

    /**
     * This is the interface for setting the applied pharmacies in parents
     */
    interface IPPFilterListener {
        fun onFilterApplied(mFilteredIds: HashSet<String>?)
    }

    /**
     * The list must be loaded before the adapter is built, and the ID set is then rebuilt from the
     * flags.
     */
    private fun setupData() {
        loadPreferredPharmacies()
        setupRecyclerView()
        collectCheckedMerchantIds()
    }

    private fun loadPreferredPharmacies() {
        val apotikLiteDelegate = PrescriptionConfig.getInstance().apotikLiteDelegate
        // Because the list is static, a fetched list and its flags persist across dialog
        // instances. The delegate is asked again only while the list is null, and a null delegate
        // or result leaves it null.
        if (mPreferredFilteredList == null) {
            val pharmacy = apotikLiteDelegate?.getPreferredPharmacy()
            mPreferredFilteredList = pharmacy?.resultList
        }
    }

    /**
     * This is used for showing the preferred pharmacies list in the recyclerview
     */
    private fun setupRecyclerView() {
        // With no list, no adapter is created, so the recycler stays empty and Clear skips the
        // adapter refresh.
        if (mPreferredFilteredList != null) {
            mLayoutManager = LinearLayoutManager(activity)
                    .apply {
                        orientation = LinearLayoutManager.VERTICAL
                    }
            mPPRecyclerView?.layoutManager = mLayoutManager
            mAdapter = PPAdapter(mPreferredFilteredList!!, this)
            mPPRecyclerView!!.adapter = mAdapter
        }
    }

    /**
     * The list field is static and exposed to Java as a plain field, so any caller can replace or
     * reset it. Resetting it decides whether the next opening fetches again.
     */
    companion object {
        /**
         * This used for the response of pp search
         */
        @JvmField
        var mPreferredFilteredList: ArrayList<PreferredPharmacy.Result>? = null

        /**
         * Return the instance of this class dialog fragment
         *
         * @return PreferredPharmacyDialog
         */
        fun newInstance(): PreferredPharmacyDialog {
            return PreferredPharmacyDialog()
        }
    }
}
