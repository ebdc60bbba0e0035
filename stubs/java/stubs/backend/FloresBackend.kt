/*
 * Runs an in-memory sign-in server for tests. Most routes hand the parsed JSON body to a private
 * handler, and the handlers read and write the shared maps of OTPs, users, sessions, passkeys and
 * pending challenges; reset() empties all of these between tests. A validated OTP creates the user
 * the first time its number is seen, and both OTP and passkey sign-in go through openSession,
 * which stores a Session holding its current tokens. Refresh, revoke and isRevoked find a session
 * by scanning for a matching token, so a token stops matching as soon as it is rotated.
 * Registration and authentication challenges are removed when they are used, so each one works
 * only once.
 */
package stubs.backend

import android.util.Base64
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the sign-in server behind flores (OtpAuthService and PasskeyNetworkService, at
 * <base_url>): a plain OTP and passkey server with its own users and sessions.
 *
 * - OTP: POST v1|v2/otp/request and v1|v2/otp/send make a 6-digit code for the number (no SMS
 *   goes out: [sentOtps] is the outbox a test reads); POST v1|v2/otp/validate checks it (wrong
 *   code 400/1001, 3rd wrong code 400/1002, expired 400/1004, unknown otp_id 404/1005) and opens a
 *   session: a JWT-shaped access token whose payload carries the session id ("sid"), a refresh
 *   token, and sign_up true for a number seen for the first time. A number in [blockedNumbers]
 *   gets 403/1012 (fraud).
 * - Tokens: POST v1|v2/token/refresh rotates both tokens of a live session; a revoked (or unknown)
 *   session answers 401 with code 1008. POST v1|v2/token/revoke ends the session of the bearer
 *   token.
 * - Passkeys (WebAuthn, without attestation or signature checks): PUT /v1/passkey/register/
 *   challenge and POST /v1/passkey/register keep a credential for the user whose challenge the
 *   client data carries; PUT /v1/passkey/authenticate/challenge and POST /v1/passkey/authenticate
 *   open a session for a kept, unrevoked credential (a revoked one answers 400/5050); GET
 *   /v1/passkey/validate, PUT /v1/passkey/details and PATCH /v1/passkey/revoke read and revoke them.
 */
object FloresBackend : BackendPart {

    class SentOtp(val phoneNumber: String, val channel: String?, val code: String)

    class Session(val id: String, val userId: String, val phoneNumber: String) {
        @Volatile var accessToken = ""
        @Volatile var refreshToken = ""
        @Volatile var revoked = false
    }

    class Passkey(
        val externalId: String,
        val credentialId: String,
        val userId: String,
        val deviceId: String?,
        val deviceInfo: String?,
        val createdTime: String,
    ) {
        @Volatile var revoked = false
    }

    private class Otp(val id: String, val phoneNumber: String, val channel: String?) {
        @Volatile var code = ""
        @Volatile var expiresAt = 0L
        @Volatile var wrongAttempts = 0
        @Volatile var resendAttempts = 0
    }

    private class User(val id: String, val phoneNumber: String)

    const val OTP_EXPIRES_IN_SECONDS = 300L
    const val OTP_WAIT_SECONDS = 60L
    private const val MAX_WRONG_ATTEMPTS = 3
    private const val MAX_RESENDS = 3
    const val RP_ID = "127.0.0.1"

    /** Every OTP made, in order: what the SMS gateway would have sent. */
    val sentOtps: MutableList<SentOtp> = CopyOnWriteArrayList()

    /** Numbers the fraud check blocks. */
    val blockedNumbers: MutableSet<String> = ConcurrentHashMap.newKeySet()

    val sessions = ConcurrentHashMap<String, Session>()
    val passkeys = CopyOnWriteArrayList<Passkey>()

    private val otps = ConcurrentHashMap<String, Otp>()
    private val users = ConcurrentHashMap<String, User>()
    private val registrationChallenges = ConcurrentHashMap<String, String>()
    private val authenticationChallenges: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val random = SecureRandom()

