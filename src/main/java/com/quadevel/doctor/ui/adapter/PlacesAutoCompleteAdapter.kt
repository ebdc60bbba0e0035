/*
 * Feeds suggestions to an autocomplete field from geocoding results rather than from the
 * ArrayAdapter's own storage. The hosting context must implement IAutoCompleteListener, which
 * reports whether a query is ready, supplies the results, and is told when filtering finds
 * nothing. The filter wraps each result as a PlacePrediction and publishes the list into
 * resultList, which getCount, getItem and getView read from. Rows show only each prediction's full
 * text.
 */
package com.quadevel.doctor.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.style.CharacterStyle
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.google.android.gms.location.places.AutocompletePrediction
import com.quadevel.doctor.R
import com.quadevel.location.data.model.GeoCodeResultApi

class PlacesAutoCompleteAdapter(context: Context) : ArrayAdapter<AutocompletePrediction>(context, R.layout.layout_auto_complete_place_list_item), Filterable {

    /**
     * Stays null until the first non-empty publish, and until then getCount reports 0.
     */
    private var resultList: ArrayList<AutocompletePrediction>? = null
    private val mContext: Context = context
    private val mInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * The cast throws ClassCastException at construction if the context does not implement the
     * interface.
     */
    private val mIAutoCompleteListener: IAutoCompleteListener = context as IAutoCompleteListener

    interface IAutoCompleteListener {
        fun onFilterEmpty()

        fun isQueryReady(): Boolean

        fun getGeoResults(): ArrayList<GeoCodeResultApi.Result>
    }

    override fun getCount(): Int {
        return resultList?.size?:0
    }

    override fun getItem(position: Int): AutocompletePrediction? {
        // Positions at or past the end of the list yield null, which getView turns into empty
        // text.
        if(resultList!=null && position<resultList!!.size){
            return resultList!![position]
        }
        return null
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // Android runs performFiltering on a worker thread, so isQueryReady and
                // getGeoResults are called off the main thread.
                if (constraint != null && mIAutoCompleteListener.isQueryReady()) {
                    val predictions = mIAutoCompleteListener.getGeoResults().mapTo(ArrayList<AutocompletePrediction>()) { PlacePrediction(it) }
                    // Assign the data to the FilterResults
                    filterResults.values = predictions
                    filterResults.count = predictions.size
                } else {
                    // Also called on the worker thread; the results then have a count of 0, so
                    // publishResults takes its invalidate branch.
                    mIAutoCompleteListener.onFilterEmpty()
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null && results.count > 0) {
                    // The safe cast gives null if the values are not an ArrayList, and getCount
                    // then reports 0.
                    @Suppress("UNCHECKED_CAST")
                    resultList =  results.values as? ArrayList<AutocompletePrediction>?
                    notifyDataSetChanged()
                } else {
                    // resultList keeps its earlier contents here; only the attached views are told
                    // that the data is invalid.
                    notifyDataSetInvalidated()
                }
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        // Reuse the recycled row and its cached views when available
        if (convertView == null) {
            view = mInflater.inflate(R.layout.layout_auto_complete_place_list_item, null)
            holder = ViewHolder()
            holder.suggestedAddressTv = view.findViewById(R.id.text_suggested_address)
            view.tag = holder
        } else {
            view = convertView
            // The tag holds the ViewHolder attached when the row was first inflated, so the text
            // view is not looked up again.
            holder = view.tag as ViewHolder
        }

        val item = getItem(position)
        // The StyleSpan is passed as the match style, but PlacePrediction ignores it and returns
        // plain text.
        holder.suggestedAddressTv?.text = item?.getFullText(StyleSpan(Typeface.NORMAL))

        return view
    }

    /** A place the geocoding API found, read as a prediction: its one-line address, own name and area. */
    private class PlacePrediction(private val result: GeoCodeResultApi.Result) : AutocompletePrediction {
        /**
         * A missing address component gives an empty string instead of null for all three text
         * getters.
         */
        override fun getFullText(matchStyle: CharacterStyle?): CharSequence = result.addressComponent?.name.orEmpty()
        override fun getPrimaryText(matchStyle: CharacterStyle?): CharSequence = result.addressComponent?.displayName().orEmpty()
        override fun getSecondaryText(matchStyle: CharacterStyle?): CharSequence = result.addressComponent?.deliveryNote().orEmpty()
        override fun getPlaceId(): String? = result.placeId
        /**
         * The geocoding result carries no place-type codes, so this always returns null.
         */
        override fun getPlaceTypes(): List<Int>? = null
        /**
         * The wrapper is already immutable, so freezing returns the same object and it always
         * reports valid data.
         */
        override fun freeze(): AutocompletePrediction = this
        override fun isDataValid(): Boolean = true
    }

    private class ViewHolder {
        var suggestedAddressTv: TextView? = null
    }
}
