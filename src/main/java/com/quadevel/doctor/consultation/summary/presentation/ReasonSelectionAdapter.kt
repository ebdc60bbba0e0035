/*
 * Shows the rejection reasons as a single-choice radio list and reports the choice to two
 * listeners. The adapter-level checkedPosition is shared by every ViewHolder. Each bind reads it
 * to draw its icon, and a row click updates it and calls notifyItemChanged so the previously
 * checked row is redrawn unchecked. The last reason acts as a free-text option: clicking it
 * reveals an EditText. A TextWatcher on that box checks each edit against MIN_LENGTH and
 * MAX_LENGTH and reports the typed text, or zero and an empty string while it is out of range.
 */
package com.quadevel.doctor.consultation.summary.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.summary.data.MedicineReviewRejectionReasons

/**
 * Both bounds are inclusive in validateOtherReason: 19 characters fails, 20 and 200 pass, and 201
 * fails.
 */
const val MIN_LENGTH = 20
const val MAX_LENGTH = 200

class ReasonSelectionAdapter(private val context: Context,
                             val reasons: List<MedicineReviewRejectionReasons>,
                             val listener: OnCancellationReasonSelectedListener,
                             private val otherListener: OnOtherCancellationReasonSelectedListener
) : RecyclerView.Adapter<ReasonSelectionAdapter.ViewHolder>() {

    /**
     * A value of -1 means nothing is chosen yet, so bind draws every row unchecked. Only a row
     * click changes this value.
     */
    var checkedPosition = -1

    interface OnCancellationReasonSelectedListener{
        fun onReasonSelected(reason: String, id: Int)
    }

    interface OnOtherCancellationReasonSelectedListener{
        fun onOtherReasonSelected(timeTaken: Int, reason: String, otherReason: String)
    }

    /**
     * Returns the default field when LangUtil reports the English version, and the id field
     * otherwise. Both listeners receive this same string.
     */
    fun getLocalizedReason(reason: MedicineReviewRejectionReasons): String {
        return if (LangUtil.isEnglishVersion(context)) reason.default else reason.id
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        private val reasonText: TextView = itemView.findViewById(R.id.reason_text)
        private val otherReasonSubText: EditText = itemView.findViewById(R.id.otherReasonTextBox)
        private val otherReasonErrorText: TextView = itemView.findViewById(R.id.otherReasonErrorTextView)
        private val icon: ImageView = itemView.findViewById(R.id.reason_icon)
        /**
         * Holds the watcher attached by the last click on the "other" row, so it can be detached
         * before a replacement is added. Without this, watchers would pile up and each would fire
         * the callback on every keystroke.
         */
        private var otherReasonWatcher: TextWatcher? = null

        /**
         * Every bind hides the text box and error text. They become visible only through the click
         * handler below.
         */
        fun bind(position: Int){
            if(checkedPosition == -1)
                icon.setBackgroundResource(com.quadevel.eprescription.R.drawable.radio_button_unchecked_green_white)
            else{
                if(checkedPosition == position)
                    icon.setBackgroundResource(com.quadevel.eprescription.R.drawable.radio_button_checked_green_white)
                else
                    icon.setBackgroundResource(com.quadevel.eprescription.R.drawable.radio_button_unchecked_green_white)
            }

            val rowItem: MedicineReviewRejectionReasons = reasons[position]
            reasonText.text = getLocalizedReason(rowItem)
            otherReasonSubText.visibility = View.GONE
            otherReasonErrorText.visibility = View.GONE
            otherReasonSubText.isFocusableInTouchMode = true

            // The clicked row paints its own icon checked at once, without waiting for a rebind.
            itemView.setOnClickListener{
                icon.setBackgroundResource(com.quadevel.eprescription.R.drawable.radio_button_checked_green_white)
                // Clicking the row that is already checked skips all state changes, but the
                // listener call at the end still fires.
                if(checkedPosition != position){
                    bindingAdapter?.notifyItemChanged(checkedPosition)
                    checkedPosition = position
                    // The last reason is the free-text "other" option
                    if(checkedPosition == reasons.size - 1){
                        otherReasonSubText.visibility = View.VISIBLE
                        otherReasonErrorText.visibility = View.VISIBLE
                        otherReasonSubText.requestFocus()
                        // The old watcher is removed and the box cleared before the new watcher is
                        // attached. As a result, clearing the text reaches no watcher, and the box
                        // starts empty each time the option is chosen.
                        otherReasonWatcher?.let { otherReasonSubText.removeTextChangedListener(it) }
                        otherReasonSubText.text.clear()
                        otherReasonWatcher = object:TextWatcher{
                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {
                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                // For example, 25 typed characters report (25, reason, text). Ten
                                // characters report (0, reason, "") and leave the minimum-length
                                // message showing.
                                if(s != null && validateOtherReason(s.length, otherReasonErrorText, otherReasonSubText))
                                    otherListener.onOtherReasonSelected(s.length, getLocalizedReason(reasons[position]), s.toString())
                                else
                                    otherListener.onOtherReasonSelected(0, getLocalizedReason(reasons[position]), "")
                            }

                            override fun afterTextChanged(s: Editable?) {
                            }
                        }.also { otherReasonSubText.addTextChangedListener(it) }
                    }
                    else{
                        otherReasonErrorText.visibility = View.GONE
                        otherReasonSubText.visibility = View.GONE
                    }
                }
                // By this point checkedPosition equals position, so the id passed is the clicked
                // row's index.
                listener.onReasonSelected(getLocalizedReason(reasons[position]), checkedPosition)
            }
        }

        /**
         * Styles the error label and box border for each length band. Below the minimum it shows
         * the min message in the neutral colour with a grey border. Above the maximum it shows the
         * max message in red with a red border. In range it clears the message. It returns true
         * only for lengths within MIN_LENGTH..MAX_LENGTH.
         */
        private fun validateOtherReason(length: Int, errorTextView: TextView, otherReasonTextBox: EditText): Boolean {
            when {
                length < MIN_LENGTH -> {
                    errorTextView.text = context.getString(R.string.other_reason_min_error_message)
                    errorTextView.setTextColor(ResourceUtil.getColor(context, com.quadevel.androidcommons.R.color.color_333333))
                    otherReasonTextBox.background = ResourceUtil.getDrawable(context, R.drawable.bg_rounded_rectangle_grey_border)
                    return false
                }
                length > MAX_LENGTH -> {
                    errorTextView.text = context.getString(R.string.other_reason_max_error_message)
                    errorTextView.setTextColor(ResourceUtil.getColor(context, R.color.red_color))
                    otherReasonTextBox.background = ResourceUtil.getDrawable(context, R.drawable.bg_rounded_rectangle_red)
                    return false
                }
                else -> {
                    errorTextView.text = ""
                    errorTextView.setTextColor(ResourceUtil.getColor(context, com.quadevel.androidcommons.R.color.color_333333))
                    otherReasonTextBox.background =
                        ResourceUtil.getDrawable(context, R.drawable.bg_rounded_rectangle_grey_border)
                    return true
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.reason_item, parent, false)
        return ViewHolder(v)

    }

    /**
     * The bind-time position is captured by the click listener and watcher closures, which is why
     * the lint check is suppressed here.
     */
    override fun onBindViewHolder(singleViewHolder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        singleViewHolder.bind(position)
    }

    override fun getItemCount(): Int {
        return reasons.size
    }

    override fun getItemId(position: Int): Long = position.toLong()
    /**
     * Returning the position as the view type gives every row its own type, so RecyclerView never
     * reuses one row's holder for a different position.
     */
    override fun getItemViewType(position: Int): Int = position
}