    /** The last code sent to [phoneNumber], or null. */
    fun lastOtpFor(phoneNumber: String): String? = sentOtps.lastOrNull { it.phoneNumber == phoneNumber }?.code

    /** Whether [authorization] ("Bearer <token>") carries the access token of a revoked session. */
    fun isRevoked(authorization: String?): Boolean {
        val token = authorization?.substringAfter(' ') ?: return false
        return sessions.values.any { it.revoked && it.accessToken == token }
    }

    /** Revokes every session of [phoneNumber] (as another device's logout or an admin would). */
    fun revokeSessionsOf(phoneNumber: String) {
        sessions.values.filter { it.phoneNumber == phoneNumber }.forEach { it.revoked = true }
    }

    override val routes = listOf("v1", "v2").flatMap { version ->
        listOf(
            Route("POST", "/$version/otp/request") { requestOtp(json(it)) },
            Route("POST", "/$version/otp/send") { requestOtp(json(it)) },
            Route("POST", "/$version/otp/validate") { validateOtp(json(it)) },
            Route("POST", "/$version/token/refresh") { refresh(json(it)) },
            Route("POST", "/$version/token/revoke") { revoke(it.header("Authorization")) },
        )
    } + listOf(
        Route("PUT", "/v1/passkey/register/challenge") { registrationChallenge(json(it)) },
        Route("POST", "/v1/passkey/register") { register(json(it)) },
        Route("PUT", "/v1/passkey/authenticate/challenge") { authenticationChallenge(json(it)) },
        Route("POST", "/v1/passkey/authenticate") { authenticate(json(it)) },
        Route("GET", "/v1/passkey/validate") { validatePasskey(it.query["device_id"]) },
        Route("PUT", "/v1/passkey/details") { listPasskeys(json(it)) },
        Route("PATCH", "/v1/passkey/revoke") { revokePasskeys(json(it)) },
    )

    override fun reset() {
        sentOtps.clear()
        blockedNumbers.clear()
        sessions.clear()
        passkeys.clear()
        otps.clear()
        users.clear()
        registrationChallenges.clear()
        authenticationChallenges.clear()
    }

    // region OTP

    private fun requestOtp(body: JSONObject): Reply {
        val phoneNumber = body.optString("phone_number")
        if (!phoneNumber.matches(Regex("\\+\\d{8,15}"))) return error(400, "1014", "Invalid phone number")
        if (phoneNumber in blockedNumbers) return error(403, "1012", "User is blocked")
        val channel = body.optString("channel").ifEmpty { null }
        val resendOf = body.optString("otp_id").ifEmpty { null }?.let { otps[it] }
        val otp = if (body.optBoolean("force_send") && resendOf != null && resendOf.phoneNumber == phoneNumber) {
            if (resendOf.resendAttempts >= MAX_RESENDS) return error(429, "1003", "Too many resends")
            resendOf.also { it.resendAttempts++ }
        } else {
            Otp(UUID.randomUUID().toString(), phoneNumber, channel).also { otps[it.id] = it }
        }
        otp.code = (0 until 6).joinToString("") { random.nextInt(10).toString() }
        otp.expiresAt = System.currentTimeMillis() + OTP_EXPIRES_IN_SECONDS * 1000
        otp.wrongAttempts = 0
        sentOtps.add(SentOtp(phoneNumber, channel, otp.code))
        return Reply(
            200, JSONObject()
                .put("otp_id", otp.id)
                .put("expires_in", OTP_EXPIRES_IN_SECONDS)
                .put("otp_wait_time", OTP_WAIT_SECONDS)
                .put("otp_incorrect_attempts", 0)
                .put("otp_resend_attempts", otp.resendAttempts)
                .toString()
        )
    }

