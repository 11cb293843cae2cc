package com.pribevan.mars.core.net;

/**
 * Shared network constants: the per-request state kept by NetworkRequestManager and the two
 * timeouts, both in milliseconds.
 */
public class NetworkDefineBase {
    /**
     * A request moves from Idle to Doing to Done; reordering the constants changes their ordinals.
     */
    public enum NetState {
        Idle,
        Doing,
        Done
    }

    // HTTP connect and read timeout of one connection
    public static final int NETWORK_ASYNC_TASK_TIMEOUT = 15000;
    // Deadline of one whole request, and the longest time the wait dialog stays up
    public static final int NETWORK_UJMSDK_REQUEST_TIMEOUT = 30000;
}
