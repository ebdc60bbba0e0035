package com.quadevel.doctor.template.presentation.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quadevel.doctor.R
import com.quadevel.doctor.template.domain.model.Template

class TemplateItemView @JvmOverloads constructor(context: Context, set: AttributeSet? = null,
                                                 defStyle: Int = 0) : RelativeLayout(context, set, defStyle),
        View.OnClickListener {
    private lateinit var mView: View

    // holds the model type
    private var mTemplate: Template? = null
    private var mPosition: Int = 0
    private lateinit var mTvHeader: TextView
    private lateinit var mTvMessage: TextView
    private var mITemplateCallBacks: ITemplateCallBacks? = null

    init {
        // Inflates during construction, so mView is set before onFinishInflate calls bindViews.
        inflateLayout(context)
    }

    /**
     * inflate the layout
     */
    private fun inflateLayout(context: Context) {
        val layoutInflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true, inflate returns the root passed in, so mView is this view
        // itself.
        mView = layoutInflater.inflate(R.layout.template_item_view, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Views are bound only in onFinishInflate, which runs only when this view is inflated from
        // XML; if it is built in code, bind throws on the uninitialized lateinit text views.
        bindViews()
    }

    /**
     * find and bind all required views
     */
    private fun bindViews() {
        mTvHeader = mView.findViewById(R.id.tv_short_name)
        mTvMessage = mView.findViewById(R.id.tv_message)
        val editImageView = mView.findViewById<ImageView>(R.id.image_edit)
        val deleteImageView = mView.findViewById<ImageView>(R.id.image_delete)
        editImageView.setOnClickListener(this)
        deleteImageView.setOnClickListener(this)

    }

    /**
     * bind the model type with this view
     *
     * @param template the model type
     */
    fun bind(position: Int, template: Template?, callBacks: ITemplateCallBacks) {
        // A null template is ignored completely, so the view keeps the template, position and
        // callbacks from its previous bind.
        template?.let {
            mTemplate = template
            mPosition = position
            mITemplateCallBacks = callBacks

            mTvHeader.text = template.shortCut
            mTvMessage.text = template.message
        }
    }

    /**
     * Clicks before the first non-null bind do nothing because the callbacks are still null.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.image_edit -> {
                // The template passed on may be null, matching the nullable callback parameter.
                mITemplateCallBacks?.onEditClick(mPosition, mTemplate)
            }
            R.id.image_delete -> {
                mITemplateCallBacks?.onDeleteClick(mPosition, mTemplate)
            }
        }
    }

    interface ITemplateCallBacks {
        /**
         * on edit icon clicked
         *
         * @param position the item view position on the list
         * @param model    the current model type
         */
        fun onEditClick(position: Int, model: Template?)

        /**
         * on delete icon clicked
         *
         * @param position the item view position on the list
         * @param model    the current model type
         */
        fun onDeleteClick(position: Int, model: Template?)
    }
}
