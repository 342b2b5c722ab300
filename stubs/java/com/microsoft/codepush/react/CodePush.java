/*
 * Stand-in for CodePush (its update service cannot be reached here): it keeps the deployment key
 * and counts cleared updates so that a run can see them. Only the members that this app calls.
 */
package com.microsoft.codepush.react;

import android.content.Context;

public class CodePush {
    private static volatile CodePush sCurrentInstance;
    private volatile String deploymentKey;
    private volatile int clearedUpdates;

    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
        this.deploymentKey = deploymentKey;
        sCurrentInstance = this;
    }

    public void clearUpdates() {
        clearedUpdates++;
    }

    public void setDeploymentKey(String deploymentKey) {
        this.deploymentKey = deploymentKey;
    }

    /** The instance the app created last. */
    public static CodePush getCurrentInstance() {
        return sCurrentInstance;
    }

    public String getDeploymentKey() {
        return deploymentKey;
    }

    public int getClearedUpdates() {
        return clearedUpdates;
    }
}
