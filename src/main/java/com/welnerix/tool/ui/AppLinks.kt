/*
 * Compile-time constants for the privacy policy and terms pages.
 */
package com.welnerix.tool.ui

/** 对外法务链接 */
object AppLinks {
    const val PRIVACY = "https://www.toolsite.example/privacy"
    const val TERMS = "https://www.toolsite.example/terms"
}
