/*
 * Wraps the inflated layout for a spinner's selected item and holds typed references to its root
 * and three text views, so callers skip repeated lookups. inflate builds the view tree unattached,
 * optionally adds it to the parent, then hands it to bind, which resolves each child and either
 * returns the binding or throws. Every field is set once in the private constructor and never
 * reassigned.
 */
package quadevel.patientmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import quadevel.patientmanagement.R;

public final class ProfileRelationSpinnerSelectedItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind passes the root, cast to ConstraintLayout, for both arguments,
   * because the layout's root serves as this view.
   */
  @NonNull
  public final ConstraintLayout selectedItemView;

  @NonNull
  public final TextView selectedRelationTv;

  @NonNull
  public final TextView spinnerText;

  @NonNull
  public final TextView verifySelectedProfileTv;

  private ProfileRelationSpinnerSelectedItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout selectedItemView, @NonNull TextView selectedRelationTv,
      @NonNull TextView spinnerText, @NonNull TextView verifySelectedProfileTv) {
    this.rootView = rootView;
    this.selectedItemView = selectedItemView;
    this.selectedRelationTv = selectedRelationTv;
    this.spinnerText = spinnerText;
    this.verifySelectedProfileTv = verifySelectedProfileTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileRelationSpinnerSelectedItemLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards keeps the returned root
    // as the inflated view rather than the parent; parent may be null only when attachToParent is
    // false.
    View root = inflater.inflate(R.layout.profile_relation_spinner_selected_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileRelationSpinnerSelectedItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // The root is cast without a check, so rootView must be a ConstraintLayout or bind throws
      // ClassCastException before any child lookup.
      ConstraintLayout selectedItemView = (ConstraintLayout) rootView;

      id = R.id.selectedRelationTv;
      TextView selectedRelationTv = ViewBindings.findChildViewById(rootView, id);
      if (selectedRelationTv == null) {
        break missingId;
      }

      id = R.id.spinnerText;
      TextView spinnerText = ViewBindings.findChildViewById(rootView, id);
      if (spinnerText == null) {
        break missingId;
      }

      id = R.id.verifySelectedProfileTv;
      TextView verifySelectedProfileTv = ViewBindings.findChildViewById(rootView, id);
      if (verifySelectedProfileTv == null) {
        break missingId;
      }

      return new ProfileRelationSpinnerSelectedItemLayoutBinding((ConstraintLayout) rootView,
          selectedItemView, selectedRelationTv, spinnerText, verifySelectedProfileTv);
    }
    // id still holds the last ID assigned before the break, which is the missing one; for example,
    // if spinnerText is absent, the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
