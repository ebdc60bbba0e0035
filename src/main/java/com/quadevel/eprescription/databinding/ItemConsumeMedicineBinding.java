/*
 * Binds the item_consume_medicine layout, a LinearLayout root with a single CheckBox, to a typed
 * field. inflate creates the layout and passes its root to bind, which throws a
 * NullPointerException naming the check box's resource id when it is missing.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemConsumeMedicineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbTimeConsume;

  private ItemConsumeMedicineBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbTimeConsume) {
    this.rootView = rootView;
    this.cbTimeConsume = cbTimeConsume;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConsumeMedicineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the item's own root; a null parent with attachToParent true fails
    // at addView.
    View root = inflater.inflate(R.layout.item_consume_medicine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConsumeMedicineBinding bind(@NonNull View rootView) {
    // With only one required view, the check and throw sit inline rather than in a labeled block.
    int id = R.ViewIds.cb_time_consume;
    CheckBox cbTimeConsume = ViewBindings.findChildViewById(rootView, id);
    if (cbTimeConsume == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires a LinearLayout root.
    return new ItemConsumeMedicineBinding((LinearLayout) rootView, cbTimeConsume);
  }
}
