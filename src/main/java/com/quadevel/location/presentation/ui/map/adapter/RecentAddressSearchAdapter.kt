/*
 * Renders a mixed list of address entries in a RecyclerView, picking one of four row kinds from
 * each item's addressType string. getItemViewType maps that string to an int, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills the row and sets a click
 * handler that logs an analytics event and passes the item to the optional listener. The list is
 * the only shared state. It is replaced only through setData, which redraws every row, and while
 * no list is set the adapter shows zero rows.
 */
package com.quadevel.location.presentation.ui.map.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.location.R
import com.quadevel.location.analytics.AnalyticsLogger
import com.quadevel.location.presentation.model.AddressBookItem
import timber.log.Timber
import java.util.Locale

/**
 * The listener may be null. Clicks then still log analytics, but no one is told which item was
 * picked.
 */
class RecentAddressSearchAdapter(
    private val context: Context,
    private val listener: IAddressBookItemListener?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Returned for any addressType other than the three known strings, and for a null item. It
     * reaches the else branch of onCreateViewHolder.
     */
    private val VIEW_TYPE_EMPTY = -1
    private val VIEW_TYPE_SAVED_ADDRESS = 1
    private val VIEW_TYPE_RECENT_ADDRESS = 2
    /**
     * With this value the four view types stay distinct: -1, 0, 1 and 2.
     */
    private var VIEW_TYPE_CURRENT_ADDRESS = 0
    /**
     * Null until setData is called, and getItemCount counts null as zero rows.
     */
    private var addressBookList: MutableList<AddressBookItem>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every branch of the when below, including else, assigns viewHolder, so it is always set
        // before the return.
        lateinit var viewHolder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(context)
        when (viewType) {
            VIEW_TYPE_CURRENT_ADDRESS -> {
                // Current-location rows reuse the saved-address layout. The bind step then
                // overrides its label text, colour and icon.
                val currentAddressView = inflater.inflate(R.layout.layout_saved_address_item_view, parent, false)
                viewHolder = CurrentAddressViewHolder(currentAddressView)
            }
            VIEW_TYPE_SAVED_ADDRESS -> {
                val savedAddressView = inflater.inflate(R.layout.layout_saved_address_item_view, parent, false)
                viewHolder = SavedAddressViewHolder(savedAddressView)
            }
            VIEW_TYPE_RECENT_ADDRESS -> {
                val recentSearchView = inflater.inflate(R.layout.layout_recent_search_hd_location_item, parent, false)
                viewHolder = RecentAddressViewHolder(recentSearchView)
            }
            else -> {
                val emptyItemView = inflater.inflate(R.layout.empty_item_view, parent, false)
                viewHolder = EmptyItemViewHolder(emptyItemView)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Fields of the item are read with safe calls, so a null item binds empty text and hides
        // the note.
        val addressBookItem = addressBookList?.get(position)
        when (holder) {
            is EmptyItemViewHolder -> {
                Timber.d("Empty view in save/recent address suggestion adaptor")
            }
            is CurrentAddressViewHolder -> {
                holder.addressLabelTv.text = context.getString(R.string.your_current_location)
                holder.addressLabelTv.setTextColor(ContextCompat.getColor(context, R.color.select_on_map_red))
                holder.iconAddress.setImageResource(R.drawable.ic_current_location_arrow)
                holder.fullAddressTv.text = addressBookItem?.fullAddress
                // TextUtils.isEmpty is true for both null and "", so either one hides the note
                // row. For example, note "" gives GONE.
                if (!TextUtils.isEmpty(addressBookItem?.note)) {
                    holder.addressNoteTv.visibility = View.VISIBLE
                    holder.addressNoteTv.text = addressBookItem?.note ?: null
                } else {
                    holder.addressNoteTv.visibility = View.GONE
                }
                // Each bind sets a new click listener that captures this bind's item, so a
                // recycled holder always reports its current item.
                holder.savedAddressItemContainer.setOnClickListener {
                    listener?.onAddressBookItemSelected(addressBookItem)
                    AnalyticsLogger.getInstance().trackAddressClicked("use_current_location")
                }
            }
            is SavedAddressViewHolder -> {
                holder.fullAddressTv.text = addressBookItem?.fullAddress
                // Labels match case-insensitively, and "Work" and "Office" share one icon and
                // text. A label outside these four clears both the icon and the label text.
                when (addressBookItem?.label?.lowercase(Locale.ROOT)) {
                    "Home".lowercase() -> {
                        holder.iconAddress.setImageResource(R.drawable.ic_home_disabled)
                        holder.addressLabelTv.text = context.getText(R.string.address_home)
                    }
                    "Work".lowercase(), "Office".lowercase() -> {
                        holder.iconAddress.setImageResource(R.drawable.ic_work_disabled)
                        holder.addressLabelTv.text = context.getText(R.string.address_work)
                    }
                    "Other".lowercase() ->{
                        holder.iconAddress.setImageResource(R.drawable.ic_star_disabled)
                        holder.addressLabelTv.text = context.getText(R.string.address_others)
                    }
                    else -> {
                        holder.iconAddress.setImageDrawable(null)
                        holder.addressLabelTv.text = null
                    }
                }
                // Saved rows always get this label colour, whichever label branch matched above.
                holder.addressLabelTv.setTextColor(ContextCompat.getColor(context, R.color.gunmetal))
                if (!TextUtils.isEmpty(addressBookItem?.note)) {
                    holder.addressNoteTv.visibility = View.VISIBLE
                    holder.addressNoteTv.text = addressBookItem?.note ?: null
                } else {
                    holder.addressNoteTv.visibility = View.GONE
                }
                holder.savedAddressItemContainer.setOnClickListener {
                    // The event name is the raw label in lower case, so "Office" logs "office",
                    // not the shared work text. A null label logs nothing, but the listener is
                    // still notified.
                    addressBookItem?.label?.let {
                        AnalyticsLogger.getInstance().trackAddressClicked(it.lowercase(Locale.ROOT))
                    }
                    listener?.onAddressBookItemSelected(addressBookItem)
                }
            }
            is RecentAddressViewHolder -> {
                holder.recentAddressSearch.text = addressBookItem?.fullAddress
                if (!TextUtils.isEmpty(addressBookItem?.note)) {
                    holder.deliveryNotes.visibility = View.VISIBLE
                    holder.deliveryNotes.text = addressBookItem?.note ?: null
                } else {
                    holder.deliveryNotes.visibility = View.GONE
                }
                // Recent rows log a fixed event name before notifying the listener.
                holder.addressContainer.setOnClickListener {
                   AnalyticsLogger.getInstance().trackAddressClicked("past_transaction_address")
                    listener?.onAddressBookItemSelected(addressBookItem)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return addressBookList?.size ?: 0
    }

    /**
     * Matching is exact and case-sensitive. For example, "saved_address" returns 1 and gets a
     * SavedAddressViewHolder, while "Saved_Address" returns -1 and shows the empty layout. A null
     * list or null item also gives -1.
     */
    override fun getItemViewType(position: Int): Int {
        val addressBookItem = addressBookList?.get(position)
        when (addressBookItem?.addressType) {
            "current_address" -> return VIEW_TYPE_CURRENT_ADDRESS
            "saved_address" -> return VIEW_TYPE_SAVED_ADDRESS
            "recent_address" -> return VIEW_TYPE_RECENT_ADDRESS
            else -> return VIEW_TYPE_EMPTY
        }
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list appear
     * only after another notify. Passing null clears the adapter to zero rows, and
     * notifyDataSetChanged rebinds every visible row.
     */
    fun setData(data: MutableList<AddressBookItem>?) {
        addressBookList?.let {
            addressBookList = null
        }
        addressBookList = data
        notifyDataSetChanged()
    }

    /**
     * Receives the row's item, which may be null if the bound item was null.
     */
    interface IAddressBookItemListener {
        fun onAddressBookItemSelected(addressBookItem: AddressBookItem?)
    }

    /**
     * Holds the fallback layout for unknown address types. Binding it only writes a debug log.
     */
    class EmptyItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Uses the same view ids as SavedAddressViewHolder because both inflate the same layout file.
     */
    class CurrentAddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val addressLabelTv = itemView.findViewById<TextView>(R.id.addressLabelTv)
        val fullAddressTv = itemView.findViewById<TextView>(R.id.fullAddressTv)
        val addressNoteTv = itemView.findViewById<TextView>(R.id.addressNoteTv)
        val savedAddressItemContainer = itemView.findViewById<LinearLayout>(R.id.savedAddressItemView)
        val iconAddress = itemView.findViewById<ImageView>(R.id.iconAddress)
    }

    class SavedAddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val addressLabelTv = itemView.findViewById<TextView>(R.id.addressLabelTv)
        val fullAddressTv = itemView.findViewById<TextView>(R.id.fullAddressTv)
        val addressNoteTv = itemView.findViewById<TextView>(R.id.addressNoteTv)
        val savedAddressItemContainer = itemView.findViewById<LinearLayout>(R.id.savedAddressItemView)
        val iconAddress = itemView.findViewById<ImageView>(R.id.iconAddress)
    }

    /**
     * Looks up ids from the recent-search layout, which differ from the saved-address ids.
     */
    class RecentAddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recentAddressSearch = itemView.findViewById<TextView>(R.id.recent_address_search_text)
        val deliveryNotes = itemView.findViewById<TextView>(R.id.delivery_note_tv)
        val addressContainer =
            itemView.findViewById<LinearLayout>(R.id.recent_address_search_item_container)
    }
}
