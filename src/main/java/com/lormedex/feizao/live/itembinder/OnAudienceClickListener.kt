/*
 * Callback contract for handling a tap on a live audience entry.
 */
package com.lormedex.feizao.live.itembinder

import com.lormedex.feizao.live.model.http.LiveAudience

interface OnAudienceClickListener{
    fun onAudienceClick(data: LiveAudience)
}
