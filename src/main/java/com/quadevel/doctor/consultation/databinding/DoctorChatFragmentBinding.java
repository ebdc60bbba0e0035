/*
 * Holds public, reassignable references to the views of a chat screen, including three nested
 * bindings: the summary status container, the disabled input panel and the active input panel. It
 * declares no constructor or bind method, so every field starts null until something assigns it;
 * the @NonNull annotations do not check this at runtime. getRoot copies rootView into the private
 * rootViewAlias on its first call and returns that alias from then on.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.quadevel.madura.ui.chat.ui.view.ChatRecyclerView;
import com.quadevel.madura.ui.chat.ui.view.ChatReplyPreviewView;

public final class DoctorChatFragmentBinding implements ViewBinding {
  @NonNull
  public Button aidaFeedbackBtn;

  @NonNull
  public ComposeView aidaResponseContainer;

  @NonNull
  public AidaSummaryStatusContainerBinding aidaSummaryStatusContainer;

  @NonNull
  public LinearLayout bottomAidaLayout;

  @NonNull
  public FrameLayout bottomPanelContainer;

  @NonNull
  public LinearLayout chatStickyHeaderContainer;

  @NonNull
  public ComposeView composeToolTipView;

  @NonNull
  public ComposeView composeView;

  @NonNull
  public Button ctaTakeover;

  @NonNull
  public DisabledInputPanelBinding disabledInputPanel;

  @NonNull
  public FrameLayout dummyClickHandlerLayout;

  @NonNull
  public LinearLayout feedbackLayout;

  @NonNull
  public DoctorInputPanelBinding inputPanel;

  @NonNull
  public ImageView ivDoctorNotesIcon;

  @NonNull
  public ChatRecyclerView listMessage;

  @NonNull
  public LinearLayout llCtaTakeoverParent;

  @NonNull
  public ComposeView medicalInfoComposeView;

  @NonNull
  public FrameLayout messageConnectionContainer;

  @NonNull
  public RelativeLayout messagelayout;

  @NonNull
  public ProgressBar progressBar;

  @NonNull
  public ChatReplyPreviewView replyPreview;

  @NonNull
  public RelativeLayout rootView;

  /**
   * Starts null and is filled only by getRoot, so reading it directly before getRoot has run gives
   * null.
   */
  @NonNull
  private RelativeLayout rootViewAlias;

  @NonNull
  public TextView stickyAidaStatus;

  @NonNull
  public Button stickyReviewBtn;

  @NonNull
  public SwipeRefreshLayout swipeLayout;

  @NonNull
  public LinearLayout takeoverLayout;

  @NonNull
  public TextView textHeaderName;

  @NonNull
  public AppCompatTextView tvChatRestrictionMessage;

  /**
   * getRoot returns rootViewAlias, taken from the public rootView field on the first call, so
   * reassigning rootView afterwards does not change the root that callers receive.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // If rootView is still null on the first call, the alias stays null and the next call copies
    // rootView again, so the value only sticks once rootView is non-null.
    if (rootViewAlias == null) {
      rootViewAlias = rootView;
    }
    return rootViewAlias;
  }
}
