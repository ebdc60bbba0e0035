/*
 * Shows a full-screen dialog whose content is drawn in Compose from a parcelable Builder passed in
 * the fragment arguments. onCreateView sizes the window, reads the Builder back from the arguments
 * under BUILDER_KEY, and hands it to CustomDialogComposeView through buildContent. The two button
 * lambdas go back through the companion's dispatch helpers into firePositiveClick and
 * fireNegativeClick. Those forward the click to the Builder's OnClickListener, together with this
 * dialog. The Builder is both the style record the Compose view reads through its getters and the
 * payload carried in the arguments Bundle.
 */
package com.quadevel.androidcommons.widget

import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import com.quadevel.androidcommons.compose.view.CustomDialogComposeView

class CustomDialog : DialogFragment() {

    companion object {
        private const val BUILDER_KEY = "builder"
        /**
         * The class's simple name, "CustomDialog", used as the fragment tag when the dialog is
         * shown.
         */
        val TAG: String = CustomDialog::class.java.simpleName

        /**
         * Renders nothing when builder is null, so a missing or unreadable argument gives an empty
         * dialog window rather than a crash. The first lambda leads to the negative path and the
         * second to the positive path. The listener that gets the click belongs to the same
         * builder the view is drawn from.
         */
        @Composable
        @Suppress("DEPRECATION")
        private fun buildContent(builder: Builder?, dialog: CustomDialog) {
            builder?.let {
                CustomDialogComposeView(
                    builder = it,
                    // Button Click Listeners
                    {
                        dispatchNegativeClick(
                            dialog,
                            builder
                        )
                    },
                    { dispatchPositiveClick(dialog, builder) }
                )
            }
        }

        /**
         * These helpers let the composable, which lives in the companion, reach the instance's
         * private fire methods.
         */
        private fun dispatchPositiveClick(dialog: CustomDialog, builder: Builder?) {
            dialog.firePositiveClick(builder)
        }

        private fun dispatchNegativeClick(dialog: CustomDialog, builder: Builder?) {
            dialog.fireNegativeClick(builder)
        }
    }

    /**
     * Returns early when there is no builder or no listener; otherwise it calls onPositiveClick
     * with this fragment. Nothing in this class dismisses the dialog after a click, so closing it
     * is up to the listener.
     */
    private fun firePositiveClick(builder: Builder?) {
        if (builder == null || builder.getOnClickListener() == null) {
            return
        }
        builder.getOnClickListener()?.onPositiveClick(this)
    }

    /**
     * Mirrors firePositiveClick for the negative button, with the same early return on a null
     * builder or null listener.
     */
    private fun fireNegativeClick(builder: Builder?) {
        if (builder == null || builder.getOnClickListener() == null) {
            return
        }
        builder.getOnClickListener()?.onNegativeClick(this)
    }

    /**
     * Runs from onCreateView, after DialogFragment has created the dialog but before the dialog
     * receives the returned view. requestFeature must be called before content is set on the
     * window, so this order matters. The safe calls turn both steps into no-ops when the fragment
     * has no dialog, as when it is used as an embedded fragment.
     */
    private fun setupWindow() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @Suppress("DEPRECATION")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setupWindow()

