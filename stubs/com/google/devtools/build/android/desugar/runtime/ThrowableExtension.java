/*
 * Stand-in for the desugar runtime's ThrowableExtension (added to apps by Android's desugaring
 * tool, not served by any registry here): what the callers need of it.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
