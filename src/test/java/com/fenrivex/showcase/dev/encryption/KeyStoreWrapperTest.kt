package com.fenrivex.showcase.dev.encryption

import android.content.Context
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.security.Security
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KeyStoreWrapperTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun keepsItsAesKeyWrappedByAnRsaPairOfTheDeviceKeyStore() {
        val key = KeyStoreWrapper(context).aesKey
        assertNotNull(key)

        // a new wrapper finds the stored key and unwraps it with the pair kept under its alias
        assertArrayEquals(key.encoded, KeyStoreWrapper(context).aesKey.encoded)
    }

    @Test
    fun withoutTheDeviceKeyStoreThereIsNoValidKeyAndTheStoredOneIsKept() {
        val key = KeyStoreWrapper(context).aesKey
        withoutDeviceKeyStore {
            assertNull(KeyStoreWrapper(context).aesKey)
            assertFalse(KeyStoreWrapper(context).isAesKeyValid)
        }
        assertArrayEquals(key.encoded, KeyStoreWrapper(context).aesKey.encoded)

        // with no key stored yet, no RSA pair can be made to wrap a new one
        context.getSharedPreferences("security", Context.MODE_PRIVATE).edit().clear().commit()
        withoutDeviceKeyStore { assertNull(KeyStoreWrapper(context).aesKey) }
    }

    @Test
    fun encryptAndDecryptGiveNullWhenTheKeyCannotBeUsed() {
        val utils = CipherUtils()
        val cipher = Cipher.getInstance(CipherUtils.TRANSFORMATION_AES_DATA)
        val key = KeyStoreWrapper(context).aesKey
        val sealed = utils.encrypt(cipher, "reader-pass", key, true)
        assertEquals("reader-pass", utils.decrypt(cipher, sealed, key, true))

        val unusable = SecretKeySpec(ByteArray(5), "AES")
        assertNull(utils.encrypt(cipher, "reader-pass", unusable, true))
        assertNull(utils.decrypt(cipher, sealed, unusable, true))
    }

    private fun withoutDeviceKeyStore(block: () -> Unit) {
        val provider = Security.getProvider("AndroidKeyStore")
        Security.removeProvider(provider.name)
        try {
            block()
        } finally {
            Security.addProvider(provider)
        }
    }
}
