/*
 * Card that shows one pharmacy's stock result for an order and lets the user toggle that pharmacy
 * as preferred. The layout is inflated in the constructor, and the child views are looked up in
 * onFinishInflate. bindPreferredPharmacy then fills the texts and selection state from a
 * ProductAvailability.Result. onClick flips that state, writes it back into the same result object
 * and reports it, with the bound position, to the registered callbacks.
 */
package com.quadevel.doctor.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.quadevel.androidcommons.misc.CurrencyFormatter
import com.quadevel.doctor.R
import com.quadevel.doctor.apotiklite.data.remote.ProductAvailability

/**
 * This view will be used to display the pharmacy details in the screen.
 * The user can select the preferred pharmacy with this card.
 */

class PPFulfilmentCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle), View.OnClickListener {

    private lateinit var mTvPPName: TextView
    private lateinit var mTvLocation: TextView
    private lateinit var mTvfulfilment: TextView
    private lateinit var mTvPrice: TextView
    private lateinit var mRgSelected: RadioGroup
    private lateinit var mRbSelected: RadioButton
    private lateinit var mParentView: RelativeLayout
    private var mPreferredPharmacy: ProductAvailability.Result? = null
    /**
     * Mirrors whether the radio button is checked; onClick reads this flag rather than the button,
     * because taps on the parent view toggle too.
     */
    private var mIsRbSelected: Boolean = false
    private var mIPreferredPharmacyCallBacks: IPreferredPharmacyCallBacks? = null
    private var mPosition: Int = 0
    private lateinit var mView : View

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val infService = context.getSystemService (Context.LAYOUT_INFLATER_SERVICE)
        val li : LayoutInflater
        li = infService as LayoutInflater
        // Because attachToRoot is true, inflate returns this card itself, so mView and this are
        // the same view.
        mView = li.inflate (R.layout.pp_fulfilment_card_view, this, true)
    }

    /**
     * This method should be executed to bind the views.
     */
    private fun bindViews() {
        // Only onFinishInflate calls this, so the card must come from XML inflation; if it is
        // built in code, the lateinit views stay unset and binding throws
        // UninitializedPropertyAccessException.
        mRbSelected = mView.findViewById(R.id.rb_pharmacy)
        mTvfulfilment = mView.findViewById(R.id.tv_fulfilment)
        mRgSelected = mView.findViewById(R.id.radio_group)
        mTvPPName = mView.findViewById(R.id.tv_pharmacy_name)
        mTvLocation = mView.findViewById(R.id.tv_location)
        mTvPrice = mView.findViewById(R.id.tv_price)
        mParentView = mView.findViewById(R.id.parent_view)
        // The radio button and the whole card both route to onClick, so a tap anywhere on the card
        // toggles the selection.
        mRbSelected.setOnClickListener(this)
        mParentView.setOnClickListener(this)
    }

    /**
     * This method will be used to bind the data with the card.
     */
    fun bindPreferredPharmacy(preferredPharmacy: ProductAvailability.Result, mPosition: Int,
                              iPreferredPharmacyCallBacks : IPreferredPharmacyCallBacks) {
        mPreferredPharmacy = preferredPharmacy
        mIPreferredPharmacyCallBacks = iPreferredPharmacyCallBacks
        this.mPosition = mPosition
        preferredPharmacy?.let {
            mTvPPName.text = it.name
            mTvLocation.text = it.addressLine
            val availabilityList = it.availabilityList
            // Branches are checked in order, so zero requested with zero available shows the all
            // text, not the none text.
            when {
                it.totalRequestedQuantity == it.totalAvailableQuantity -> mTvfulfilment.text = context.getString(R.string.all_text)
                it.totalAvailableQuantity == 0 -> mTvfulfilment.text = context.getString(R.string.none_text)
                else -> {
                    // Example: with three items of which two are fully available, the text reads
                    // "2 <partial text> 3".
                    var count = 0
                    if (availabilityList != null && availabilityList.isNotEmpty()) {
                        for (result in availabilityList) {
                            if (result.isFullyAvailable()) {
                                ++count
                            }
                        }
                    }
                    // A null list shows zero for both numbers.
                    mTvfulfilment.text = "$count ${context.getString(R.string.partial_delivery_text)} ${availabilityList?.size ?: 0}"
                }
            }
            mTvPrice.text = CurrencyFormatter.format(context.getString(R.string.rp), it.totalPrice)
            // The selection state comes from the result object, so a recycled card rebinds to
            // whatever onClick last stored there.
            if (it.hasPreferredPharmacySelected) {
                mIsRbSelected = true
                // Clears every button in the group before checking this one, so no other button in
                // the group stays checked.
                mRgSelected.clearCheck()
                mRbSelected.isChecked = true
            } else {
                mIsRbSelected = false
                mRbSelected.isChecked = false
            }
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.rb_pharmacy || view.id == R.id.parent_view) {
            // Toggles: if the card is already selected, a tap deselects it; otherwise it selects
            // it.
            if (mIsRbSelected) {
                mIsRbSelected = false
                mRbSelected.isChecked = false
                mPreferredPharmacy?.let {
                    // The flag is written into the shared result before the callback fires, so the
                    // listener sees the new state.
                    it.hasPreferredPharmacySelected = false
                    mIPreferredPharmacyCallBacks?.onPharmacyDeselected(mPosition, it)
                }
            } else {
                mIsRbSelected = true
                mRgSelected.clearCheck()
                mRbSelected.isChecked = true
                mPreferredPharmacy?.let {
                    it.hasPreferredPharmacySelected = true
                    mIPreferredPharmacyCallBacks?.onPharmacySelected(mPosition, it)
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    /**
     * This is the interface to invoke the callbacks to the listener of this view.
     */
    interface IPreferredPharmacyCallBacks {
        fun onPharmacySelected(position: Int, selectedPharmacy: ProductAvailability.Result)
        fun onPharmacyDeselected(position: Int, deselectedPharmacy: ProductAvailability.Result)
    }
}
