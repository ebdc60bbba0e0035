/*
 * Provides a RecyclerView adapter whose row count follows the size of the given speciality list,
 * creating each row from the speciality_item_view layout.
 */
package com.quadevel.eprescription.presentation.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.R

class SearchSpecialistAdapter(
    private val context: Context,
    private val specialityList: List<String>
) : RecyclerView.Adapter<SearchSpecialistAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return specialityList.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // the RecyclerView to attach the row itself.
        val v = LayoutInflater.from(context).inflate(R.layout.speciality_item_view,parent,false)
        return  ViewHolder(v)
    }
}
