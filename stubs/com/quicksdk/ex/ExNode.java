// Stand-in for the aggregator SDK's ExNode, which is not available here.
package com.quicksdk.ex;

/**
 * The adapter step in which a reported error happened.
 */
public enum ExNode {
    INIT, EXIT, LOGIN, LOGOUT
}
