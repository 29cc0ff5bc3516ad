/*
 * Holds a platform's id, display name and an integer limit.
 */
package com.welnerix.tool.localtools

data class PlatformSpec(val id: String, val name: String, val limit: Int)
