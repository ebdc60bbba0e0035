/*
 * Binds the views of the activity_consultation_fee_pvt_practice layout to public final fields. Its
 * ConstraintLayout root holds a fee button, an amount field, a toolbar, a switch with its label
 * and group, a text view and a plain view. inflate creates the hierarchy without attaching it,
 * optionally adds it to the given parent, and passes the root to bind. bind resolves the eight ids
 * in a fixed order and builds the instance through the private constructor only once all are
 * present. getRoot returns the same root that was given to bind.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ActivityConsultationFeePvtPracticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConsultationFeeSet;

  @NonNull
  public final EditText etPvtAmount;

  @NonNull
  public final Toolbar pvtPracticeToolbar;

  @NonNull
  public final SwitchCompat switchPvtFree;

  /**
   * A ConstraintLayout Group, which that library uses to apply visibility to the views it
   * references. bind requires it to be present, like the visible widgets.
   */
  @NonNull
  public final Group switchPvtFreeGroup;

  @NonNull
  public final TextView switchPvtFreeLabel;

  @NonNull
  public final TextView textView;

  /**
   * Typed as a plain View, so a widget of any class under this id satisfies the lookup.
   */
  @NonNull
  public final View view2;

  private ActivityConsultationFeePvtPracticeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConsultationFeeSet, @NonNull EditText etPvtAmount,
      @NonNull Toolbar pvtPracticeToolbar, @NonNull SwitchCompat switchPvtFree,
      @NonNull Group switchPvtFreeGroup, @NonNull TextView switchPvtFreeLabel,
      @NonNull TextView textView, @NonNull View view2) {
    this.rootView = rootView;
    this.btnConsultationFeeSet = btnConsultationFeeSet;
    this.etPvtAmount = etPvtAmount;
    this.pvtPracticeToolbar = pvtPracticeToolbar;
    this.switchPvtFree = switchPvtFree;
    this.switchPvtFreeGroup = switchPvtFreeGroup;
    this.switchPvtFreeLabel = switchPvtFreeLabel;
    this.textView = textView;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConsultationFeePvtPracticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent also passes attachToParent as false, so this overload never takes the
    // branch that needs a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsultationFeePvtPracticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_consultation_fee_pvt_practice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConsultationFeePvtPracticeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order, so when several views are absent only the first is reported.
    // With etPvtAmount and view2 both missing, the break after etPvtAmount leaves id at
    // R.id.etPvtAmount, and view2 is never searched.
    missingId: {
      id = R.id.btnConsultationFeeSet;
      Button btnConsultationFeeSet = ViewBindings.findChildViewById(rootView, id);
      if (btnConsultationFeeSet == null) {
        break missingId;
      }

      id = R.id.etPvtAmount;
      EditText etPvtAmount = ViewBindings.findChildViewById(rootView, id);
      if (etPvtAmount == null) {
        break missingId;
      }

      id = R.id.pvtPracticeToolbar;
      Toolbar pvtPracticeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pvtPracticeToolbar == null) {
        break missingId;
      }

      id = R.id.switchPvtFree;
      SwitchCompat switchPvtFree = ViewBindings.findChildViewById(rootView, id);
      if (switchPvtFree == null) {
        break missingId;
      }

      id = R.id.switchPvtFreeGroup;
      Group switchPvtFreeGroup = ViewBindings.findChildViewById(rootView, id);
      if (switchPvtFreeGroup == null) {
        break missingId;
      }

      id = R.id.switchPvtFreeLabel;
      TextView switchPvtFreeLabel = ViewBindings.findChildViewById(rootView, id);
      if (switchPvtFreeLabel == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. switchPvtFreeLabel and textView
      // share the type TextView, so swapping them would still compile but bind each field to the
      // other view.
      return new ActivityConsultationFeePvtPracticeBinding((ConstraintLayout) rootView,
          btnConsultationFeeSet, etPvtAmount, pvtPracticeToolbar, switchPvtFree,
          switchPvtFreeGroup, switchPvtFreeLabel, textView, view2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
