package com.quadevel.eprescription.presentation.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.quadevel.eprescription.R
import com.quadevel.eprescription.model.PreferredPharmacy

class PreferredPharmacyItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private lateinit var tvPPName: TextView

    private lateinit var checkBox: CheckBox

    /**
     * This is used for the position of item clicked
     * in recyclerview at [PPViewHolder]
     */
    private var mPosition = 0

    /**
     * This is used for getting selected data in [.onCheckChanged]
     */
    private var mPreferredPharmacy: PreferredPharmacy.Result? = null

    /**
     * This used for listening events in [.onCheckChanged]
     */
    private var mIFilterItemCheck: IFilterItemCheck? = null

    /**
     * This is used after inflating the xml, initialising the views
     */
    private fun initViews() {
        tvPPName = findViewById(R.id.pp_name)
        checkBox = findViewById(R.id.checkbox)
        // This also fires when bind sets isChecked, but only if the value actually changes.
        checkBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean -> onCheckChanged(this@PreferredPharmacyItemView, buttonView, isChecked) }
    }

    /**
     * This is used for binding the position and data of checked unchecked item
     * see [IFilterItemCheck.onItemChecked] & [IFilterItemCheck.onItemUnchecked]
     * @param preferredPharmacy
     * @param position
     * @param iFilterItemCheck
     */
    fun bind(preferredPharmacy: PreferredPharmacy.Result?, position: Int, iFilterItemCheck: IFilterItemCheck) {
        // These fields must be set before isChecked below. A callback fired by that change then
        // reports the new item and position, not the recycled ones.
        mPreferredPharmacy = preferredPharmacy
        mIFilterItemCheck = iFilterItemCheck
        mPosition = position
        // A null item leaves the previous name and check state on screen.
        if (preferredPharmacy != null) {
            tvPPName.text = preferredPharmacy.details.name
            checkBox.isChecked = preferredPharmacy.isPharmacyChecked
        }
    }

    /**
     * Views are found only here, so this view has to be inflated from XML. Built in code, the
     * lateinit fields are never set.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout's children are attached directly under this RelativeLayout.
        inflater.inflate(R.layout.pp_item_view, this, true)
    }

    companion object {
        /**
         * This is used for the event of changed checked box is clicked
         * @param pharmacyItemView
         * @param buttonView
         * @param isChecked
         */
        private fun onCheckChanged(pharmacyItemView: PreferredPharmacyItemView, buttonView: CompoundButton?, isChecked: Boolean) {
            // Changes are dropped while no listener is bound.
            if (isChecked) {
                if (pharmacyItemView.mIFilterItemCheck != null) {
                    pharmacyItemView.mIFilterItemCheck!!.onItemChecked(pharmacyItemView.mPreferredPharmacy, pharmacyItemView.mPosition)
                }
            } else {
                if (pharmacyItemView.mIFilterItemCheck != null) {
                    pharmacyItemView.mIFilterItemCheck!!.onItemUnchecked(pharmacyItemView.mPreferredPharmacy, pharmacyItemView.mPosition)
                }
            }
        }
    }

    /**
     * This is the interface for getting the event of a item is checked/unchecked
     * @see PreferredPharmacyDialog.onItemChecked
     * @see PreferredPharmacyDialog.onItemUnchecked
     */
    interface IFilterItemCheck {
        fun onItemChecked(result: PreferredPharmacy.Result?, position: Int)
        fun onItemUnchecked(result: PreferredPharmacy.Result?, position: Int)
    }
}
