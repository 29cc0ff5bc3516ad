/*
 * Holds three fixed labels, each a composable lambda with a RowScope receiver that emits one Text,
 * matching the content slot Material3 buttons take, and the screen whose buttons show them.
 */
package com.welnerix.tool.ui.screens

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import java.io.ByteArrayOutputStream
import java.io.File

internal val compressPickImage: @Composable (RowScope.() -> Unit) = { Text("Pick an image") }

internal val compressToJpeg: @Composable (RowScope.() -> Unit) = { Text("Compress to JPEG") }

internal val compressShareSave: @Composable (RowScope.() -> Unit) = { Text("Share / Save") }

@Composable
fun ImageCompressScreen() {
    val context = LocalContext.current
    var source by remember { mutableStateOf<Bitmap?>(null) }
    var before by remember { mutableStateOf(0L) }
    var target by remember { mutableIntStateOf(1) }
    var file by remember { mutableStateOf<File?>(null) }
    val kbs = listOf(100, 200, 500)
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            source = context.decodeUri(uri)
            // The picked file's own size, read from its stream.
            before = context.contentResolver.openInputStream(uri)?.use { it.readBytes().size.toLong() } ?: 0L
            file = null
        }
    }
    ImageToolColumn {
        Text("Image Compressor", style = MaterialTheme.typography.headlineSmall)
        Button(onClick = { launcher.launch("image/*") }, content = compressPickImage)
        source?.let { Preview(it) }
        Text("Target size", style = MaterialTheme.typography.labelLarge)
        OptionRow(kbs.map { "$it KB" }, target, onSelect = { target = it })
        source?.let { bmp ->
            Button(onClick = {
                // Quality falls from 95 by 5 until the JPEG fits the target or reaches 10.
                var q = 100
                var bytes: ByteArray
                do {
                    q -= 5
                    bytes = ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.JPEG, q, it) }.toByteArray()
                } while (bytes.size > kbs[target] * 1024 && q > 10)
                file = File(context.getExternalFilesDir(null), "compressed_${System.currentTimeMillis()}.jpg").apply { writeBytes(bytes) }
            }, content = compressToJpeg)
        }
        file?.let { f ->
            Text("Before: ${before / 1024} KB → After: ${f.length() / 1024} KB")
            OutlinedButton(onClick = { context.shareFile(f, "image/jpeg") }, content = compressShareSave)
        }
    }
}
