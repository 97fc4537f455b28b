/*
 * Holds the bundle key that the tag fragment writes and reads back.
 */
package com.lormedex.feizao.fragments

const val EXTRA_TAG_ID = "extra_tag_id"
