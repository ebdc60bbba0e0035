/*
 * Fills one country row with its name, its code and a flag image loaded by Picasso, and reports a
 * tap on the row through a callback. The callback is stored on each bind, so taps reach the most
 * recently supplied one.
 */
package com.quadevel.flores.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.quadevel.flores.R
import com.quadevel.flores.databinding.FlSupportCountryViewHolderBinding
import com.quadevel.flores.utils.SupportedCountry
import com.squareup.picasso.Picasso

class SupportCountryViewHolder(
    private val binding: FlSupportCountryViewHolderBinding
) : RecyclerView.ViewHolder(binding.root) {

    private var mCallBack: CountryClickedCallBack? = null

    fun bind(supportedCountry: SupportedCountry, callBack: CountryClickedCallBack) {
        mCallBack = callBack
        binding.tvCountry.text = supportedCountry.name
        binding.tvCountryCode.text = supportedCountry.countryCode
        // fit() sizes the image to the ImageView and centerCrop fills it, cropping any overflow.
        // The placeholder shows until the flag loads.
        Picasso.get().load(supportedCountry.flagUrl).fit()
            .centerCrop().placeholder(R.drawable.ic_country_placeholder).into(binding.ivCountryCode)

        // Each bind replaces the earlier listener, so a recycled row reports the country it was
        // last bound to.
        binding.parentView.setOnClickListener(
            View.OnClickListener { view: View? ->
                if (mCallBack != null) {
                    mCallBack?.onCountrySelected(supportedCountry)
                }
            })
    }

    interface CountryClickedCallBack {
        fun onCountrySelected(supportedCountry: SupportedCountry)
    }
}
