/*
 * Gives typed, non-null access to the views of the visual cue dialog layout under a RelativeLayout
 * root. inflate creates the view tree and passes it to bind. bind resolves each child in a fixed
 * order and either returns a fully populated binding or throws with the name of the first ID it
 * could not find. The constructor is private, so bind is the only way to create an instance.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;
import com.quadevel.eprescription.R;

public final class VisualCueDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivInsurance;

  @NonNull
  public final ImageView ivProvider;

  @NonNull
  public final LinearLayout llHealth;

  @NonNull
  public final LinearLayout llInsurance;

  @NonNull
  public final TextView tvHealthPlan;

  @NonNull
  public final TextView tvOk;

  /**
   * Only bind calls this, and only after every view was found, so no field of an instance is ever
   * null.
   */
  private VisualCueDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivInsurance,
      @NonNull ImageView ivProvider, @NonNull LinearLayout llHealth,
      @NonNull LinearLayout llInsurance, @NonNull TextView tvHealthPlan, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.ivInsurance = ivInsurance;
    this.ivProvider = ivProvider;
    this.llHealth = llHealth;
    this.llInsurance = llInsurance;
    this.tvHealthPlan = tvHealthPlan;
    this.tvOk = tvOk;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VisualCueDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching still gives the root layout params generated
    // by that parent, and addView below then attaches it by hand. A null parent combined with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.visual_cue_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisualCueDialogBinding bind(@NonNull View rootView) {
    // id holds the ID being looked up, so a missing view can be reported by name.
    int id;
    // ID lookups run top to bottom, and the first null sends control past the block with id naming
    // that view. A layout lacking both llHealth and tvOk reports only llHealth.
    missingId: {
      id = R.id.ivInsurance;
      ImageView ivInsurance = ViewBindings.findChildViewById(rootView, id);
      if (ivInsurance == null) {
        break missingId;
      }

      id = R.id.ivProvider;
      ImageView ivProvider = ViewBindings.findChildViewById(rootView, id);
      if (ivProvider == null) {
        break missingId;
      }

      id = R.id.llHealth;
      LinearLayout llHealth = ViewBindings.findChildViewById(rootView, id);
      if (llHealth == null) {
        break missingId;
      }

      id = R.id.llInsurance;
      LinearLayout llInsurance = ViewBindings.findChildViewById(rootView, id);
      if (llInsurance == null) {
        break missingId;
      }

      id = R.id.tvHealthPlan;
      TextView tvHealthPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvHealthPlan == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      return new VisualCueDialogBinding((RelativeLayout) rootView, ivInsurance, ivProvider,
          llHealth, llInsurance, tvHealthPlan, tvOk);
    }
    // Reached only by a break; the thrown message carries the resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
