/*
 * Shows a bottom sheet that asks the user to confirm profile deletion and runs the delete request
 * through DeleteProfileViewModel. The sheet cannot be cancelled, opens fully expanded and cannot
 * be dragged. Tapping delete swaps the button for a loading indicator and starts the request. The
 * fragment observes the view model's state: on success it logs out, and on either failure it
 * restores the buttons, dismisses itself and passes an error constant to the registered listener.
 * Failures reach the host only if setDeleteProfileListener was called. The view model is assigned
 * in onViewCreated before observeDeleteState runs, and the observer depends on that order.
 */
package com.quadevel.doctor.ui.profileFragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.doctor.consultation.util.Constants
import com.quadevel.doctor.databinding.FragmentDeleteProfileBottomSheetBinding
import com.quadevel.doctor.util.TransactionUtil

class DeleteProfileBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Nullable, so a sheet with no registered listener still dismisses on error but reports
     * nothing.
     */
    private var deleteProfileListener: DeleteProfileListener? = null
    private lateinit var deleteProfileViewModel: DeleteProfileViewModel
    /**
     * Set in onCreateView, and every access uses safe calls, so the loading helpers do nothing if
     * no view has been inflated.
     */
    private var _binding: FragmentDeleteProfileBottomSheetBinding? = null

    companion object {
        /**
         * Attaches an empty argument bundle, so the sheet carries no input values.
         */
        fun newInstance(): DeleteProfileBottomSheetFragment {
            val fragment =
                DeleteProfileBottomSheetFragment()

            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    private fun observeDeleteState() {
        // Uses the fragment itself as the lifecycle owner, so LiveData delivers states only while
        // the fragment is at least started.
        deleteProfileViewModel.getDeleteAccountState().observe(this) { state ->
            when (state) {
                // Success neither hides the loader nor dismisses the sheet; its only step is
                // TransactionUtil.logout.
                ScreenState.Success -> {
                    TransactionUtil.logout()
                }

                // The view model sets Error when the server answers with a non-success status, and
                // that case is reported to the host as CONSULTATION_ERROR.
                ScreenState.Error -> {
                    hideLoading()
                    dismiss()
                    deleteProfileListener?.onDeleteError(Constants.DELETEPROFILECONSTANT.CONSULTATION_ERROR)
                }

                // The view model sets ServerError when the request fails without any response, and
                // that case is reported as SERVER_ERROR.
                ScreenState.ServerError -> {
                    hideLoading()
                    dismiss()
                    deleteProfileListener?.onDeleteError(Constants.DELETEPROFILECONSTANT.SERVER_ERROR)
                }
            }
        }
    }

    private fun onDeleteClick(view: View) {
        // The loader is shown first, which hides the delete button and disables cancel, so the
        // request cannot be started twice while it is pending.
        showLoading()
        deleteProfileViewModel.deleteAccount()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun getTheme(): Int {
        return com.quadevel.doctor.R.style.BottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Expansion has to wait until the dialog is shown, because the bottom sheet container is
        // looked up inside the shown dialog.
        dialog.setOnShowListener { di -> expandBottomSheet(di) }
        return dialog
    }

    private fun expandBottomSheet(di: DialogInterface) {
        // Both casts assume the dialog comes from super.onCreateDialog and that the
        // design_bottom_sheet view is a FrameLayout; if that view is missing or of another type,
        // the cast throws.
        val bottomSheetDialog = di as BottomSheetDialog
        val design =
            bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout
        BottomSheetBehavior.from<FrameLayout?>(design)
            .setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentDeleteProfileBottomSheetBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onStart() {
        super.onStart()
        // With dragging off and isCancelable false, the sheet closes only through the cancel
        // button or the error paths.
        dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
            BottomSheetBehavior.from(it).isDraggable = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turns off closing the sheet with the back button or a tap outside it.
        isCancelable = false
        // The default factory can build this view model because every constructor parameter has a
        // default, so it uses GiliService.service.
        deleteProfileViewModel = ViewModelProvider(this).get(DeleteProfileViewModel::class.java)
        _binding?.btnCancel?.setOnClickListener { onCancelClick(it) }
        _binding?.btnDelete?.setOnClickListener { onDeleteClick(it) }
        // Must run after the view model is assigned on the line above.
        observeDeleteState()
    }

    /**
     * Hides the delete button and disables cancel while the request is in flight.
     */
    private fun showLoading() {
        _binding?.btnDeleteLoadingIndicator?.visibility = View.VISIBLE
        _binding?.btnDeleteLoadingIndicator?.show()
        _binding?.btnDelete?.visibility = View.GONE
        _binding?.btnCancel?.isEnabled = false
    }

    /**
     * Restores the buttons that showLoading changed, so the user can retry or cancel after an
     * error.
     */
    private fun hideLoading() {
        _binding?.btnDeleteLoadingIndicator?.visibility = View.GONE
        _binding?.btnDeleteLoadingIndicator?.hide()
        _binding?.btnDelete?.visibility = View.VISIBLE
        _binding?.btnCancel?.isEnabled = true
    }

    fun setDeleteProfileListener(deleteProfileListener: DeleteProfileListener) {
        this.deleteProfileListener = deleteProfileListener
    }

    interface DeleteProfileListener {
        fun onDeleteError(msg: String)
    }
}
