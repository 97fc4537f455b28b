/*
 * Callback for a click on a user row, with its list position.
 */
package com.lormedex.feizao.user.itembinder

import com.lormedex.feizao.user.model.UserBean

interface OnItemClickListener {
    fun onItemClick(user: UserBean, position: Int)
}