    private fun validateOtp(body: JSONObject): Reply {
        val otp = otps[body.optString("otp_id")] ?: return error(404, "1005", "Invalid otp id")
        val phoneNumber = body.optString("phone_number")
        if (otp.phoneNumber != phoneNumber) return error(400, "1005", "Invalid otp id")
        if (phoneNumber in blockedNumbers) return error(403, "1012", "User is blocked")
        if (System.currentTimeMillis() > otp.expiresAt) return error(400, "1004", "Otp expired")
        if (body.optString("otp") != otp.code) {
            otp.wrongAttempts++
            return if (otp.wrongAttempts >= MAX_WRONG_ATTEMPTS) {
                otps.remove(otp.id)
                error(400, "1002", "Too many wrong attempts")
            } else {
                error(400, "1001", "Invalid otp")
            }
        }
        otps.remove(otp.id)
        val isSignUp = !users.containsKey(phoneNumber)
        val user = users.getOrPut(phoneNumber) { User(UUID.randomUUID().toString(), phoneNumber) }
        return Reply(200, tokenResponse(openSession(user), isSignUp).toString())
    }

    // endregion

    // region tokens

    private fun openSession(user: User): Session {
        val session = Session(UUID.randomUUID().toString(), user.id, user.phoneNumber)
        issueTokens(session)
        sessions[session.id] = session
        return session
    }

    private fun issueTokens(session: Session) {
        val payload = JSONObject().put("sid", session.id).put("sub", session.userId)
            .put("iat", System.currentTimeMillis() / 1000).put("jti", UUID.randomUUID().toString())
        // The header declares alg none, but the third segment is 24 random bytes, not the empty
        // signature that an unsecured JWT carries. A client that only base64url-decodes the middle
        // segment still finds sid and sub.
        session.accessToken = listOf(
            base64Url("""{"alg":"none","typ":"JWT"}"""), base64Url(payload.toString()), randomToken()
        ).joinToString(".")
        session.refreshToken = randomToken()
    }

    private fun tokenDetails(session: Session) = JSONObject()
        .put("access_token", session.accessToken)
        .put("refresh_token", session.refreshToken)
        .put("token_type", "Bearer")
        .put("phone_number", session.phoneNumber)
        .put("user_id", session.userId)

    private fun tokenResponse(session: Session, isSignUp: Boolean) = JSONObject()
        .put("token", tokenDetails(session))
        .put("sign_up", isSignUp)
        .put("phone_number", session.phoneNumber)

    private fun refresh(body: JSONObject): Reply {
        val session = sessions.values.firstOrNull { it.refreshToken == body.optString("refresh_token") }
        if (session == null || session.revoked) return error(401, "1008", "Token revoked")
        issueTokens(session)
        return Reply(200, tokenDetails(session).toString())
    }

    private fun revoke(authorization: String?): Reply {
        val token = authorization?.substringAfter(' ')
        val session = sessions.values.firstOrNull { it.accessToken == token && !it.revoked }
            ?: return error(401, "1008", "Token revoked")
        session.revoked = true
        return Reply(204)
    }

    // endregion

    // region passkeys

    private fun registrationChallenge(body: JSONObject): Reply {
        val entityId = body.optString("entity_id")
        val user = users.values.firstOrNull { it.id == entityId } ?: return error(404, "5001", "Unknown user")
        val challenge = randomToken()
        registrationChallenges[challenge] = user.id
        val excluded = JSONArray()
        passkeys.filter { it.userId == user.id && !it.revoked }
            .forEach { excluded.put(JSONObject().put("id", it.credentialId).put("type", "public-key")) }
        return Reply(
            200, JSONObject()
                .put("challenge", challenge)
                .put("rp", JSONObject().put("id", RP_ID).put("name", "Quadevel"))
                .put("user", JSONObject().put("id", base64Url(user.id)).put("name", user.phoneNumber).put("display_name", user.phoneNumber))
                .put("pub_key_cred_params", JSONArray().put(JSONObject().put("type", "public-key").put("alg", -7)))
                .put("timeout", 60000)
                .put("attestation", "none")
                .put("exclude_credentials", excluded)
                .put(
                    "authenticator_selection", JSONObject()
                        .put("authenticator_attachment", "platform")
                        .put("require_resident_key", true)
                        .put("resident_key", "required")
                        .put("user_verification", "required")
                )
                .toString()
        )
    }

