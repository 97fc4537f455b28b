/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit, not served by any registry here): the input
 * bar's location plug-in.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class LocationInputProvider extends InputProvider.ExtendProvider {
    public LocationInputProvider(RongContext context) {
        super(context);
    }
}
