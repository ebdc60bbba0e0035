package com.quadevel.doctor.chathead.presentation

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The floating chat heads of active consultations. The app only stops it (on the splash screen,
 * at logout and when no consultation is active any more); nothing in the app starts it.
 */
class ChatHeadsService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
