/*
 * Builds three composable lambdas, each drawing the automirrored back arrow with the accessibility
 * label "Back". Each is created once, with a fixed integer and tracking turned off, and held in an
 * object field, so callers reuse the same instance instead of making a new lambda.
 */
package com.welnerix.tool.ui.nav

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambdas that draw the back arrow icon.
internal object AppNavBackIcons {
    internal val aiBack = composableLambdaInstance(-77400550, false, @Composable {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    })

    internal val feedbackBack = composableLambdaInstance(1959706231, false, @Composable {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    })

    internal val legalBack = composableLambdaInstance(-224569706, false, @Composable {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    })

}
