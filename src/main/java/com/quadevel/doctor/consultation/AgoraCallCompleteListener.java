/*
 * Reacts to the end of a call by posting a call-end message into chat and recording call metrics
 * as an analytics event. A single lazily created instance is kept, and on the first getInstance()
 * call it is wired to the chat service, consultation config, message helper and module entry point
 * taken from their own shared instances. onCallComplete sends the chat message only when a chat
 * account exists, while the analytics event is tracked for every completed call.
 */
package com.quadevel.doctor.consultation;

import com.quadevel.doctor.consultation.analytics.NiasWrapper;
import com.quadevel.madura.MaduraModuleProtocolImpl;
import com.quadevel.madura.chat.messagetypes.MimeTypeMessageHelper;
import com.quadevel.madura.core.call.models.CallAckData;
import com.quadevel.madura.core.call.protocols.OnCallCompleteListener;
import com.quadevel.madura.core.chat.data.models.ChatMessage;
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol;
import com.quadevel.madura.ui.chat.utils.ChatUIConfig;
import com.quadevel.nias.event.EventType;

import java.util.HashMap;

import timber.log.Timber;

public class AgoraCallCompleteListener implements OnCallCompleteListener{

    private static AgoraCallCompleteListener INSTANCE;

    private NiasWrapper niasWrapper;
    private ChatServiceProtocol chatServiceProtocol;
    private DoctorConsultationConfig doctorConsultationConfig;
    private MimeTypeMessageHelper messageHelper;
    private MaduraModuleProtocolImpl maduraModuleProtocol;
    private AgoraCallCompleteListener(NiasWrapper niasWrapper, ChatServiceProtocol chatServiceProtocol,
                                      DoctorConsultationConfig doctorConsultationConfig, MimeTypeMessageHelper messageHelper,
                                      MaduraModuleProtocolImpl maduraModuleProtocol) {
        this.niasWrapper = niasWrapper;
        this.chatServiceProtocol = chatServiceProtocol;
        this.doctorConsultationConfig = doctorConsultationConfig;
        this.messageHelper = messageHelper;
        this.maduraModuleProtocol = maduraModuleProtocol;
    }

    /**
     * The dependencies are looked up once, on the first call, and later calls return the same
     * object holding those same dependencies.
     */
    public static AgoraCallCompleteListener getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AgoraCallCompleteListener(NiasWrapper.Companion.getInstance(),
                    ChatUIConfig.INSTANCE.getChatServiceProtocol(),
                    DoctorConsultationConfig.getInstance(),
                    MimeTypeMessageHelper.INSTANCE,
                    MaduraModuleProtocolImpl.INSTANCE);
        }
        return INSTANCE;
    }

    @Override
    public void onCallComplete(CallAckData callAckData) {
        // The message is composed with the chat account's user, so without an account the chat
        // step is skipped, but the analytics event below is still tracked.
        if(chatServiceProtocol.getChatAccount()!= null){
            ChatMessage chatMessage = messageHelper.composeCallEndMessage(doctorConsultationConfig.getApplicationContext(),
                    callAckData,
                    chatServiceProtocol.getChatAccount().getUser());

            // The send reports back through the callback; success and failure are only logged, and
            // a failed send is neither retried nor passed on.
            maduraModuleProtocol.getChatService().sendMessage(chatMessage,
                    new ChatServiceProtocol.Callback<ChatMessage>() {
                        @Override
                        public void call(ChatMessage chatMessage) {
                            Timber.d("Chat message received from MaduraModuleProtocolImpl" + chatMessage);
                        }
                        @Override
                        public void onError(Throwable throwable) {
                            Timber.d("Chat message failed for MaduraModuleProtocolImpl" + throwable);
                        }
                    });

        }

        // The event carries the call's total and connecting durations, its disconnect reason and
        // its call type, all as reported in CallAckData.
        HashMap<String,Object> eventData = new HashMap<>();
        HashMap<String,Object> eventData2 = new HashMap<>();
        eventData.put("total_duration", callAckData.getCallDuration());
        eventData.put("disconnection_reason", callAckData.getDisconnectReason());
        eventData.put("connecting_duration", callAckData.getWaitDuration());
        eventData.put("type", callAckData.getCallType());
        niasWrapper.track("mid_order_activity", EventType.MARKETING_EVENT, eventData);
    }
}
