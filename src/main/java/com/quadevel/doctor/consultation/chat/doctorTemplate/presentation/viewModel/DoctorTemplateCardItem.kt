/*
 * This RelativeLayout card shows one template's shortcut and message and reports taps on it.
 * Construction inflates doctor_template_card_item into the card itself, and onFinishInflate then
 * looks up the text views and the tap target. bindTemplate stores the template and the callback,
 * so a later tap on parent_layout hands that same template back to the callback. bindTemplate
 * writes to lateinit views, so it works only on a card created by XML inflation, after
 * onFinishInflate has run.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.viewModel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.DoctorTemplate

class DoctorTemplateCardItem
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
        // Both stay null until the first bind with a non-null template, so a tap before that does
        // nothing.
        private var doctorTemplate: DoctorTemplate? = null
        private var iTemplateClicked: ITemplateClicked? = null
        private val view: View =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.doctor_template_card_item, this, true)
        private lateinit var parentLayout: RelativeLayout
        private lateinit var tvShortCut: TextView
        private lateinit var tvMessage: TextView

        private fun bindViews() {
            tvShortCut = view.findViewById(R.id.tv_shortcut_name)
            tvMessage = view.findViewById(R.id.tv_message)
            parentLayout = view.findViewById(R.id.parent_layout)
            // The card is its own listener, and onClick tells targets apart by id.
            parentLayout.setOnClickListener(this)
        }

        override fun onFinishInflate() {
            super.onFinishInflate()
            bindViews()
        }

        fun bindTemplate(
            doctorTemplate: DoctorTemplate?,
            iTemplateClicked: ITemplateClicked,
        ) {
            // A null template is ignored: the previous template, callback and texts all stay in
            // place.
            if (doctorTemplate != null) {
                this.iTemplateClicked = iTemplateClicked
                this.doctorTemplate = doctorTemplate
                // A null message or shortcut is shown as empty text.
                tvMessage.text = doctorTemplate.message ?: ""
                tvShortCut.text = doctorTemplate.shortCut ?: ""
            }
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.parent_layout -> {
                    // The callback receives the template stored by the last bind, not one read
                    // back from the text views.
                    iTemplateClicked?.onTemplateClicked(doctorTemplate)
                }
            }
        }

        interface ITemplateClicked {
            fun onTemplateClicked(doctorTemplate: DoctorTemplate?)
        }
    }
