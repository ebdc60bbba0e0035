/*
 * Tests call install before flores asks androidx.credentials for a passkey. From then on, each
 * create request adds a Passkey to the shared companion list, and get requests pick from that
 * list. A test can therefore register a passkey and sign in with it within one process. Every
 * result, success or error, reaches the caller only through the executor passed in. install clears
 * the list, which keeps one test's passkeys out of the next.
 */
package com.quadevel.flores.passkey

import android.app.Application
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.CancellationSignal
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl

/**
 * Stand-in for the device's passkey provider (the platform credential service that androidx
 * credentials talks to; Robolectric has none). androidx.credentials finds it the way it finds any
 * provider without the platform service: by the "androidx.credentials.CREDENTIAL_PROVIDER_KEY"
 * meta-data of a service in the app's package ([install]). It keeps an EC P-256 key per created
 * passkey and answers WebAuthn create and get requests with the JSON a real provider returns:
 * client data with the server's challenge, and for get an ECDSA signature over authenticator data
 * and the client data hash.
 */
class DevicePasskeyProviderStandIn(@Suppress("UNUSED_PARAMETER") context: Context) : CredentialProvider {

    /**
     * One created passkey. It holds the base64url credential id, the rp id and user handle copied
     * from the create request, and the key pair whose private half signs get responses.
     */
    class Passkey(val credentialId: String, val rpId: String, val userHandle: String, val keyPair: KeyPair)

    /**
     * Reports itself present, so androidx.credentials goes on to use it.
     */
    override fun isAvailableOnDevice() = true

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        // Requests that are not for a passkey get CreateCredentialUnsupportedException through the
        // executor; nothing is thrown to the caller.
        if (request !is CreatePublicKeyCredentialRequest) {
            executor.execute { callback.onError(CreateCredentialUnsupportedException("only passkeys")) }
            return
        }
        // These are the WebAuthn creation options. rp.id, user.id and challenge must be present,
        // or getJSONObject or getString throws JSONException before anything is stored.
        val options = JSONObject(request.requestJson)
        // 16 random bytes in unpadded base64url give a 22-character id.
        val credentialId = base64Url(ByteArray(16).also { random.nextBytes(it) })
        // EC at 256 bits gives a P-256 key pair.
        val keyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        // Stored before the reply is sent, so a get that follows the create can find it.
        passkeys += Passkey(
            credentialId,
            options.getJSONObject("rp").getString("id"),
            options.getJSONObject("user").getString("id"),
            keyPair
        )
        // id and rawId carry the same string. attestationObject holds the public key's X.509
        // encoding, as Key.encoded returns it, in base64url.
        val response = JSONObject()
            .put("id", credentialId)
            .put("rawId", credentialId)
            .put("type", "public-key")
            .put(
                "response", JSONObject()
                    .put("clientDataJSON", clientData("webauthn.create", options.getString("challenge")))
                    .put("attestationObject", base64Url(keyPair.public.encoded))
            )
        // The callback runs on the caller's executor, never on the calling thread directly.
        executor.execute { callback.onResult(CreatePublicKeyCredentialResponse(response.toString())) }
    }

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        // Only the first public-key option is read; a request without one leaves options null and
        // ends in NoCredentialException.
        val options = request.credentialOptions.filterIsInstance<GetPublicKeyCredentialOption>()
            .firstOrNull()?.let { JSONObject(it.requestJson) }
        val allowed = options?.optJSONArray("allowCredentials")
        // An absent allowCredentials gives an empty list, which lets any passkey for the rpId
        // match. Entries are read with getString and compared to credential ids as whole strings.
        val allowedIds = (0 until (allowed?.length() ?: 0)).map { allowed!!.getString(it) }
        // lastOrNull picks the most recently created match. For example, with two passkeys for the
        // same rpId and no allow list, the second one signs.
        val passkey = passkeys.lastOrNull {
            it.rpId == options?.optString("rpId") && (allowedIds.isEmpty() || it.credentialId in allowedIds)
        }
        if (options == null || passkey == null) {
            executor.execute { callback.onError(NoCredentialException("no passkey for this site")) }
            return
        }
        val clientDataJson = clientData("webauthn.get", options.getString("challenge"))
        // rpIdHash, flags (user present + verified), sign count
        val authenticatorData = sha256(passkey.rpId.toByteArray()) + byteArrayOf(0x05, 0, 0, 0, 1)
        val signature = Signature.getInstance("SHA256withECDSA").run {
            initSign(passkey.keyPair.private)
            // The signed bytes are authenticatorData followed by the SHA-256 of the raw client
            // data. clientDataJSON is therefore decoded from base64url before hashing.
            update(authenticatorData + sha256(Base64.decode(clientDataJson, Base64.URL_SAFE)))
            // sign() returns the ECDSA signature in ASN.1 DER form.
            sign()
        }
        // userHandle is returned as given in the create request's user.id.
        val response = JSONObject()
            .put("id", passkey.credentialId)
            .put("rawId", passkey.credentialId)
            .put("type", "public-key")
            .put(
                "response", JSONObject()
                    .put("clientDataJSON", clientDataJson)
                    .put("authenticatorData", base64Url(authenticatorData))
                    .put("signature", base64Url(signature))
                    .put("userHandle", passkey.userHandle)
            )
        executor.execute { callback.onResult(GetCredentialResponse(PublicKeyCredential(response.toString()))) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        // Clearing credential state leaves the passkeys in place; only install empties the list.
        executor.execute { callback.onResult(null) }
    }

    companion object {
        /** The passkeys this device holds. */
        val passkeys = CopyOnWriteArrayList<Passkey>()
        /**
         * Supplies the random bytes of each credential id.
         */
        private val random = SecureRandom()

        /** Declares this provider in the app's package, as a provider app's manifest would. */
        fun install(context: Application) {
            // Empties the process-wide list so passkeys from an earlier test are gone.
            passkeys.clear()
            // Robolectric's platform credential service never answers; this device has none, so
            // androidx.credentials looks for a provider declared in the package.
            Shadow.extract<ShadowContextImpl>(context.baseContext).removeSystemService(Context.CREDENTIAL_SERVICE)
            // The package info is changed in place, so later package manager queries see the new
            // service; its services array is replaced outright.
            val packageInfo = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            packageInfo.services = arrayOf(ServiceInfo().apply {
                packageName = context.packageName
                name = DevicePasskeyProviderStandIn::class.java.name
                // The service's applicationInfo is the package's own.
                applicationInfo = packageInfo.applicationInfo
                metaData = Bundle().apply {
                    // The class named here is the one androidx.credentials loads, which is why the
                    // constructor takes a Context it never uses.
                    putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", DevicePasskeyProviderStandIn::class.java.name)
                }
            })
        }

        /**
         * Builds type, challenge and origin into JSON and encodes it in base64url. The same string
         * is returned to the caller and, once decoded, hashed for the signature. The challenge is
         * copied exactly as the options gave it.
         */
        private fun clientData(type: String, challenge: String) = base64Url(
            JSONObject().put("type", type).put("challenge", challenge).put("origin", "android:apk-key-hash:test")
                .toString().toByteArray()
        )

        private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)

        /**
         * URL_SAFE uses - and _, NO_WRAP drops line breaks and NO_PADDING drops the '=' padding,
         * so 16 bytes encode to 22 characters.
         */
        private fun base64Url(bytes: ByteArray) =
            Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }
}
