/*
 * Binds the medicine row of a recommended template, exposing a name and a quantity TextView under
 * a ConstraintLayout root. inflate creates the view tree from
 * R.layout.item_recommended_template_medicine and delegates to bind. bind resolves both children
 * in order and hands them to the private constructor; a missing child ends in a
 * NullPointerException naming its resource.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemRecommendedTemplateMedicineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textviewMedicineName;

  @NonNull
  public final TextView textviewMedicineQuantity;

  private ItemRecommendedTemplateMedicineBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textviewMedicineName, @NonNull TextView textviewMedicineQuantity) {
    this.rootView = rootView;
    this.textviewMedicineName = textviewMedicineName;
    this.textviewMedicineQuantity = textviewMedicineQuantity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendedTemplateMedicineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; attaching happens below only when asked, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.item_recommended_template_medicine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendedTemplateMedicineBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.ViewIds.textview_medicine_name;
      // A child with this ID but of another type fails this cast with ClassCastException, not with
      // the missing-view error.
      TextView textviewMedicineName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textviewMedicineName == null) {
        break missingId;
      }

      id = R.ViewIds.textview_medicine_quantity;
      TextView textviewMedicineQuantity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textviewMedicineQuantity == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null, so the constructor never receives a null
      // view.
      return new ItemRecommendedTemplateMedicineBinding((ConstraintLayout) rootView,
          textviewMedicineName, textviewMedicineQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
