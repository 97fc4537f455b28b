/*
 * Stand-in for the JVerification one-tap sign-in SDK (a sign-in service, not served here): it
 * never signs a user in; its auth screen is never shown, so dismissing it does nothing.
 */
package cn.jiguang.verifysdk.api;

public class JVerificationInterface {

    public static void dismissLoginAuthActivity() {
    }
}
