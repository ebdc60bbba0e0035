/*
 * Keeps the signed-in account, the token details and a sign-up flag in private shared preferences.
 * The account and token details are encrypted with a key taken from the app's own signing
 * certificate bytes. The key is found through a key id, which is the SHA-1 hex of a certificate.
 * saveSession records that id along with the set of all certificate hashes, and later reads and
 * clear compare the current hashes against that saved set, refusing when they differ. The account
 * getter moves a plain-text account to encrypted form the first time it is read, and clear,
 * saveSession and the tokenDetails getter are synchronized on the instance.
 */
package com.quadevel.flores.auth.internal.store

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import com.google.gson.Gson
import com.quadevel.flores.auth.internal.network.models.TokenDetails
import com.quadevel.flores.auth.internal.utils.EncryptionUtils
import com.quadevel.flores.utils.Logger
import timber.log.Timber

class SharedPrefsAuthStore(context: Context) : AuthStore {
    private val authPrefs =
        context.applicationContext.getSharedPreferences(AUTH_PREFS, Context.MODE_PRIVATE)

    private val appContext = context.applicationContext
    /**
     * Prefix shared by the warnings in encryptStoredAccount and saveSession.
     */
    private val encryptionError = "Encryption error: "

    /**
     * Encrypts the account and sets the flag in one edit, so the flag is set only when encryption
     * succeeded; a missing account is encrypted as an empty string. On failure nothing is written,
     * so the next read of account tries again.
     */
    private fun encryptStoredAccount() {
        val storedAccount = authPrefs.getString(KEY_AUTH_ACCOUNT, "") ?: ""

        try {
            val encryptedAccount = encryptValue(storedAccount)
            authPrefs.edit()
                .putString(KEY_AUTH_ACCOUNT, encryptedAccount)
                .putBoolean(KEY_IS_AUTH_ACCOUNT_ENCRYPTED, true)
                .apply()
        } catch (e: Exception) {
            Logger.warn("$encryptionError$e")
        }
    }

    /**
     * Throws when no key can be found, which callers turn into a logged warning and a null or
     * false result.
     */
    private fun encryptValue(value: String): String {
        val encryptionKey =
            getEncryptionKey() ?: throw IllegalStateException("Decryption key unavailable")

        return EncryptionUtils.encrypt(encryptionKey, value)
    }

    /**
     * Null when there is no key id, or when the id names a certificate that is not among the
     * current hashes.
     */
    private fun getEncryptionKey(): ByteArray? {
        val signatureHashes = getSignatureHashes()
        val keyId = getEncryptionKeyId()
        return keyId?.let { signatureHashes[it] }
    }

    /**
     * With both a saved id and a saved hash set, the id is returned only when the saved set equals
     * the current hash keys. For example, saved {A} against current {A, B} fails on size and gives
     * null. Before the first save, the first current hash is used, or null when the app reports no
     * signatures.
     */
    private fun getEncryptionKeyId(): String? {
        val savedKeyIds = authPrefs.getStringSet(KEY_APP_ID, null)
        val keyId = authPrefs.getString(KEY_ENCRYPTION_ID, null)
        val hashes = getSignatureHashes()

        return if (keyId != null && savedKeyIds != null) {
            if (savedKeyIds.size == hashes.size && savedKeyIds.containsAll(hashes.keys)) {
                keyId
            } else {
                Logger.warn("clear() -> App signature does not match")
                null
            }
        } else {
            return hashes.keys.firstOrNull()
        }
    }

    /**
     * Return a map of string keyed by SHA1 hash, to byte arrays
     */
    @SuppressLint("PackageManagerGetSignatures")
    private fun getSignatureHashes(): Map<String, ByteArray> {
        // Each certificate is keyed by its uppercase SHA-1 hex, so identical certificates collapse
        // into one entry; a null signature array yields an empty map.
        return appContext.packageManager.getPackageInfo(
            appContext.packageName,
            PackageManager.GET_SIGNATURES
        ).signatures?.mapNotNull { signature ->
            val bytes = signature.toByteArray()
            EncryptionUtils.sha1Hex(bytes) to bytes
        }?.toMap().orEmpty()
    }

    /**
     * Sign up state of the authentication flow.
     */
    override var isSignUp: Boolean
        get() = authPrefs.getBoolean(KEY_IS_SIGN_UP, false)
        set(isSignUp) {
            // apply updates the in-memory preferences at once and persists in the background, so a
            // read right after sees the new value.
            authPrefs.edit().putBoolean(KEY_IS_SIGN_UP, isSignUp).apply()
        }

