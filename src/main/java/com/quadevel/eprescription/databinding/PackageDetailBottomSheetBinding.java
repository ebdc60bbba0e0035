/*
 * Gives typed, non-null references to the views of the package detail bottom sheet layout under a
 * ConstraintLayout root. inflate builds the view tree from the layout and hands its root to bind.
 * bind looks up each required child by ID and returns a complete binding, or throws with the
 * resource name of the first ID it could not find.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;
import com.quadevel.eprescription.R;

public final class PackageDetailBottomSheetBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View hook;

  @NonNull
  public final TextView tvPackageDetailDesc;

  @NonNull
  public final TextView tvPackageDetailName;

  private PackageDetailBottomSheetBinding(@NonNull ConstraintLayout rootView, @NonNull View hook,
      @NonNull TextView tvPackageDetailDesc, @NonNull TextView tvPackageDetailName) {
    this.rootView = rootView;
    this.hook = hook;
    this.tvPackageDetailDesc = tvPackageDetailDesc;
    this.tvPackageDetailName = tvPackageDetailName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackageDetailBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that fit it, and attaching
    // is left to the next step; with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.package_detail_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackageDetailBottomSheetBinding bind(@NonNull View rootView) {
    // id holds the ID being looked up, so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view that was
    // not found, and the remaining lookups are skipped. For example, if tvPackageDetailDesc is
    // absent, tvPackageDetailName is never searched and the exception names tvPackageDetailDesc.
    missingId: {
      id = R.id.hook;
      View hook = ViewBindings.findChildViewById(rootView, id);
      if (hook == null) {
        break missingId;
      }

      id = R.id.tvPackageDetailDesc;
      TextView tvPackageDetailDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageDetailDesc == null) {
        break missingId;
      }

      id = R.id.tvPackageDetailName;
      TextView tvPackageDetailName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageDetailName == null) {
        break missingId;
      }

      return new PackageDetailBottomSheetBinding((ConstraintLayout) rootView, hook,
          tvPackageDetailDesc, tvPackageDetailName);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
