/*
 * Binds the dialog_custom_confirmation layout, rooted in a CardView, to its title and message
 * texts and to two TextViews named as negative and positive buttons. inflate creates the tree
 * without attaching it, adds it to the parent only on request, and passes it to bind. bind looks
 * up the four views in order and throws a NullPointerException naming the first missing id.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class DialogCustomConfirmationBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView dialogMessageTV;

  @NonNull
  public final TextView dialogTitleTV;

  /**
   * Declared as TextView, not Button, so only TextView methods are available on this field and on
   * positiveBtn without a cast.
   */
  @NonNull
  public final TextView negativeBtn;

  @NonNull
  public final TextView positiveBtn;

  private DialogCustomConfirmationBinding(@NonNull CardView rootView,
      @NonNull TextView dialogMessageTV, @NonNull TextView dialogTitleTV,
      @NonNull TextView negativeBtn, @NonNull TextView positiveBtn) {
    this.rootView = rootView;
    this.dialogMessageTV = dialogMessageTV;
    this.dialogTitleTV = dialogTitleTV;
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching is decided by the flag below.
    View root = inflater.inflate(R.layout.dialog_custom_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomConfirmationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The message is looked up before the title, so if both are missing the error names
      // dialogMessageTV.
      id = R.ViewIds.dialogMessageTV;
      TextView dialogMessageTV = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessageTV == null) {
        break missingId;
      }

      id = R.ViewIds.dialogTitleTV;
      TextView dialogTitleTV = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleTV == null) {
        break missingId;
      }

      id = R.ViewIds.negativeBtn;
      TextView negativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (negativeBtn == null) {
        break missingId;
      }

      id = R.ViewIds.positiveBtn;
      TextView positiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (positiveBtn == null) {
        break missingId;
      }

      // The root is cast to CardView without a check; any other root type throws
      // ClassCastException.
      return new DialogCustomConfirmationBinding((CardView) rootView, dialogMessageTV,
          dialogTitleTV, negativeBtn, positiveBtn);
    }
    // Converts the id of the failed lookup into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
