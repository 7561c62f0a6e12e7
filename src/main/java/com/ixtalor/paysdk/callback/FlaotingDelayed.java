/*
 * One no-argument success hook for implementers to run when signalled.
 */
package com.ixtalor.paysdk.callback;

public interface FlaotingDelayed {
    void success();
}
