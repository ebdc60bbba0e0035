/*
 * Works like the String spinner adapter but holds PrescriptionComposeConfiguration.Unit items and
 * shows each unit's displayName for the device's country. getView and getDropDownView pick the
 * label the same way; they differ only in layout and text gravity.
 */
package com.quadevel.eprescription.ui.adapters

import androidx.core.view.ViewCompat
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.quadevel.eprescription.R
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import java.util.Locale

class SpinnerUnitCustomAdapter(
    context: Context,
    @LayoutRes layout: Int,
) : ArrayAdapter<PrescriptionComposeConfiguration.Unit>(context, layout) {

    private var dataList: List<PrescriptionComposeConfiguration.Unit>? = null

    /**
     * Until this is called the list is null, so getCount returns 0 and getItem returns null.
     */
    fun setDataList(list: List<PrescriptionComposeConfiguration.Unit>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): PrescriptionComposeConfiguration.Unit? {
        return dataList?.get(position)
    }

    override fun getCount(): Int {
        return dataList?.size ?: return 0
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
    ): View {
        val data = dataList?.get(position)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.actor_spinner, parent, false)
        val textView = ViewCompat.requireViewById<TextView>(view, R.id.tv_name)
        // displayName is looked up by the lower-cased country of the default Locale: a country of
        // "US" looks up "us" and, if that key is missing, falls back to the "default" entry. If
        // neither key exists, or displayName is null, the text is set to null.
        val countryCode = Locale.getDefault().country
        val countryCodeLowerCase = countryCode.lowercase()
        textView.text = data?.displayName?.let {
            if (it.containsKey(countryCodeLowerCase)) {
                it[countryCodeLowerCase]
            } else {
                it["default"]
            }
        }
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val data = dataList?.get(position)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_spinner, parent, false)
        val textView = ViewCompat.requireViewById<TextView>(view, R.id.tv_name)
        textView.gravity = Gravity.START
        // Same country-then-"default" lookup as the dropdown row, so the closed spinner and its
        // open list show matching labels.
        val countryCode = Locale.getDefault().country
        val countryCodeLowerCase = countryCode.lowercase()
        textView.text = data?.displayName?.let {
            if (it.containsKey(countryCodeLowerCase)) {
                it[countryCodeLowerCase]
            } else {
                it["default"]
            }
        }
        return view
    }
}
