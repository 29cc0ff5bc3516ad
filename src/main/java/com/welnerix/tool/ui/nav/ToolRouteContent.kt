/*
 * Draws the content for one tool destination: a back row at the top and, under it, the screen
 * picked by the string argument "toolId" of the given back stack entry. The controller serves only
 * the back button, and the session store is passed only to the two AI screens. The invoke function
 * is an extension on AnimatedContentScope, so it can only be called where that scope is the
 * receiver.
 */
package com.welnerix.tool.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.welnerix.tool.data.SessionStore
import com.welnerix.tool.ui.screens.AiScreen
import com.welnerix.tool.ui.screens.CsvScreen
import com.welnerix.tool.ui.screens.Base64Screen
import com.welnerix.tool.ui.screens.PasswordScreen
import com.welnerix.tool.ui.screens.PercentageScreen
import com.welnerix.tool.ui.screens.QrScreen
import com.welnerix.tool.ui.screens.SlugScreen
import com.welnerix.tool.ui.screens.TimestampScreen
import com.welnerix.tool.ui.screens.UuidScreen
import com.welnerix.tool.ui.screens.ExifScreen
import com.welnerix.tool.ui.screens.FormatScreen
import com.welnerix.tool.ui.screens.ImageCompressScreen
import com.welnerix.tool.ui.screens.ColorPickerScreen
import com.welnerix.tool.ui.screens.CropScreen
import com.welnerix.tool.ui.screens.DpiScreen
import com.welnerix.tool.ui.screens.FaviconPreviewScreen
import com.welnerix.tool.ui.screens.FormatConvertScreen
import com.welnerix.tool.ui.screens.GrayscaleScreen
import com.welnerix.tool.ui.screens.RotateFlipScreen
import com.welnerix.tool.ui.screens.RoundedScreen
import com.welnerix.tool.ui.screens.ThumbnailPreviewScreen
import com.welnerix.tool.ui.screens.SubtitleScreen
import com.welnerix.tool.ui.screens.TextToolScreen

/**
 * Both fields are fixed at construction, and each call to invoke reads the tool id afresh from the
 * entry it is given.
 */
class ToolRouteContent(
    private val nav: NavHostController,
    private val sessionStore: SessionStore,
) {
    @Composable
fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // The column fills its parent. The back row takes only its own height, and the box below
        // takes all the height that is left.
        Column(Modifier.fillMaxSize()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 4.dp, top = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Popping returns to the entry below this one, and the Boolean result of
                    // popBackStack is ignored.
                    IconButton(onClick = { nav.popBackStack() }) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
                    }
                    Text("Back", style = MaterialTheme.typography.labelLarge)
                }
                // The weight makes the tool screen stop below the back row instead of pushing past
                // it. Matching is exact and case-sensitive, so an id such as "Password" shows
                // nothing. Several ids differ from their screen names, such as "gray" for
                // GrayscaleScreen or "ytthumb" for ThumbnailPreviewScreen. Five text ids reuse
                // TextToolScreen and pass the id itself as its argument, and the two AI ids share
                // AiScreen with the modes "rewrite" and "titles".
                Box(Modifier.weight(1f)) {
                    // A missing or unknown tool id leaves the box empty.
                    when (entry.arguments?.getString("toolId")) {
                        "password" -> PasswordScreen()
                        "uuid" -> UuidScreen()
                        "slug" -> SlugScreen()
                        "colorpicker" -> ColorPickerScreen()
                        "url-encode" -> TextToolScreen("url-encode")
                        "base64" -> Base64Screen()
                        "case-convert" -> TextToolScreen("case-convert")
                        "dedupe-lines" -> TextToolScreen("dedupe-lines")
                        "json-format" -> TextToolScreen("json-format")
                        "word-count" -> TextToolScreen("word-count")
                        "qr" -> QrScreen()
                        "image-compress" -> ImageCompressScreen()
                        "crop" -> CropScreen()
                        "rotate" -> RotateFlipScreen()
                        "gray" -> GrayscaleScreen()
                        "rounded" -> RoundedScreen()
                        "convert" -> FormatConvertScreen()
                        "dpi" -> DpiScreen()
                        "exif" -> ExifScreen()
                        "favicon" -> FaviconPreviewScreen()
                        "ytthumb" -> ThumbnailPreviewScreen()
                        "csv" -> CsvScreen()
                        "format" -> FormatScreen()
                        "percent" -> PercentageScreen()
                        "timestamp" -> TimestampScreen()
                        "subtitle" -> SubtitleScreen()
                        "ai-repurpose" -> AiScreen(sessionStore, "rewrite")
                        "ai-titles" -> AiScreen(sessionStore, "titles")
                }
            }
        }
}
}
