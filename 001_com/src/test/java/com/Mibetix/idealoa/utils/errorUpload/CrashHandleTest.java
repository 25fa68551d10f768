/*
 * Checks that the default uncaught-exception handler is the CrashHandle instance, and that
 * handling an exception writes its message and stack trace to the crash log file.
 */
package com.Mibetix.idealoa.utils.errorUpload;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandleTest {

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // CrashHandle must already be installed as the default handler when the test starts.
        assertSame(CrashHandle.getInstance(), handler);
        File log = new File("sdcard/error_log/catchLog/crashError.txt");
        // A log left by an earlier run could otherwise satisfy the checks.
        log.delete();
        // The handler ends the process after writing: the exit is refused here so the test JVM lives.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom in test"));
        } catch (SecurityException expected) {
        } finally {
            // The security manager is removed in finally so that later code runs without it.
            System.setSecurityManager(null);
        }
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("a-errorMsg=boom in test"));
        // The exception was created in this test, so its stack trace names this class.
        assertTrue(text.contains("at com.Mibetix.idealoa.utils.errorUpload.CrashHandleTest"));
    }
}
