/*
 * Stands in for the Android keystore and the fingerprint sensor when tests run on the JVM. install
 * registers TestKeyStore under the provider name "AndroidKeyStore", so key generation and lookup
 * by alias go to an in-memory map. accept reaches into the activity's androidx biometric view
 * model by reflection. It posts a successful result that carries whatever CryptoObject the prompt
 * on that activity set, so the app's callback gets back the cipher it handed in. install has to
 * run before the app asks for its key, and accept expects a prompt to be open on the activity it
 * is given.
 */
package com.minevik.hosekeeper

import android.security.keystore.KeyGenParameterSpec
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.minevik.hosekeeper.fragment.TabTestKit.idle
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/** The fingerprint sensor for tests: a device, so the tests play its part. */
object TestFingerprint {
    /** Registers the test "AndroidKeyStore" that the app's fingerprint helper keeps its key in. */
    fun install() {
        // Checking by name keeps repeated calls from adding a second provider, so every test in
        // the JVM shares one TestKeyStore.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(TestKeyStore())
    }

    /** The sensor accepts: the prompt gets a result carrying the CryptoObject (cipher) the helper gave it. */
    fun accept(activity: FragmentActivity) {
        // BiometricViewModel is not public, so it is looked up by name. It is fetched from the
        // activity's ViewModelProvider, which returns the same instance the BiometricPrompt on
        // that activity uses.
        val type = Class.forName("androidx.biometric.BiometricViewModel")
        val model = ViewModelProvider(activity)[type.asSubclass(ViewModel::class.java)]
        // Local helper that finds a declared method on the view model class, even a non-public
        // one, and makes it callable.
        fun method(name: String, vararg args: Class<*>) = type.getDeclaredMethod(name, *args).apply { isAccessible = true }
        // AuthenticationResult has no public constructor, so the first declared one is made
        // accessible. It is called with the CryptoObject read back from the model and the
        // biometric result type, so the result carries the prompt's own cipher.
        val result = BiometricPrompt.AuthenticationResult::class.java.declaredConstructors[0].apply { isAccessible = true }
            .newInstance(method("getCryptoObject").invoke(model), BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
        // The view model's authentication result is what the prompt observes to report success,
        // and the result's runtime class is used to select the setter. idle is called before
        // control returns to the caller's assertions.
        method("setAuthenticationResult", result.javaClass).invoke(model, result)
        idle()
    }
}

/** Test-only "AndroidKeyStore" (Robolectric's JVM has none): AES keys made from a KeyGenParameterSpec, kept in memory. */
class TestKeyStore : Provider("AndroidKeyStore", "1.0", "test keystore") {
    /**
     * Maps the JCA service names to the nested engine classes, so a KeyStore of type
     * AndroidKeyStore is a Store and an AES KeyGenerator from this provider is a Generator.
     */
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    companion object {
        /**
         * Shared by every Generator and Store instance for the life of the JVM. A key generated
         * under an alias that is already present replaces the earlier key.
         */
        val keys = HashMap<String, SecretKey>()
    }

    class Generator : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(r: SecureRandom?) = Unit
        override fun engineInit(size: Int, r: SecureRandom?) = Unit
        /**
         * Only this form of init records anything: the alias comes from the KeyGenParameterSpec,
         * and any other spec type throws ClassCastException. The size-only and random-only forms
         * leave the alias as it was.
         */
        override fun engineInit(spec: AlgorithmParameterSpec, r: SecureRandom?) {
            alias = (spec as KeyGenParameterSpec).keystoreAlias
        }
        /**
         * Ignores every setting of the spec except the alias, makes a plain 256-bit AES key from
         * KeyGenerator.getInstance("AES"), and stores it under the alias from the last spec init.
         */
        override fun engineGenerateKey(): SecretKey =
            KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also { keys[alias] = it }
    }

    /**
     * Only the key lookup, the alias queries, size and delete touch the shared map. Set-entry,
     * certificate, load and store calls do nothing, so keys enter only through Generator.
     */
    class Store : KeyStoreSpi() {
        override fun engineGetKey(a: String, p: CharArray?): Key? = keys[a]
        override fun engineGetCertificateChain(a: String): Array<Certificate>? = null
        override fun engineGetCertificate(a: String): Certificate? = null
        override fun engineGetCreationDate(a: String): java.util.Date? = null
        override fun engineSetKeyEntry(a: String, k: Key, p: CharArray?, c: Array<out Certificate>?) = Unit
        override fun engineSetKeyEntry(a: String, k: ByteArray, c: Array<out Certificate>?) = Unit
        override fun engineSetCertificateEntry(a: String, c: Certificate) = Unit
        override fun engineDeleteEntry(a: String) { keys.remove(a) }
        override fun engineAliases(): java.util.Enumeration<String> = java.util.Collections.enumeration(keys.keys)
        override fun engineContainsAlias(a: String) = a in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(a: String) = a in keys
        override fun engineIsCertificateEntry(a: String) = false
        override fun engineGetCertificateAlias(c: Certificate): String? = null
        override fun engineStore(s: OutputStream?, p: CharArray?) = Unit
        override fun engineLoad(s: InputStream?, p: CharArray?) = Unit
    }
}