        // API 33 added the typed getParcelable; older levels use the untyped, deprecated overload,
        // which the Suppress above covers. Either way the result is null when there are no
        // arguments or no entry under BUILDER_KEY.
        val builder: Builder? =  if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(BUILDER_KEY, Builder::class.java)
        }
        else {
            arguments?.getParcelable(BUILDER_KEY)
        }

        // Returns a null view when the fragment has no context. The composition is disposed when
        // the fragment's view lifecycle is destroyed, which fits a view that is recreated on each
        // onCreateView.
        return context?.let {
            ComposeView(it).apply {
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    buildContent(
                        builder,
                        this@CustomDialog
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Holds all the texts, colour and drawable resource IDs and flags that the Compose view reads
     * through the getters below. The defaults are framework resource IDs, not packed colour
     * values. Only the listener is kept outside the parcel.
     */
    class Builder : Parcelable {
        private var onClickListener: OnClickListener? = null
        private var title: String? = ""
        private var messageLine1: String? = ""
        private var messageLine2: String? = ""
        private var positiveButtonText: String? = ""
        private var negativeButtonText: String? = ""
        private var titleColor: Int = android.R.color.black
        private var messageLine1Color: Int = android.R.color.black
        private var messageLine2Color: Int = android.R.color.black
        private var positiveButtonTextColor: Int = android.R.color.white
        private var negativeButtonTextColor: Int = android.R.color.white
        private var positiveButtonBackgroundColor: Int = android.R.color.holo_blue_light
        private var positiveButtonBackground: Int = android.R.drawable.list_selector_background
        private var negativeButtonBackgroundColor: Int = android.R.color.holo_blue_light
        private var negativeButtonBackground: Int = android.R.drawable.list_selector_background
        private var dialogBackgroundColor: Int = android.R.color.white
        private var cancelledOnTouchOutside: Boolean = true
        private var dialogIconRes: Int = 0

        constructor()

        /**
         * Reads in exactly the order writeToParcel writes: five strings, eleven ints, then one
         * byte. Adding, removing or reordering a field means changing both methods together, or
         * every later value lands in the wrong field.
         */
        protected constructor(parcel: Parcel) {
            this.title = parcel.readString()
            this.messageLine1 = parcel.readString()
            this.messageLine2 = parcel.readString()
            this.positiveButtonText = parcel.readString()
            this.negativeButtonText = parcel.readString()
            this.dialogIconRes = parcel.readInt()
            this.titleColor = parcel.readInt()
            this.messageLine1Color = parcel.readInt()
            this.messageLine2Color = parcel.readInt()
            this.positiveButtonTextColor = parcel.readInt()
            this.negativeButtonTextColor = parcel.readInt()
            this.positiveButtonBackgroundColor = parcel.readInt()
            this.positiveButtonBackground = parcel.readInt()
            this.negativeButtonBackgroundColor = parcel.readInt()
            this.negativeButtonBackground = parcel.readInt()
            this.dialogBackgroundColor = parcel.readInt()
            // Any non-zero byte reads as true, while writeToParcel only ever writes 1 or 0.
            this.cancelledOnTouchOutside = parcel.readByte().toInt() != 0
        }

        fun getDialogBackgroundColor(): Int {
            return dialogBackgroundColor
        }

        fun getDialogIconRes(): Int {
            return dialogIconRes
        }

        fun getMessageLine1(): String? {
            return messageLine1
        }

        fun getMessageLine2(): String? {
            return messageLine2
        }

        fun getNegativeButtonBackground(): Int {
            return negativeButtonBackground
        }

        fun getNegativeButtonBackgroundColor(): Int {
            return negativeButtonBackgroundColor
        }

        fun getNegativeButtonText(): String? {
            return negativeButtonText
        }

        fun getNegativeButtonTextColor(): Int {
            return negativeButtonTextColor
        }

        fun getOnClickListener(): CustomDialog.OnClickListener? {
            return onClickListener
        }

        fun getPositiveButtonBackground(): Int {
            return positiveButtonBackground
        }

        fun getPositiveButtonBackgroundColor(): Int {
            return positiveButtonBackgroundColor
        }

        fun getPositiveButtonText(): String? {
            return positiveButtonText
        }

        fun getPositiveButtonTextColor(): Int {
            return positiveButtonTextColor
        }

        fun getTitle(): String? {
            return title
        }

        fun getTitleColor(): Int {
            return titleColor
        }

        /**
         * Strings may be null; writeString records the null and readString returns null again.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.title)
            dest.writeString(this.messageLine1)
            dest.writeString(this.messageLine2)
            dest.writeString(this.positiveButtonText)
            dest.writeString(this.negativeButtonText)
            dest.writeInt(this.dialogIconRes)
            dest.writeInt(this.titleColor)
            dest.writeInt(this.messageLine1Color)
            dest.writeInt(this.messageLine2Color)
            dest.writeInt(this.positiveButtonTextColor)
            dest.writeInt(this.negativeButtonTextColor)
            dest.writeInt(this.positiveButtonBackgroundColor)
            dest.writeInt(this.positiveButtonBackground)
            dest.writeInt(this.negativeButtonBackgroundColor)
            dest.writeInt(this.negativeButtonBackground)
            dest.writeInt(this.dialogBackgroundColor)
            dest.writeByte(if (this.cancelledOnTouchOutside) 1.toByte() else 0.toByte())
        }

        /**
         * No file descriptors are written, so the content flags are 0.
         */
        override fun describeContents(): Int = 0

        /**
         * Named CREATOR so the Parcelable machinery finds it as the static creator field when it
         * unparcels a Builder from the arguments.
         */
        companion object CREATOR : Parcelable.Creator<Builder> {
            override fun createFromParcel(parcel: Parcel): Builder {
                return Builder(parcel)
            }

            override fun newArray(size: Int): Array<Builder?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Both callbacks receive the CustomDialog that fired them, passed in from firePositiveClick or
     * fireNegativeClick.
     */
    interface OnClickListener {
        /** Called when the positive button is clicked on the dialog */
        fun onPositiveClick(dialog: CustomDialog?)

        /** Called when the negative button is clicked on the dialog  */
        fun onNegativeClick(dialog: CustomDialog?)
    }
}
