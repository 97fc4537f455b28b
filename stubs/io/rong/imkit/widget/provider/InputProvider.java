/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit, not served by any registry here): the plug-ins
 * of the conversation's input bar. The stand-in's input bar sends text only.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

    private final RongContext context;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
