/* FingerprintHelper — fingerprint login over androidx.biometric: shows the prompt and hands over a cipher unlocked by an AES/CBC key kept in the AndroidKeyStore. */
package com.minevik.hosekeeper.fingerprint

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Settings for one authenticate() call, filled through chained setters that return the builder;
 * the activity hosts the prompt.
 */
class FingerprintBuilder(val activity: FragmentActivity) {
    /**
     * Read only when encryptMode is false; CBC decryption gives back the plaintext only with the
     * IV that the encrypting cipher generated.
     */
    var cipherIv: ByteArray? = null
        private set
    /**
     * True gives an encrypting cipher whose IV the keystore picks; false gives a decrypting one
     * built from cipherIv.
     */
    var encryptMode: Boolean = true
        private set
    var title: String = "指纹验证"
        private set
    var description: String = ""
        private set
    var cancelable: Boolean = true
        private set

    fun setCipherIv(iv: ByteArray): FingerprintBuilder = apply { cipherIv = iv }
    fun setEncryptMode(encrypt: Boolean): FingerprintBuilder = apply { encryptMode = encrypt }
    fun setTitle(text: String): FingerprintBuilder = apply { title = text }
    fun setDescription(text: String): FingerprintBuilder = apply { description = text }
    fun setCancelable(value: Boolean): FingerprintBuilder = apply { cancelable = value }
}

object FingerprintHelper {
    private const val KEYSTORE = "AndroidKeyStore"
    /**
     * Alias of the one AES key used in both directions, so data encrypted through it can be
     * decrypted only while this key exists.
     */
    private const val KEY_NAME = "data_cache_key_fingerprint_key"
    private const val TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/" +
            KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7

    /**
     * True only when a strong (class 3) biometric is enrolled and usable; any other status, such
     * as no hardware or nothing enrolled, gives false.
     */
    fun canAuthenticate(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
                BiometricManager.BIOMETRIC_SUCCESS

    fun createPrompt(activity: FragmentActivity): FingerprintBuilder = FingerprintBuilder(activity)

    fun authenticate(
        builder: FingerprintBuilder,
        onSuccess: (Cipher) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        // A key that can't be initialised, for instance one invalidated after a new fingerprint
        // was enrolled, is reported as code -1, and no prompt is shown.
        val cipher = try {
            createCipher(builder)
        } catch (e: Exception) {
            onError(-1, e.message ?: "指纹验证不可用")
            return
        }
        val activity = builder.activity
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    // Only errors, the negative button included, reach onError; a single unmatched
                    // finger leaves the prompt up, and a result without a cipher calls nothing.
                    result.cryptoObject?.cipher?.let(onSuccess)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    onError(errorCode, errString.toString())
                }
            })
        // A negative button text is required because device credentials aren't allowed; build()
        // throws without one.
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(builder.title)
            .setDescription(builder.description)
            .setNegativeButtonText("取消")
            .setConfirmationRequired(!builder.cancelable)
            .build()
        // The key needs user authentication, so the cipher can encrypt or decrypt only after the
        // prompt succeeds.
        prompt.authenticate(info, BiometricPrompt.CryptoObject(cipher))
    }

    private fun createCipher(builder: FingerprintBuilder): Cipher {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        val key = secretKey()
        if (builder.encryptMode) {
            // The keystore generates a random IV here; it is read from cipher.iv so it can be kept
            // for later decryption.
            cipher.init(Cipher.ENCRYPT_MODE, key)
        } else {
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(builder.cipherIv ?: ByteArray(16)))
        }
        return cipher
    }

    private fun secretKey(): SecretKey {
        val keyStore = KeyStore.getInstance(KEYSTORE)
        // load(null) must come before any use of the AndroidKeyStore.
        keyStore.load(null)
        (keyStore.getKey(KEY_NAME, null) as? SecretKey)?.let { return it }
        // Reached the first time, or after the key was removed; later calls return the stored key.
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE)
        generator.init(
            KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build()
        )
        return generator.generateKey()
    }
}
