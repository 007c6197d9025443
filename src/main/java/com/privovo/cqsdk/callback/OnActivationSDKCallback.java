/*
 * Receives a single yes-or-no result for an activation action.
 */
package com.privovo.cqsdk.callback;

public interface OnActivationSDKCallback {
    void actionStatus(boolean actionStatus);
}
