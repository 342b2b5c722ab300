package com.jalremex.testing;

import com.facebook.react.bridge.Promise;

import java.util.function.Consumer;

/** The JS side's end of a promise: keeps what the module settled it with. */
public class TestPromise implements Promise {
    private volatile boolean settled;
    private volatile boolean rejected;
    private volatile Object value;
    private volatile String code;
    private volatile Throwable error;

    /** Calls a promise method of a module, as the JS side would, and answers its promise. */
    public static TestPromise call(Consumer<TestPromise> method) {
        TestPromise promise = new TestPromise();
        method.accept(promise);
        return promise;
    }

    @Override
    public void resolve(Object value) {
        settle(false, value, null, null);
    }

    @Override
    public void reject(String message) {
        settle(true, null, message, null);
    }

    @Override
    public void reject(Throwable throwable) {
        settle(true, null, null, throwable);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        settle(true, null, code, throwable);
    }

    private synchronized void settle(boolean rejected, Object value, String code, Throwable error) {
        if (settled) throw new AssertionError("promise settled twice");
        this.rejected = rejected;
        this.value = value;
        this.code = code;
        this.error = error;
        settled = true;
    }

    public boolean isSettled() {
        return settled;
    }

    public boolean isRejected() {
        return settled && rejected;
    }

    /** The resolved value; fails when the promise is pending or rejected. */
    public Object value() {
        if (!settled || rejected) throw new AssertionError("not resolved: " + this);
        return value;
    }

    public String code() {
        return code;
    }

    public Throwable error() {
        return error;
    }

    @Override
    public String toString() {
        return !settled ? "pending" : rejected ? "rejected " + code + " " + error : "resolved " + value;
    }
}
