/*
 * Binds the views of the medicine approval pop-up layout, whose root is a NestedScrollView, to
 * typed final fields so callers do not repeat findViewById calls. Callers either inflate the
 * layout through one of the two inflate overloads or pass an already inflated root to bind. Both
 * paths end in bind, which looks up each of the nine required children by id in field order and
 * hands them to the private constructor. Any returned binding therefore has every field set. A
 * layout lacking any of those ids fails inside bind with an exception naming the first absent id.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;
import com.quadevel.doctor.consultation.chat.ui.views.MRWidget;

public final class PopUpMedicineApprovalBinding implements ViewBinding {
    /**
     * Kept private and reachable only through getRoot, which the ViewBinding interface requires to
     * return the layout's top view.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final Button btnApprove;

    @NonNull
    public final Button btnReject;

    @NonNull
    public final LinearLayoutCompat dialogActionLayout;

    @NonNull
    public final TextView dialogInfoText;

    @NonNull
    public final TextView dialogInfoTextMore;

    /**
     * Custom view class from the app's chat views package. If a view of an unrelated class sits
     * under dialog_prescriptionWidget, bind fails with ClassCastException rather than the
     * missing-view exception.
     */
    @NonNull
    public final MRWidget dialogPrescriptionWidget;

    @NonNull
    public final ImageView ivMedReview;

    @NonNull
    public final LinearLayout lyCloseLayout;

    @NonNull
    public final TextView title;

    /**
     * Private, so instances come only from bind, which has already checked that none of these
     * arguments is null.
     */
    private PopUpMedicineApprovalBinding(@NonNull NestedScrollView rootView, @NonNull Button btnApprove,
            @NonNull Button btnReject, @NonNull LinearLayoutCompat dialogActionLayout,
            @NonNull TextView dialogInfoText, @NonNull TextView dialogInfoTextMore,
            @NonNull MRWidget dialogPrescriptionWidget, @NonNull ImageView ivMedReview,
            @NonNull LinearLayout lyCloseLayout, @NonNull TextView title) {
        this.rootView = rootView;
        this.btnApprove = btnApprove;
        this.btnReject = btnReject;
        this.dialogActionLayout = dialogActionLayout;
        this.dialogInfoText = dialogInfoText;
        this.dialogInfoTextMore = dialogInfoTextMore;
        this.dialogPrescriptionWidget = dialogPrescriptionWidget;
        this.ivMedReview = ivMedReview;
        this.lyCloseLayout = lyCloseLayout;
        this.title = title;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PopUpMedicineApprovalBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent means the root gets no layout params from a parent and stays detached
        // until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopUpMedicineApprovalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the inflated root itself and
        // not the parent. A non-null parent still supplies layout params for that root, and
        // attaching is then done by hand below.
        View root = inflater.inflate(R.layout.pop_up_medicine_approval, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and that case needs a non-null parent
            // because addView is called on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopUpMedicineApprovalBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by resource name.
        int id;
        // A failed lookup breaks out of this block with id still holding the id it just tried, so
        // the code after the block reports exactly the first missing view and never searches for
        // the later ones.
        missingId: {
            id = R.id.btnApprove;
            Button btnApprove = ViewBindings.findChildViewById(rootView, id);
            if (btnApprove == null) {
                break missingId;
            }

            id = R.id.btnReject;
            Button btnReject = ViewBindings.findChildViewById(rootView, id);
            if (btnReject == null) {
                break missingId;
            }

            id = R.id.dialog_action_layout;
            LinearLayoutCompat dialogActionLayout = ViewBindings.findChildViewById(rootView, id);
            if (dialogActionLayout == null) {
                break missingId;
            }

            id = R.id.dialogInfoText;
            TextView dialogInfoText = ViewBindings.findChildViewById(rootView, id);
            if (dialogInfoText == null) {
                break missingId;
            }

            id = R.id.dialogInfoTextMore;
            TextView dialogInfoTextMore = ViewBindings.findChildViewById(rootView, id);
            if (dialogInfoTextMore == null) {
                break missingId;
            }

            id = R.id.dialog_prescriptionWidget;
            MRWidget dialogPrescriptionWidget = ViewBindings.findChildViewById(rootView, id);
            if (dialogPrescriptionWidget == null) {
                break missingId;
            }

            id = R.id.ivMedReview;
            ImageView ivMedReview = ViewBindings.findChildViewById(rootView, id);
            if (ivMedReview == null) {
                break missingId;
            }

            id = R.id.ly_close_layout;
            LinearLayout lyCloseLayout = ViewBindings.findChildViewById(rootView, id);
            if (lyCloseLayout == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // This cast runs only after all nine children are found. A root of any class other
            // than NestedScrollView throws ClassCastException here, not the missing-view
            // exception.
            return new PopUpMedicineApprovalBinding((NestedScrollView) rootView, btnApprove, btnReject,
                    dialogActionLayout, dialogInfoText, dialogInfoTextMore, dialogPrescriptionWidget, ivMedReview,
                    lyCloseLayout, title);
        }
        // For example, if btnApprove is found but btnReject is not, id equals R.id.btnReject at
        // this point, and getResourceName turns it into its full package:id/name form ending in
        // id/btnReject.
        String missingId = rootView.getResources().getResourceName(id);
        // Because this exception is unchecked, bind and inflate need no throws clause, and a
        // layout that lacks a view fails at bind time instead of leaving a field null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
