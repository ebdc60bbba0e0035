/*
 * Base view holder whose item layout must contain a view_container view, looked up once when the
 * holder is built.
 */
package com.quadevel.doctor.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.R

open class ConsultationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val viewContainer: View = itemView.findViewById(R.id.view_container)
}
