/*
 * Binds a LinearLayout-rooted layout to final typed fields through the static bind method, which
 * is the only factory here because the constructor is private. bind resolves seven child views by
 * id under the given root and either returns a populated binding or throws, naming the first id it
 * could not find. consultationHistoryView and getRoot both yield the root object itself.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class ItemCvConsultationHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set by bind to the root view itself rather than to a looked-up child, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout consultationHistoryView;

  @NonNull
  public final TextView consultationTv1;

  @NonNull
  public final TextView consultationTv2;

  @NonNull
  public final TextView consultationTv3;

  @NonNull
  public final LinearLayout historyRow1;

  @NonNull
  public final LinearLayout historyRow2;

  @NonNull
  public final LinearLayout historyRow3;

  @NonNull
  public final TextView seeAllHistoryTv;

  private ItemCvConsultationHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout consultationHistoryView, @NonNull TextView consultationTv1,
      @NonNull TextView consultationTv2, @NonNull TextView consultationTv3,
      @NonNull LinearLayout historyRow1, @NonNull LinearLayout historyRow2,
      @NonNull LinearLayout historyRow3, @NonNull TextView seeAllHistoryTv) {
    this.rootView = rootView;
    this.consultationHistoryView = consultationHistoryView;
    this.consultationTv1 = consultationTv1;
    this.consultationTv2 = consultationTv2;
    this.consultationTv3 = consultationTv3;
    this.historyRow1 = historyRow1;
    this.historyRow2 = historyRow2;
    this.historyRow3 = historyRow3;
    this.seeAllHistoryTv = seeAllHistoryTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCvConsultationHistoryBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one ends the lookup.
    int id;
    // id is assigned before each lookup, so after a break it still holds the failing id for the
    // message below; normal exit from this block happens only through the return.
    missingId: {
      LinearLayout consultationHistoryView = (LinearLayout) rootView;

      id = R.id.consultationTv1;
      TextView consultationTv1 = ViewBindings.findChildViewById(rootView, id);
      if (consultationTv1 == null) {
        break missingId;
      }

      id = R.id.consultationTv2;
      TextView consultationTv2 = ViewBindings.findChildViewById(rootView, id);
      if (consultationTv2 == null) {
        break missingId;
      }

      id = R.id.consultationTv3;
      TextView consultationTv3 = ViewBindings.findChildViewById(rootView, id);
      if (consultationTv3 == null) {
        break missingId;
      }

      id = R.id.historyRow1;
      LinearLayout historyRow1 = ViewBindings.findChildViewById(rootView, id);
      if (historyRow1 == null) {
        break missingId;
      }

      id = R.id.historyRow2;
      LinearLayout historyRow2 = ViewBindings.findChildViewById(rootView, id);
      if (historyRow2 == null) {
        break missingId;
      }

      id = R.id.historyRow3;
      LinearLayout historyRow3 = ViewBindings.findChildViewById(rootView, id);
      if (historyRow3 == null) {
        break missingId;
      }

      // This resource id is named see_all_history_tv while the field is seeAllHistoryTv, so a
      // failure here reports the resource name, not the field name.
      id = R.id.see_all_history_tv;
      TextView seeAllHistoryTv = ViewBindings.findChildViewById(rootView, id);
      if (seeAllHistoryTv == null) {
        break missingId;
      }

      return new ItemCvConsultationHistoryBinding((LinearLayout) rootView, consultationHistoryView,
          consultationTv1, consultationTv2, consultationTv3, historyRow1, historyRow2, historyRow3,
          seeAllHistoryTv);
    }
    // Example: if historyRow2 is absent, its check breaks out, historyRow3 and see_all_history_tv
    // are never checked, and the NullPointerException message ends with historyRow2's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
