/*
 * Shows a tap-to-return text only while the call service reports an active call, and reopens the
 * in-call screen when tapped. Attaching to a window binds to the call service. Once
 * connectionCallback receives the service, the view registers for state changes, and each state
 * change, connect, failure or disconnect recomputes visibility. Detaching unregisters the listener
 * and unbinds, so the view follows call state only while it is attached.
 */
package com.quadevel.doctor.consultation.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.quadevel.madura.MaduraModuleProtocolImpl;
import com.quadevel.madura.core.call.models.CallDetail;
import com.quadevel.madura.core.call.protocols.CallService;
import com.quadevel.madura.core.call.protocols.ConnectionCallback;
import com.quadevel.madura.core.call.protocols.OnStateChangeListener;

import timber.log.Timber;

public class ReturnToCallView extends AppCompatTextView implements OnStateChangeListener, View.OnClickListener {

    /**
     * Holds the service only while it is connected; while null the view is hidden and clicks are
     * ignored.
     */
    private CallService callService;

    public ReturnToCallView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MaduraModuleProtocolImpl.INSTANCE.getCallService().bindService(getContext(), connectionCallback);
        setOnClickListener(this);
    }

    /**
     * The listener is removed before unbinding so the service stops calling updateVisibility on a
     * detached view.
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callService != null) {
            callService.unregisterStateChangeListener(ReturnToCallView.this);
        }
        MaduraModuleProtocolImpl.INSTANCE.getCallService().unbindService(getContext(), connectionCallback);
    }

    /**
     * Created together with the view, so the same callback object is passed to both bindService
     * and unbindService.
     */
    ConnectionCallback connectionCallback = new ConnectionCallback() {
        // Registering the listener keeps visibility in step with later call-state changes;
        // updateVisibility then sets the state for the call already in progress.
        @Override public void onServiceConnected(CallService callService) {
            Timber.d(" onServiceDisconnected ");
            ReturnToCallView.this.callService = callService;
            ReturnToCallView.this.callService.registerStateChangeListener(ReturnToCallView.this);
            updateVisibility();
        }

        // On a failed connection the view drops any service it held, which hides it.
        @Override public void onServiceConnectionFailed() {
            Timber.d(" onServiceDisconnected ");
            if (ReturnToCallView.this.callService != null) {
                ReturnToCallView.this.callService.unregisterStateChangeListener(ReturnToCallView.this);
            }
            ReturnToCallView.this.callService = null;
            updateVisibility();
        }

        // A disconnect drops the old callService and its listener, and visibility is updated.
        @Override public void onServiceDisconnected() {
            Timber.d(" onServiceConnectionFailed ");
            if (ReturnToCallView.this.callService != null) {
                ReturnToCallView.this.callService.unregisterStateChangeListener(ReturnToCallView.this);
            }
            ReturnToCallView.this.callService = null;
            updateVisibility();
        }
    };

    /**
     * The new state value is ignored; visibility is recomputed from the service each time.
     */
    @Override public void onStateChanged(int newState) {
        updateVisibility();
    }

    /**
     * Visible only with a connected service that reports an active call in a state other than the
     * excluded one; every other case, including no service, gives GONE, which also frees the
     * view's space in the layout.
     */
    private void updateVisibility() {
        // call state 6 is treated as not returnable
        if (callService != null && callService.isInActiveCall() && callService.getCallState() != 6) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override public void onClick(View v) {
        // A tap needs both a connected service and a call request in the current call detail;
        // otherwise it is ignored.
        if (callService == null) {
            return;
        }
        CallDetail detail = callService.getCallDetail();
        if (detail == null || detail.getCallRequest() == null) {
            return;
        }
        Intent in = new Intent(getContext(), AgoraInCallActivity.class);
        // NEW_TASK is needed because the view's context need not be an activity, and SINGLE_TOP
        // reuses the in-call activity if it is already on top instead of stacking a second one.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The call request is wrapped in its own Bundle under extra_av_launch_data, so the
        // receiving activity has to read it back with these same two keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_av_launch_data", detail.getCallRequest());
        in.putExtra("extra_av_launch_data_bundle", bundle);
        getContext().startActivity(in);

    }
}
