/*
 * Binds the views of a card whose root is a LinearLayout. bind resolves the two child views by id
 * and throws naming the first one it cannot find. The root is also exposed as coronaCardInfo, so
 * both getRoot and that field return the same object.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class CoronaInfoCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout chatLlMohLabel;

  @NonNull
  public final LinearLayout coronaCardInfo;

  @NonNull
  public final ImageView ivMohLogo;

  private CoronaInfoCardBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout chatLlMohLabel, @NonNull LinearLayout coronaCardInfo,
      @NonNull ImageView ivMohLogo) {
    this.rootView = rootView;
    this.chatLlMohLabel = chatLlMohLabel;
    this.coronaCardInfo = coronaCardInfo;
    this.ivMohLogo = ivMohLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoronaInfoCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is recorded before the lookup so a failure reports this exact id.
      id = R.id.chat_ll_moh_label;
      RelativeLayout chatLlMohLabel = ViewBindings.findChildViewById(rootView, id);
      if (chatLlMohLabel == null) {
        break missingId;
      }

      // coronaCardInfo is the root itself, so it is taken by casting rather than looked up, and it
      // needs no null check because rootView is non-null.
      LinearLayout coronaCardInfo = (LinearLayout) rootView;

      id = R.id.iv_moh_logo;
      ImageView ivMohLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivMohLogo == null) {
        break missingId;
      }

      return new CoronaInfoCardBinding((LinearLayout) rootView, chatLlMohLabel, coronaCardInfo,
          ivMohLogo);
    }
    // Reached only after a break, with id holding the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
