/*
 * Binds the item_bidan_refer_specialist layout to a Button and a TextView under a ConstraintLayout
 * root. inflate builds the layout without attaching, optionally adds it to the parent, and passes
 * the root to bind. bind checks btRefer, then tvSpeciality, and throws a NullPointerException
 * naming the first one missing, so a partly matching layout never yields an instance.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemBidanReferSpecialistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btRefer;

  @NonNull
  public final TextView tvSpeciality;

  private ItemBidanReferSpecialistBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btRefer, @NonNull TextView tvSpeciality) {
    this.rootView = rootView;
    this.btRefer = btRefer;
    this.tvSpeciality = tvSpeciality;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBidanReferSpecialistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the item's own root, which bind needs; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_bidan_refer_specialist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBidanReferSpecialistBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.ViewIds.btRefer;
      Button btRefer = ViewBindings.findChildViewById(rootView, id);
      if (btRefer == null) {
        break missingId;
      }

      id = R.ViewIds.tvSpeciality;
      TextView tvSpeciality = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeciality == null) {
        break missingId;
      }

      // Only reached when both lookups succeeded; the cast expects a ConstraintLayout root.
      return new ItemBidanReferSpecialistBinding((ConstraintLayout) rootView, btRefer, tvSpeciality);
    }
    // If both views are missing, id still holds btRefer's id here, because the first break leaves
    // the block before tvSpeciality is looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
