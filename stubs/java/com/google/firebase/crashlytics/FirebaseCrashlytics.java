/*
 * Stand-in for Firebase Crashlytics (a crash-report service that cannot be reached here): it keeps
 * the recorded exceptions so that a run can see them. Only the members that this app calls.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final List<Throwable> recordedExceptions = new CopyOnWriteArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        recordedExceptions.add(throwable);
    }

    /** What would have been reported, oldest first. */
    public List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(recordedExceptions);
    }
}
