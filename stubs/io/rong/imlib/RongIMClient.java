/*
 * Stand-in for the RongCloud IM SDK client (io.rong.*, not served by any registry here): no IM
 * server is contacted; it only keeps whether the app has logged out.
 */
package io.rong.imlib;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    /** Whether logout() was called since the last connect. */
    public boolean loggedOut;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public void logout() {
        loggedOut = true;
    }
}
