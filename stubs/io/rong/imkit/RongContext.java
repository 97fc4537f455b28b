/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit, not served by any registry here): the kit's
 * context, handed to input providers.
 */
package io.rong.imkit;

public class RongContext {

    private static final RongContext INSTANCE = new RongContext();

    public static RongContext getInstance() {
        return INSTANCE;
    }
}