    private fun register(body: JSONObject): Reply {
        val challenge = challengeOf(body.optJSONObject("response"), "webauthn.create")
        val userId = challenge?.let { registrationChallenges.remove(it) }
            ?: return error(400, "5003", "Unknown challenge")
        passkeys.add(
            Passkey(
                externalId = UUID.randomUUID().toString(),
                credentialId = body.optString("id"),
                userId = userId,
                deviceId = body.optString("device_id").ifEmpty { null },
                deviceInfo = body.optString("device_model").ifEmpty { null },
                createdTime = System.currentTimeMillis().toString(),
            )
        )
        return Reply(201)
    }

    private fun authenticationChallenge(body: JSONObject): Reply {
        val challenge = randomToken()
        authenticationChallenges.add(challenge)
        val allowed = JSONArray()
        val deviceId = body.optString("device_id")
        passkeys.filter { it.deviceId == deviceId && !it.revoked }.forEach { allowed.put(it.credentialId) }
        return Reply(
            200, JSONObject()
                .put("challenge", challenge)
                .put("rp_id", RP_ID)
                .put("user_verification", "required")
                .put("allow_credentials", allowed)
                .put("timeout", 60000)
                .toString()
        )
    }

    private fun authenticate(body: JSONObject): Reply {
        val challenge = challengeOf(body.optJSONObject("response"), "webauthn.get")
        if (challenge == null || !authenticationChallenges.remove(challenge)) {
            return error(400, "5003", "Unknown challenge")
        }
        val passkey = passkeys.firstOrNull { it.credentialId == body.optString("id") }
            ?: return error(400, "5050", "Passkey revoked")
        if (passkey.revoked) return error(400, "5050", "Passkey revoked")
        val user = users.values.first { it.id == passkey.userId }
        return Reply(200, tokenResponse(openSession(user), false).toString())
    }

    private fun validatePasskey(deviceId: String?): Reply {
        val found = passkeys.any { it.deviceId == deviceId && !it.revoked }
        return Reply(200, JSONObject().put("status", if (found) "202" else "404").toString())
    }

    private fun listPasskeys(body: JSONObject): Reply {
        val list = JSONArray()
        passkeys.filter { it.userId == body.optString("entity_id") && !it.revoked }.forEach {
            list.put(
                JSONObject().put("external_id", it.externalId).put("created_time", it.createdTime)
                    .put("device_info", it.deviceInfo).put("device_id", it.deviceId)
            )
        }
        return Reply(200, list.toString())
    }

    private fun revokePasskeys(body: JSONObject): Reply {
        val ids = body.optJSONArray("external_ids") ?: JSONArray()
        val externalIds = (0 until ids.length()).map { ids.optString(it) }.toSet()
        passkeys.filter { it.externalId in externalIds }.forEach { it.revoked = true }
        return Reply(200)
    }

    /**
     * The challenge that the client data (base64url JSON, as WebAuthn sends it) of [response]
     * carries, when its type is [type].
     */
    private fun challengeOf(response: JSONObject?, type: String): String? {
        val encoded = response?.optString("client_data_json")?.ifEmpty { null } ?: return null
        val clientData = runCatching {
            JSONObject(String(Base64.decode(encoded, Base64.URL_SAFE or Base64.NO_WRAP), Charsets.UTF_8))
        }.getOrNull() ?: return null
        // Only the type and challenge of the client data are checked here. A WebAuthn relying
        // party would also check the origin and the authenticator data, and this stub ignores
        // both.
        return clientData.optString("challenge").takeIf { clientData.optString("type") == type }
    }

    // endregion

    private fun json(request: Request): JSONObject =
        request.text().takeIf { it.isNotBlank() }?.let { JSONObject(it) } ?: JSONObject()

    private fun error(status: Int, code: String, message: String) = Reply(
        status, JSONObject().put("code", code).put("status_code", status).put("message", message).toString()
    )

    private fun randomToken(): String = ByteArray(24).also { random.nextBytes(it) }.let {
        Base64.encodeToString(it, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    private fun base64Url(text: String): String =
        Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}
