/*
 * Hands the length, the four character-class flags and the password state to regeneratePassword,
 * passing the state holders themselves rather than snapshots of their values.
 */
package com.welnerix.tool.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class PasswordScreenRegenerate(
    private val length: MutableIntState,
    private val upper: MutableState<Boolean>,
    private val lower: MutableState<Boolean>,
    private val digits: MutableState<Boolean>,
    private val symbols: MutableState<Boolean>,
    private val pwd: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        regeneratePassword(length, upper, lower, digits, symbols, pwd)
    }
}
