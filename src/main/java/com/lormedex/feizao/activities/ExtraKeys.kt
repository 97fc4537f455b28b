/*
 * Intent extra keys; only the share-data key is visible outside this file.
 */
package com.lormedex.feizao.activities

const val EXTRA_SHARE_DATA = "extra_share_data"
private const val EXTRA_IS_FANS_MEDAL = "extra_is_fans_medal"
private const val EXTRA_IS_BIND_PHONE = "extra_is_bind_phone"