    /**
     * Get the stored authentication account, encrypting it first if it is still stored in plain text
     */
    override val account: String?
        get() {
            // An account stored before encryption has no flag, which defaults to false, so it is
            // encrypted in place before being decrypted here.
            val isEncrypted = authPrefs.getBoolean(KEY_IS_AUTH_ACCOUNT_ENCRYPTED, false)
            if (!isEncrypted) {
                Timber.d("Encrypting and storing prefs")
                encryptStoredAccount()
            }
            val encryptedAccount = authPrefs.getString(KEY_AUTH_ACCOUNT, "") ?: ""
            try {
                // Null when no key is available; a value that cannot be Base64-decoded or
                // decrypted makes decrypt throw, which also yields null.
                return getEncryptionKey()?.let { EncryptionUtils.decrypt(it, encryptedAccount) }
            } catch (e: Exception) {
                Logger.warn("error: $e")
                return null
            }
        }

    /**
     * Clears all stored auth data, unless the app signature no longer matches the stored one.
     */
    @Synchronized
    override fun clear() {
        // Same signature check as getEncryptionKeyId: if the saved id and hash set no longer match
        // the current certificates, nothing is cleared. Before any save, or when they match, every
        // key is removed, including the sign-up flag.
        try {
            val savedKeyIds = authPrefs.getStringSet(KEY_APP_ID, null)
            val keyId = authPrefs.getString(KEY_ENCRYPTION_ID, null)
            val hashes = getSignatureHashes()
            if (keyId != null && savedKeyIds != null) {
                if (savedKeyIds.size != hashes.size || !savedKeyIds.containsAll(hashes.keys)) {
                    Logger.warn("clear() -> App signature does not match")
                    return
                }
            }
        } catch (e: Exception) {
            // A failure to read the signatures also leaves the data in place.
            return
        }
        authPrefs.edit().clear().apply()
    }

    /**
     * Get token details from Auth Store
     *
     * @return TokenDetails
     */
    override val tokenDetails: TokenDetails?
        @Synchronized
        get() {
            try {
                // Without a key the stored data cannot be read, so null is returned at once.
                val key = getEncryptionKey() ?: return null

                val encryptedTokenDetails = authPrefs.getString(KEY_TOKEN_DETAILS, null)
                // A missing or empty value gives null; malformed decrypted JSON makes Gson throw,
                // and the catch below returns null.
                return if (!encryptedTokenDetails.isNullOrEmpty()) {
                    val tokenDetailsString = EncryptionUtils.decrypt(key, encryptedTokenDetails)
                    Gson().fromJson(tokenDetailsString, TokenDetails::class.java)
                } else {
                    null
                }
            } catch (e: Exception) {
                Logger.warn("error: $e")
                return null
            }
        }

    /**
     * Save the account and token details in encrypted form
     *
     * @return whether saving succeeded
     */
    @Synchronized
    override fun saveSession(account: String, tokenDetails: TokenDetails): Boolean {
        // A null key id, for example after the certificates changed, makes encryptValue throw, so
        // this returns false with nothing written. All five values go into one edit, so the saved
        // id and hash set are written together with the data encrypted under that key.
        return try {
            val keyHashes = getSignatureHashes()
            val keyId = getEncryptionKeyId()

            val tokenDetailsString = Gson().toJson(tokenDetails)
            val encryptedTokenDetailsString = encryptValue(tokenDetailsString)

            val encryptedAccount = encryptValue(account)

            authPrefs.edit()
                .putString(KEY_AUTH_ACCOUNT, encryptedAccount)
                .putString(KEY_TOKEN_DETAILS, encryptedTokenDetailsString)
                .putString(KEY_ENCRYPTION_ID, keyId)
                .putStringSet(KEY_APP_ID, keyHashes.keys)
                .putBoolean(KEY_IS_AUTH_ACCOUNT_ENCRYPTED, true)
                .apply()
            true
        } catch (e: Exception) {
            Logger.warn("$encryptionError$e")
            false
        }
    }

    companion object {
        private const val AUTH_PREFS = "flores"
        private const val KEY_AUTH_ACCOUNT = "auth_account"
        private const val KEY_IS_SIGN_UP = "is_sign_up"
        private const val KEY_APP_ID = "app_id"
        private const val KEY_ENCRYPTION_ID = "enc_id"
        private const val KEY_IS_AUTH_ACCOUNT_ENCRYPTED = "is_auth_account_encrypted"
        private const val KEY_TOKEN_DETAILS = "token_details"
    }
}
