/*
 * Wraps the view tree of the rejection_dialog_fragment layout in an object whose public final
 * fields point straight at its header text, its reason checkbox and that checkbox's container, the
 * reason list and the action button. inflate builds the tree from the layout resource, optionally
 * attaches it, and hands the root to bind. bind looks up each child by id in a fixed order. It
 * either returns a fully populated instance or throws, naming the first id it could not find. The
 * private constructor only stores references, so every instance passes through bind.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class RejectionDialogFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the given view to ConstraintLayout,
   * so any other root type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogHeaderText;

  @NonNull
  public final AppCompatButton dialogReasonActionButton;

  @NonNull
  public final AppCompatCheckBox dialogReasonCheckBox;

  @NonNull
  public final LinearLayoutCompat dialogReasonCheckBoxLayout;

  @NonNull
  public final RecyclerView dialogReasonRecycler;

  private RejectionDialogFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogHeaderText, @NonNull AppCompatButton dialogReasonActionButton,
      @NonNull AppCompatCheckBox dialogReasonCheckBox,
      @NonNull LinearLayoutCompat dialogReasonCheckBoxLayout,
      @NonNull RecyclerView dialogReasonRecycler) {
    this.rootView = rootView;
    this.dialogHeaderText = dialogHeaderText;
    this.dialogReasonActionButton = dialogReasonActionButton;
    this.dialogReasonCheckBox = dialogReasonCheckBox;
    this.dialogReasonCheckBoxLayout = dialogReasonCheckBoxLayout;
    this.dialogReasonRecycler = dialogReasonRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RejectionDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent, and the parent only supplies layout parameters. Attaching is done afterwards by
    // addView, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.rejection_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RejectionDialogFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so breaking out leaves id holding the first
    // missing view. For example, if the header text is found but the action button is not, the
    // exception names the action button's resource and the later three lookups never run.
    missingId: {
      id = R.ViewIds.dialog_headerText;
      TextView dialogHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (dialogHeaderText == null) {
        break missingId;
      }

      id = R.ViewIds.dialog_reasonActionButton;
      AppCompatButton dialogReasonActionButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogReasonActionButton == null) {
        break missingId;
      }

      id = R.ViewIds.dialog_reasonCheckBox;
      AppCompatCheckBox dialogReasonCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (dialogReasonCheckBox == null) {
        break missingId;
      }

      id = R.ViewIds.dialog_reasonCheckBoxLayout;
      LinearLayoutCompat dialogReasonCheckBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogReasonCheckBoxLayout == null) {
        break missingId;
      }

      id = R.ViewIds.dialog_reasonRecycler;
      RecyclerView dialogReasonRecycler = ViewBindings.findChildViewById(rootView, id);
      if (dialogReasonRecycler == null) {
        break missingId;
      }

      return new RejectionDialogFragmentBinding((ConstraintLayout) rootView, dialogHeaderText,
          dialogReasonActionButton, dialogReasonCheckBox, dialogReasonCheckBoxLayout,
          dialogReasonRecycler);
    }
    // getResourceName turns the numeric id into its full resource name so the message is readable;
    // an id with no resource name would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
