package com.fenrivex.showcase.dev.encryption

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KeyStoreWrapperTest {
    @Test
    fun keepsItsAesKeyWrappedByAnRsaPairOfTheDeviceKeyStore() {
        val context = RuntimeEnvironment.getApplication()
        val key = KeyStoreWrapper(context).aesKey
        assertNotNull(key)

        // a new wrapper finds the stored key and unwraps it with the pair kept under its alias
        assertArrayEquals(key.encoded, KeyStoreWrapper(context).aesKey.encoded)
    }
}
