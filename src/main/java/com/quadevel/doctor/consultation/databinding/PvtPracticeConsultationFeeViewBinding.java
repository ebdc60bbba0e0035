/*
 * Binds the pvt_practice_consultation_fee_view layout, rooted at a ConstraintLayout, to four
 * TextViews: the fee amount, its label, the payment status and the total-payment title. The two
 * inflate overloads both delegate to bind. bind finds each TextView by id in field order, then
 * builds the binding through the private constructor. A missing id ends the lookups and raises a
 * NullPointerException that names it.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class PvtPracticeConsultationFeeViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvFeeAmount;

    @NonNull
    public final TextView tvFeeAmountLabelRP;

    @NonNull
    public final TextView tvFeePaymentStatus;

    @NonNull
    public final TextView tvFeeTotalPaymentTitle;

    /**
     * Private, so callers get instances only from bind, which has confirmed all four views exist.
     */
    private PvtPracticeConsultationFeeViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvFeeAmount,
            @NonNull TextView tvFeeAmountLabelRP, @NonNull TextView tvFeePaymentStatus,
            @NonNull TextView tvFeeTotalPaymentTitle) {
        this.rootView = rootView;
        this.tvFeeAmount = tvFeeAmount;
        this.tvFeeAmountLabelRP = tvFeeAmountLabelRP;
        this.tvFeePaymentStatus = tvFeePaymentStatus;
        this.tvFeeTotalPaymentTitle = tvFeeTotalPaymentTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PvtPracticeConsultationFeeViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PvtPracticeConsultationFeeViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so that the returned view is the root to bind. A given
        // parent still provides layout params.
        View root = inflater.inflate(R.layout.pvt_practice_consultation_fee_view, parent, false);
        if (attachToParent) {
            // Calls addView on parent directly, so attachToParent true must come with a non-null
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PvtPracticeConsultationFeeViewBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by resource name.
        int id;
        // Example: if tvFeeAmount and tvFeeAmountLabelRP are found but tvFeePaymentStatus is not,
        // the break leaves id equal to R.id.tvFeePaymentStatus, and tvFeeTotalPaymentTitle is
        // never looked up.
        missingId: {
            id = R.id.tvFeeAmount;
            TextView tvFeeAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvFeeAmount == null) {
                break missingId;
            }

            id = R.id.tvFeeAmountLabelRP;
            TextView tvFeeAmountLabelRP = ViewBindings.findChildViewById(rootView, id);
            if (tvFeeAmountLabelRP == null) {
                break missingId;
            }

            id = R.id.tvFeePaymentStatus;
            TextView tvFeePaymentStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvFeePaymentStatus == null) {
                break missingId;
            }

            id = R.id.tvFeeTotalPaymentTitle;
            TextView tvFeeTotalPaymentTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFeeTotalPaymentTitle == null) {
                break missingId;
            }

            // The cast comes after every lookup, so a non-ConstraintLayout root surfaces as
            // ClassCastException only when all four children exist.
            return new PvtPracticeConsultationFeeViewBinding((ConstraintLayout) rootView, tvFeeAmount,
                    tvFeeAmountLabelRP, tvFeePaymentStatus, tvFeeTotalPaymentTitle);
        }
        // Converts the failing id to its full resource name, which makes the error message
        // readable without a numeric id lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
