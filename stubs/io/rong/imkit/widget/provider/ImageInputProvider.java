/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit, not served by any registry here): the input
 * bar's picture plug-in.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {
    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
