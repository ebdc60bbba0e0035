package com.quadevel.doctor

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.quadevel.androidcommons.os.BackgroundLooper
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.data.UserInfo
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.doctor.online.newconsultations.data.WaitingRequestPoller
import com.quadevel.flores.Flores
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import stubs.backend.DoctorBackend
import stubs.backend.FloresBackend
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A signed-in doctor for the app's tests, and waiting for the app's async work. */
object SignedInDoctor {
    private const val ANDROID_ID = "7d2c4b1a9e8f3a60"

    /**
     * Signs [phone] in through flores against the sign-in stand-in (second sign-in: the account
     * exists), gives it a profile of [status], and keeps that profile the way the login does.
     * Returns the bearer token.
     */
    fun signIn(phone: String, status: String = "active", profile: JSONObject.() -> Unit = {}): String {
        val token = signInWithoutProfile(phone)
        DoctorBackend.profiles[token] = JSONObject()
            .put("id", "doctor-${phone.filter(Char::isDigit)}")
            .put("first_name", "Dokter").put("last_name", "Tes").put("pre_salutation", "dr.")
            .put("phone_numbers", JSONArray().put(phone)).put("status", status)
            .apply(profile)
        val saved = GiliService.service.getProfile().execute().body()!!
        DoctorApp.getDataManager().userInfo.saveProfile(saved, UserInfo.PersistenceSource.ON_LOGIN)
        return token
    }

    /** Signs [phone] in as [signIn] does, a doctor who has not completed a profile yet. Returns the bearer token. */
    fun signInWithoutProfile(phone: String): String {
        repeat(2) {
            runBlocking {
                val otp = Flores.fetchOtpInfo(phone, null, "sms", false)
                Flores.validateOtp(phone, FloresBackend.lastOtpFor(phone)!!, otp.response!!.otpId, null, ANDROID_ID)
            }
        }
        return Flores.getAccessToken()
    }

    /** Runs the main looper (and waits for background requests) until [done] holds. */
    fun pumpUntil(timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Runs [useCase] as the presenters do; returns its response value or its UCError. */
    fun <Q : UseCase.RequestValues, P : UseCase.ResponseValue> run(useCase: UseCase<Q, P>, values: Q): Any {
        var result: Any? = null
        UseCaseHandler.getInstance().execute(useCase, values, object : UseCase.UseCaseCallback<P> {
            override fun onSuccess(response: P) { result = response }
            override fun onError(error: UCError) { result = error }
        })
        pumpUntil { result != null }
        return result!!
    }

    /** The first value of [liveData] that [accept] takes. */
    fun <T> valueOf(liveData: LiveData<T>, accept: (T) -> Boolean = { true }): T {
        var value: T? = null
        liveData.observeForever { if (it != null && accept(it)) value = it }
        pumpUntil { value != null }
        return value!!
    }

    /**
     * Lets the requests the screens sent come back and the app's background looper finish what they
     * left on it (chat room lists) while this test's app still stands: a task that runs there after
     * the next test's app replaced it fails and ends that shared looper.
     */
    fun settle() {
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            Thread.sleep(200)
            val drained = CountDownLatch(1)
            Handler(BackgroundLooper.getLooper()).post { drained.countDown() }
            drained.await(10, TimeUnit.SECONDS)
        }
    }

    /**
     * Stops the app's waiting-request poller and waits for its last poll to end while this test's
     * app still stands: a poll after stopKoin fails on the poller's thread and ends the process. A
     * poll that a sign-out left waiting for the session's data (DataManager) never ends: the wait
     * gives up on it after 10 s.
     */
    fun stopPoller() {
        val poller = WaitingRequestPoller.job ?: return
        WaitingRequestPoller.onStop(ProcessLifecycleOwner.get())
        runBlocking { withTimeoutOrNull(10_000) { poller.join() } }
    }
}
