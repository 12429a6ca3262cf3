package com.fenrivex.host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Surefire's listener (pom.xml): puts the host's device key store in place before the tests of each JVM run. */
public class HostRunListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        AndroidKeyStoreProvider.install();
    }
}
