/*
 * Binds a validity view whose root is a LinearLayout. bind finds four views below that root: a
 * container, a message view, and two text views for an expiry date and a redeem count. It returns
 * them together with the root. It offers bind only, so the layout must already be inflated.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class SectionValidityViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llAvailableToUse;

  /**
   * Typed as AppCompatTextView, so the view under this id must be that class or a subclass.
   * Otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvDigitalPrescriptionUseMessage;

  @NonNull
  public final TextView tvValidityDateExpire;

  @NonNull
  public final TextView tvValidityRedeemCount;

  private SectionValidityViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAvailableToUse,
      @NonNull AppCompatTextView tvDigitalPrescriptionUseMessage,
      @NonNull TextView tvValidityDateExpire, @NonNull TextView tvValidityRedeemCount) {
    this.rootView = rootView;
    this.llAvailableToUse = llAvailableToUse;
    this.tvDigitalPrescriptionUseMessage = tvDigitalPrescriptionUseMessage;
    this.tvValidityDateExpire = tvValidityDateExpire;
    this.tvValidityRedeemCount = tvValidityRedeemCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionValidityViewBinding bind(@NonNull View rootView) {
    // Uses the same tv_validity_date_expire and tv_validity_redeem_count ids as the section
    // validity binding, and camelCase ids for the other two. The first id not found is the one
    // named in the thrown message.
    int id;
    missingId: {
      id = R.ViewIds.llAvailableToUse;
      LinearLayout llAvailableToUse = ViewBindings.findChildViewById(rootView, id);
      if (llAvailableToUse == null) {
        break missingId;
      }

      id = R.ViewIds.tvDigitalPrescriptionUseMessage;
      AppCompatTextView tvDigitalPrescriptionUseMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDigitalPrescriptionUseMessage == null) {
        break missingId;
      }

      id = R.ViewIds.tv_validity_date_expire;
      TextView tvValidityDateExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvValidityDateExpire == null) {
        break missingId;
      }

      id = R.ViewIds.tv_validity_redeem_count;
      TextView tvValidityRedeemCount = ViewBindings.findChildViewById(rootView, id);
      if (tvValidityRedeemCount == null) {
        break missingId;
      }

      // Reached only when all four lookups return non-null views; the root must also be a
      // LinearLayout for the cast.
      return new SectionValidityViewBinding((LinearLayout) rootView, llAvailableToUse,
          tvDigitalPrescriptionUseMessage, tvValidityDateExpire, tvValidityRedeemCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
