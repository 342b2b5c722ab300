package com.jalremex.testing;

import java.security.Permission;

/** Keeps the test JVM alive when the app ends its process: the exit is refused and its status kept. */
public final class ExitGuard {
    private ExitGuard() {
    }

    /** Runs the action and answers the status it tried to exit with, or null when it did not exit. */
    @SuppressWarnings("removal")
    public static Integer exitStatusOf(Runnable action) {
        final Integer[] status = {null};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit refused in a test");
            }
        });
        try {
            action.run();
        } catch (SecurityException refused) {
            // the process would have ended here
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
