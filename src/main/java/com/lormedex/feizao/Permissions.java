package com.lormedex.feizao;

/**
 * Names here must start with AppConfig2.applicationId.
 */
public final class Permissions {

    /**
     * Jpush Permissions
     */
    public static final class JPushPermissions {

        /**
         * Allows an application to receive push messages from JPush.
         */
        public static final String JPUSH_MESSAGE_PERMISSION = "com.kuaikanhaozb.tv.permission.JPUSH_MESSAGE";
    }
}
