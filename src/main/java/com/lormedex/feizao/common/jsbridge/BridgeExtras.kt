/*
 * String keys for Intent extras carrying a URL, pay type, live flag and transparency flag.
 */
package com.lormedex.feizao.common.jsbridge

const val EXTRA_URL: String = "extra_url"
const val EXTRA_PAY_TYPE: String = "extra_pay_type"
const val EXTRA_IS_LIVE: String = "extra_is_live"
const val EXTRA_IS_TRANSPARENT: String = "extra_is_transparent"
