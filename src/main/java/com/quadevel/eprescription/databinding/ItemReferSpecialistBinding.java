/*
 * Binds a specialist-referral card: a CardView root holding a refer button and a speciality
 * TextView. inflate creates the tree from R.layout.item_refer_specialist and delegates to bind.
 * bind resolves both children and wraps them, and if either is absent, a NullPointerException
 * names the first one missing.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemReferSpecialistBinding implements ViewBinding {
  /**
   * Held as CardView because bind casts the root to that type, so getRoot returns it without a
   * further cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btRefer;

  @NonNull
  public final TextView tvSpeciality;

  private ItemReferSpecialistBinding(@NonNull CardView rootView, @NonNull Button btRefer,
      @NonNull TextView tvSpeciality) {
    this.rootView = rootView;
    this.btRefer = btRefer;
    this.tvSpeciality = tvSpeciality;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReferSpecialistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is added to it only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_refer_specialist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReferSpecialistBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.ViewIds.btRefer;
      Button btRefer = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btRefer == null) {
        break missingId;
      }

      id = R.ViewIds.tvSpeciality;
      TextView tvSpeciality = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSpeciality == null) {
        break missingId;
      }

      // The CardView cast runs after both lookups succeed, so a wrong root type surfaces as
      // ClassCastException rather than as a missing-view message.
      return new ItemReferSpecialistBinding((CardView) rootView, btRefer, tvSpeciality);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
