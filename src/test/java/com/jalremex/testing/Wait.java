package com.jalremex.testing;

import java.util.function.BooleanSupplier;

public final class Wait {
    private Wait() {
    }

    /** Waits up to five seconds for a condition that another thread makes true. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }
}
