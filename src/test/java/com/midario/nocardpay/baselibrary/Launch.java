package com.midario.nocardpay.baselibrary;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app outside `mvn test`: runs {@link ShowScreen} through JUnitCore, then exits. */
public final class Launch {
    private Launch() {
    }

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(ShowScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon "SDK 35 Main Thread" behind: exit explicitly
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
