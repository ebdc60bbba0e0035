/*
 * Binds the practice-place item: a LinearLayout root holding two required text views. inflate
 * inflates the layout and hands its root to bind, and bind looks up both views in order. The first
 * view it cannot find stops the lookups and causes an exception naming that view's id.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ItemPlacePracticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHospitalName;

  @NonNull
  public final TextView tvHospitalPlace;

  private ItemPlacePracticeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvHospitalName, @NonNull TextView tvHospitalPlace) {
    this.rootView = rootView;
    this.tvHospitalName = tvHospitalName;
    this.tvHospitalPlace = tvHospitalPlace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true, parent must be non-null because it receives addView.
   */
  @NonNull
  public static ItemPlacePracticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that parent,
    // while attachment is done separately below.
    View root = inflater.inflate(R.layout.item_place_practice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlacePracticeBinding bind(@NonNull View rootView) {
    // Holds the id of the view currently being looked up, so the error path can name it after a
    // break.
    int id;
    missingId: {
      id = R.ViewId.tv_hospital_name;
      TextView tvHospitalName = ViewBindings.findChildViewById(rootView, id);
      if (tvHospitalName == null) {
        break missingId;
      }

      // Reached only if tv_hospital_name was found. If that view is missing, this id is never
      // requested.
      id = R.ViewId.tv_hospital_place;
      TextView tvHospitalPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvHospitalPlace == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise a ClassCastException is thrown.
      return new ItemPlacePracticeBinding((LinearLayout) rootView, tvHospitalName,
          tvHospitalPlace);
    }
    // getResourceName converts the stored id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
