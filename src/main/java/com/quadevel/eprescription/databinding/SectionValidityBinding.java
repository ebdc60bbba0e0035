/*
 * Binds a validity section. bind finds five items below the given LinearLayout root: a button, an
 * included sub-layout, a container and two text views. It wraps the sub-layout in its own
 * LayoutAssistedByAidaBinding. Lookups stop at the first missing id, which is reported by name in
 * a NullPointerException. The result exposes the nested binding rather than the raw view, so
 * callers reach the sub-layout's children through it.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class SectionValidityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonChange;

  /**
   * Holds the binding of the included sub-layout, not the view itself; the view found under
   * layoutAssistedByAirBender is what that binding wraps.
   */
  @NonNull
  public final LayoutAssistedByAidaBinding layoutAssistedByAirBender;

  @NonNull
  public final LinearLayout layoutAvailableToUse;

  @NonNull
  public final TextView tvValidityDateExpire;

  @NonNull
  public final TextView tvValidityRedeemCount;

  private SectionValidityBinding(@NonNull LinearLayout rootView, @NonNull Button buttonChange,
      @NonNull LayoutAssistedByAidaBinding layoutAssistedByAirBender,
      @NonNull LinearLayout layoutAvailableToUse, @NonNull TextView tvValidityDateExpire,
      @NonNull TextView tvValidityRedeemCount) {
    this.rootView = rootView;
    this.buttonChange = buttonChange;
    this.layoutAssistedByAirBender = layoutAssistedByAirBender;
    this.layoutAvailableToUse = layoutAvailableToUse;
    this.tvValidityDateExpire = tvValidityDateExpire;
    this.tvValidityRedeemCount = tvValidityRedeemCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionValidityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.ViewIds.button_change;
      Button buttonChange = ViewBindings.findChildViewById(rootView, id);
      if (buttonChange == null) {
        break missingId;
      }

      id = R.ViewIds.layoutAssistedByAirBender;
      // Fetched as a plain View, because only the binding built from it is kept.
      View layoutAssistedByAirBender = ViewBindings.findChildViewById(rootView, id);
      if (layoutAssistedByAirBender == null) {
        break missingId;
      }
      // The nested binding is built right after its view is found, before the later ids are
      // checked. Whatever LayoutAssistedByAidaBinding.bind does with that view therefore happens
      // before layout_available_to_use and the two text views are looked up.
      LayoutAssistedByAidaBinding binding__layoutAssistedByAirBender = LayoutAssistedByAidaBinding.bind(layoutAssistedByAirBender);

      id = R.ViewIds.layout_available_to_use;
      LinearLayout layoutAvailableToUse = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvailableToUse == null) {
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

      return new SectionValidityBinding((LinearLayout) rootView, buttonChange,
          binding__layoutAssistedByAirBender, layoutAvailableToUse, tvValidityDateExpire,
          tvValidityRedeemCount);
    }
    // At this point id holds the lookup that failed. For example, it is tv_validity_redeem_count
    // when the four earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
