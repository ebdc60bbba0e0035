/*
 * Backs a spinner with a String list held in its own dataList instead of ArrayAdapter's internal
 * storage, so getItem and getCount are overridden to read that list. The closed spinner draws
 * item_spinner with start-aligned text, and the open dropdown draws actor_spinner, each from a
 * newly inflated view.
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

class SpinnerCustomAdapter(
    context: Context,
    @LayoutRes layout: Int,
) : ArrayAdapter<String>(context, layout) {

    private var dataList: List<String>? = null

    /**
     * Replaces the list reference and tells the spinner to redraw. Until this is first called,
     * getCount reports 0, so no rows are drawn.
     */
    fun setDataList(list: List<String>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): String? {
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
        ViewCompat.requireViewById<TextView>(view, R.id.tv_name).text = data
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val data = dataList?.get(position)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_spinner, parent, false)
        val textView = ViewCompat.requireViewById<TextView>(view, R.id.tv_name)
        textView.gravity = Gravity.START
        textView.text = data
        return view
    }
}
