/*
 * Shows a bottom-sheet dialog whose content is a Compose screen. The dialog is configured through
 * the nested Builder, whose values the secondary constructor copies into private fields. Once the
 * dialog is shown, onCreateDialog makes the sheet container transparent, expands it, and applies
 * the cancelable flag. onCreateView packs the stored fields into a GenericBottomSheetData, putting
 * empty strings and an empty Bundle in place of nulls, and passes it to GenericBottomSheet
 * together with a dismiss action. The show helpers do nothing when the target FragmentManager has
 * already saved its state, because committing the show transaction at that point would throw.
 */
package com.quadevel.androidcommons.bottomSheet

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.compose.GenericBottomSheet

public class GenericBottomSheetDialogFragment() : BottomSheetDialogFragment() {

    /**
     * This class never calls these methods itself. It only forwards the listener set on the
     * Builder into the Compose data as its callback.
     */
    public interface ICallback {
        public fun onResult(tag: Int, result: Bundle?)

        public fun onDismiss(requestCode: Int)
    }

    private var isDialogCancelable = true
    /**
     * -1 means no image was set through the Builder. It is passed unchanged as imageRes.
     */
    private var messageImageDrawable = -1
    private var mTitle: String? = null
    private var message: String? = null
    private var mPosBtnText: String? = null
    private var mNegBtnText: String? = null
    /**
     * Defaults to 0 when setRequestCode is never called. It is forwarded as requestCode to the
     * Compose content.
     */
    private var mRequestCode = 0
    private var mBundle: Bundle? = null
    private var mListener: ICallback? = null

    /**
     * Copies every Builder field once. Builder setters called after build() do not reach this
     * instance, although mBundle refers to the same Bundle object the Builder held.
     */
    @SuppressLint("ValidFragment")
    public constructor(builder: Builder) : this() {
        mTitle = builder.mTitle
        message = builder.message
        mPosBtnText = builder.mPosBtnText
        mNegBtnText = builder.mNegBtnText
        mRequestCode = builder.mRequestCode
        isDialogCancelable = builder.cancelable
        mBundle = builder.mBundle
        messageImageDrawable = builder.messageImageDrawable
        mListener = builder.mListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs each time the dialog is shown. It looks up the Material container by its library id
        // and styles that view rather than the Compose content.
        dialog.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog).findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet,
            )
            // If the container id is not found, the background and expansion steps are skipped,
            // but cancelability is still applied below.
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(Color.TRANSPARENT)
                val behaviour = BottomSheetBehavior.from(bottomSheet)
                // Forces the full-height state on every show instead of the behaviour's initial
                // state.
                behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            }
            // Called on the fragment, which also updates its dialog. With false, back presses and
            // outside taps no longer dismiss the sheet.
            setCancelable(isDialogCancelable)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val composeView = ComposeView(requireContext())
        // Ties disposal of the composition to destruction of the view tree's lifecycle rather than
        // to detaching from the window.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
        )
        composeView.setContent {
            // Built inside setContent, so nulls are mapped on each composition. For example, with
            // no title or bundle set, title becomes "" and bundle becomes a new empty Bundle.
            val data =
                GenericBottomSheetData(
                    title = mTitle.orEmpty(),
                    message = message.orEmpty(),
                    positiveButtonText = mPosBtnText.orEmpty(),
                    negativeButtonText = mNegBtnText.orEmpty(),
                    imageRes = messageImageDrawable,
                    requestCode = mRequestCode,
                    bundle = mBundle ?: Bundle(),
                    isCancelable = isDialogCancelable,
                    callback = mListener,
                )
            // The Compose content closes the sheet through this lambda, which calls dismiss() on
            // this fragment.
            GenericBottomSheet(genericBottomSheetData = data, onDismiss = { this.dismiss() })
        }
        return composeView
    }

    public fun showFromActivity(activity: AppCompatActivity, tag: String) {
        // When state is already saved, the call returns silently and the sheet is not shown.
        if (activity.supportFragmentManager.isStateSaved.not()) {
            this.show(activity.supportFragmentManager, tag)
        }
    }

    public fun showFromFragment(fragment: Fragment, tag: String) {
        if (fragment.childFragmentManager.isStateSaved.not()) {
            this.show(fragment.childFragmentManager, tag)
        }
    }

    /**
     * Every setter returns the same Builder for chaining. Properties are readable but only
     * settable through these methods, for example
     * Builder().setTitle("A").setCancelable(false).build().
     */
    public class Builder {
        var mListener: ICallback? = null
            private set
        var message: String? = null
            private set
        var messageImageDrawable: Int = -1
            private set
        var mNegBtnText: String? = null
            private set
        var mPosBtnText: String? = null
            private set
        var mTitle: String? = null
            private set
        var mRequestCode: Int = 0
            private set
        var mBundle: Bundle? = null
            private set

        var cancelable: Boolean = true
            private set
        /**
         * Holds the most recently built fragment. It is overwritten on every build() call.
         */
        private var genericBottomSheet: GenericBottomSheetDialogFragment? = null

        public fun setTitle(title: String): Builder {
            mTitle = title
            return this
        }

        public fun setMessage(msg: String): Builder {
            message = msg
            return this
        }

        public fun setRequestCode(mRequestCode: Int): Builder {
            this.mRequestCode = mRequestCode
            return this
        }

        /**
         * Creates a new fragment on each call. Calling build() twice yields two independent
         * instances with the same copied values.
         */
        public fun build(): GenericBottomSheetDialogFragment {
            genericBottomSheet = GenericBottomSheetDialogFragment(this)
            return genericBottomSheet as GenericBottomSheetDialogFragment
        }

        public fun setPosBtnText(posBtnText: String): Builder {
            mPosBtnText = posBtnText
            return this
        }

        public fun setNegBtnText(negBtnText: String): Builder {
            mNegBtnText = negBtnText
            return this
        }

        public fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        public fun setListener(listener: ICallback): Builder {
            mListener = listener
            return this
        }

        public fun setMessageImageDrawable(messageImageDrawable: Int): Builder {
            this.messageImageDrawable = messageImageDrawable
            return this
        }
    }
}
