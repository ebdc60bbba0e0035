/*
 * Keeps the views of a generic message item in public fields: three message text views, two image
 * views, a CardView container and a layout. Code can show, hide or fill them directly, and getRoot
 * yields the top LinearLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class ItemCvGenericDoctorBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public TextView aidaGenericMessage;

  @NonNull
  public TextView aidaGenericMessageProfileMismatch;

  @NonNull
  public TextView genericMessage;

  @NonNull
  public CardView genericMessageContainer;

  @NonNull
  public LinearLayout genericMessageView;

  @NonNull
  public ImageView ivAidaGenericMessage;

  @NonNull
  public ImageView ivGenericMessage;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
