/*
 * Holds typed references to the instructions bottom sheet layout: a ConstraintLayout root with a
 * confirm button, a header, an info text and a view with ID hook. inflate turns the layout into
 * views and passes the root to bind. bind resolves each child by ID and either returns a complete
 * binding or throws, naming the first missing ID.
 */
package com.quadevel.flores.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quadevel.flores.R;
import com.quadevel.flores.R;

public final class InstructionsBottomsheetDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final View hook;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvtextinfo;

  private InstructionsBottomsheetDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConfirm, @NonNull View hook, @NonNull TextView tvHeader,
      @NonNull TextView tvtextinfo) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.hook = hook;
    this.tvHeader = tvHeader;
    this.tvtextinfo = tvtextinfo;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstructionsBottomsheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.instructions_bottomsheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstructionsBottomsheetDialogBinding bind(@NonNull View rootView) {
    // id holds the ID being looked up, so a missing view can be reported by name.
    int id;
    // The order of lookups decides which ID is reported when several are missing: with hook and
    // tvHeader both absent, only hook is named.
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.hook;
      View hook = ViewBindings.findChildViewById(rootView, id);
      if (hook == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvtextinfo;
      TextView tvtextinfo = ViewBindings.findChildViewById(rootView, id);
      if (tvtextinfo == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new InstructionsBottomsheetDialogBinding((ConstraintLayout) rootView, btnConfirm, hook,
          tvHeader, tvtextinfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying the resource name, never as a
    // null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
