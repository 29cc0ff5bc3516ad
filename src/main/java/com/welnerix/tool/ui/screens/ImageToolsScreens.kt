/*
 * Provides a set of offline image tool screens, a thumbnail previewer and a favicon previewer,
 * built as Compose functions over shared helpers. In each image screen, PickButton returns a
 * content Uri, decodeUri turns it into a downscaled Bitmap held in remembered state, and Preview
 * shows it. A Bitmap-to-Bitmap step (centerCrop, transform, toGray, or a canvas mask) then runs on
 * a button press. saveBitmap writes the result into the app's external files directory, and
 * shareFile hands that file to a chooser through a FileProvider content Uri. The two previewers
 * take text input instead, derive an id or domain from it, and load remote images by URL.
 */
package com.welnerix.tool.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color as AndroidColor
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import coil.compose.AsyncImage
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max

/**
 * Decodes in two passes over two separate streams, because the first stream is used up by the
 * bounds-only read. The sample size doubles until the longer side fits within maxDim. For example,
 * a 5000x3000 image with maxDim 2048 goes 5000 → 2500 → 1250, so sample 4 gives roughly 1250x750.
 * If the stream cannot be opened, the result is null.
 */
internal fun Context.decodeUri(uri: Uri, maxDim: Int = 2048): Bitmap? {
    val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
    var sample = 1
    // inSampleSize is kept a power of two, the steps the decoder handles exactly. If bounds could
    // not be read, outWidth and outHeight stay negative and sample stays 1.
    while (max(opts.outWidth, opts.outHeight) / sample > maxDim) sample *= 2
    val dec = BitmapFactory.Options().apply { inSampleSize = sample }
    return contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, dec) }
}

/**
 * The file name joins the prefix, the current millisecond time and an extension derived from the
 * format. The file goes into the app-specific external files directory, and the written File is
 * returned for sharing.
 */
internal fun Context.saveBitmap(
    bmp: Bitmap,
    format: Bitmap.CompressFormat,
    prefix: String,
): File {
    // Any format other than PNG and WEBP falls through to "jpg", so JPEG and the other WebP
    // variants all take that extension.
    val ext = when (format) {
        Bitmap.CompressFormat.PNG -> "png"
        Bitmap.CompressFormat.WEBP -> "webp"
        else -> "jpg"
    }
    val f = File(getExternalFilesDir(null), "${prefix}_${System.currentTimeMillis()}.$ext")
    // Quality 95 affects lossy formats only; PNG output ignores it.
    FileOutputStream(f).use { bmp.compress(format, 95, it) }
    return f
}

/**
 * Wraps a file from saveBitmap in a content Uri and opens a chooser, so the user can send it to
 * another app or save it elsewhere.
 */
internal fun Context.shareFile(f: File, mime: String) {
    // The authority string must match a FileProvider declared for the app, or getUriForFile throws
    // IllegalArgumentException. Callers that wrap this in try/catch turn that into a "Failed"
    // message.
    val uri = FileProvider.getUriForFile(
        this,
        "com.welnerix.tool.fileprovider",
        f,
    )
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = mime
        putExtra(Intent.EXTRA_STREAM, uri)
        // Without this flag, the receiving app could not open the content Uri.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    startActivity(Intent.createChooser(intent, "Share / Save"))
}

@Composable
internal fun ImageToolColumn(content: @Composable () -> Unit) {
    // Scroll is applied before padding, so the 16dp inset scrolls together with the content.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = { content() },
    )
}

@Composable
private fun PickButton(onPick: (Uri) -> Unit) {
    // GetContent yields null when the user backs out, and that case is dropped without calling
    // onPick.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) onPick(uri)
    }
    Button(onClick = { launcher.launch("image/*") }, modifier = Modifier.fillMaxWidth().height(48.dp)) {
        Text("Pick image from device")
    }
}

@Composable
internal fun Preview(bitmap: Bitmap) {
    // The fixed 220dp height with ContentScale.Fit letterboxes any aspect ratio inside the box
    // without cropping.
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = null,
        modifier = Modifier.fillMaxWidth().height(220.dp),
        contentScale = ContentScale.Fit,
    )
}

@Composable
internal fun OptionRow(labels: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        labels.forEachIndexed { i, label ->
            if (i == selected) {
                Button(onClick = { onSelect(i) }) { Text(label) }
            } else {
                OutlinedButton(onClick = { onSelect(i) }) { Text(label) }
            }
        }
    }
}

@Composable
fun DpiScreen() {
    val context = LocalContext.current
    var source by remember { mutableStateOf<Bitmap?>(null) }
    // The state holders are kept as objects, not only as delegates, because the holders themselves
    // are handed to DpiScreenSaveAction below.
    val dpiState = remember { mutableIntStateOf(300) }
    var dpi by dpiState
    val msgState = remember { mutableStateOf("") }
    val msg by msgState
    // Same filled/outlined pattern as OptionRow, but matched on the DPI value instead of the
    // index.
    val options = listOf(72, 150, 300, 600)

    ImageToolColumn {
        Text("Image DPI Converter", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Rewrites DPI metadata and saves as JPEG. Nothing leaves your device.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.secondary,
        )
        // A failed decode stores null, which hides the preview and the save button.
        PickButton(onPick = { source = context.decodeUri(it) })
        source?.let { Preview(it) }
        Text("Target DPI: $dpi", style = MaterialTheme.typography.labelLarge)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            options.forEach { d ->
                if (d == dpi) {
                    Button(onClick = { dpi = d }) { Text("$d") }
                } else {
                    OutlinedButton(onClick = { dpi = d }) { Text("$d") }
                }
            }
        }
        // DpiScreenSaveAction receives dpiState and msgState rather than their current values, so
        // it works with the live state objects instead of a snapshot taken at composition.
        source?.let { bmp ->
            Button(
                onClick = DpiScreenSaveAction(context, bmp, dpiState, msgState),
                modifier = Modifier.fillMaxWidth().height(48.dp),
            ) { Text("Convert & save") }
        }
        if (msg.isNotBlank()) Text(msg, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.secondary)
    }
}

@Composable
fun FormatConvertScreen() {
    val context = LocalContext.current
    var source by remember { mutableStateOf<Bitmap?>(null) }
    // This index drives three parallel lookups: the compress format, the MIME type and names. All
    // three must keep the same PNG, JPEG, WebP order.
    var target by remember { mutableIntStateOf(0) }
    var msg by remember { mutableStateOf("") }
    val names = listOf("PNG", "JPEG", "WebP")

    ImageToolColumn {
        Text("Image Format Converter", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Convert between PNG, JPEG and WebP locally.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.secondary,
        )
        PickButton(onPick = { source = context.decodeUri(it) })
        source?.let { Preview(it) }
        OptionRow(names, target, onSelect = { target = it })
        source?.let { bmp ->
            Button(
                onClick = {
                    msg = try {
                        val fmt = when (target) {
                            0 -> Bitmap.CompressFormat.PNG
                            1 -> Bitmap.CompressFormat.JPEG
                            else -> Bitmap.CompressFormat.WEBP
                        }
                        val f = context.saveBitmap(bmp, fmt, "converted")
                        val mime = when (target) {
                            0 -> "image/png"
                            1 -> "image/jpeg"
                            else -> "image/webp"
                        }
                        context.shareFile(f, mime)
                        "Saved as ${names[target]} → ${f.absolutePath}"
                    } catch (e: Exception) { "Failed: ${e.message}" }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
            ) { Text("Convert & save") }
        }
        if (msg.isNotBlank()) Text(msg, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.secondary)
    }
}

// Cuts the largest centered region with the ratioW:ratioH aspect out of bmp.
private fun centerCrop(bmp: Bitmap, ratioW: Int, ratioH: Int): Bitmap {
    val r = ratioW.toFloat() / ratioH
    val srcRatio = bmp.width.toFloat() / bmp.height
    // Wider than the target means the full height is kept and the width is trimmed; otherwise the
    // full width is kept and the height is trimmed. For example, 4000x3000 to 16:9 gives h = 4000
    // / 1.777… = 2250 and a top offset of (3000 - 2250) / 2 = 375.
    return if (srcRatio > r) {
        val w = (bmp.height * r).toInt()
        Bitmap.createBitmap(bmp, (bmp.width - w) / 2, 0, w, bmp.height)
    } else {
        val h = (bmp.width / r).toInt()
        Bitmap.createBitmap(bmp, 0, (bmp.height - h) / 2, bmp.width, h)
    }
}

@Composable
fun CropScreen() {
    val context = LocalContext.current
    var source by remember { mutableStateOf<Bitmap?>(null) }
    var ratio by remember { mutableIntStateOf(0) }
    var msg by remember { mutableStateOf("") }
    val rLabels = listOf("1:1", "4:3", "16:9", "3:2")

    ImageToolColumn {
        Text("Image Cropper", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Center-crop to a fixed aspect ratio, fully offline.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.secondary,
        )
        PickButton(onPick = { source = context.decodeUri(it) })
        source?.let { Preview(it) }
        OptionRow(rLabels, ratio, onSelect = { ratio = it })
        source?.let { bmp ->
            Button(
                onClick = {
                    msg = try {
                        // Index order must match rLabels: 1:1, 4:3, 16:9, 3:2.
                        val cropped = when (ratio) {
                            0 -> centerCrop(bmp, 1, 1)
                            1 -> centerCrop(bmp, 4, 3)
                            2 -> centerCrop(bmp, 16, 9)
                            else -> centerCrop(bmp, 3, 2)
                        }
                        // The crop is always saved as JPEG, whatever the source format.
                        val f = context.saveBitmap(cropped, Bitmap.CompressFormat.JPEG, "crop")
                        context.shareFile(f, "image/jpeg")
                        "Cropped (${cropped.width}x${cropped.height}) → ${f.absolutePath}"
                    } catch (e: Exception) { "Failed: ${e.message}" }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
            ) { Text("Crop & save") }
        }
        if (msg.isNotBlank()) Text(msg, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.secondary)
    }
}

/**
 * The rotation is applied first and the mirror after it, via postScale. createBitmap with a matrix
 * sizes the output to the transformed bounds, so rotating a 400x300 bitmap by 90 gives 300x400.
 * The last argument, true, turns on bilinear filtering.
 */
internal fun Bitmap.transform(rotation: Float, mirrorH: Boolean, mirrorV: Boolean): Bitmap {
    val m = Matrix().apply {
        postRotate(rotation)
        // A scale of -1 on an axis mirrors it, and the scale is skipped entirely when neither flag
        // is set.
        if (mirrorH || mirrorV) postScale(if (mirrorH) -1f else 1f, if (mirrorV) -1f else 1f)
    }
    return Bitmap.createBitmap(this, 0, 0, width, height, m, true)
}

@Composable
fun RotateFlipScreen() {
    val context = LocalContext.current
    var original by remember { mutableStateOf<Bitmap?>(null) }
    // Each button transforms the bitmap currently shown and stores the new one, so edits stack.
    // For example, two presses of ↻ 90° give 180°.
    var current by remember { mutableStateOf<Bitmap?>(null) }

    ImageToolColumn {
        Text("Image Rotate & Flip", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Rotate or mirror images locally.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.secondary,
        )
        // The same decoded bitmap is stored in both original and current.
        PickButton(onPick = { uri ->
            val b = context.decodeUri(uri); original = b; current = b
        })
        current?.let { Preview(it) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // c is captured as a local copy, so the smart cast to non-null holds inside each click
            // lambda.
            val c = current
            if (c != null) {
                OutlinedButton(onClick = { current = c.transform(90f, false, false) }) { Text("↻ 90°") }
                OutlinedButton(onClick = { current = c.transform(-90f, false, false) }) { Text("↺ 90°") }
                OutlinedButton(onClick = { current = c.transform(0f, true, false) }) { Text("⇋ H") }
                OutlinedButton(onClick = { current = c.transform(0f, false, true) }) { Text("⇅ V") }
            }
        }
        // The displayed, already transformed bitmap is what gets saved, as JPEG.
        current?.let { cur ->
            Button(
                onClick = {
                    val f = context.saveBitmap(cur, Bitmap.CompressFormat.JPEG, "rotated")
                    context.shareFile(f, "image/jpeg")
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
            ) { Text("Save") }
        }
    }
}

/**
 * Draws this bitmap through a saturation-0 colour matrix onto a new ARGB_8888 canvas of the same
 * size. Each pixel's colour is replaced by its luminance, while alpha is kept.
 */
internal fun Bitmap.toGray(): Bitmap {
    val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val c = Canvas(b)
    val p = Paint(Paint.ANTI_ALIAS_FLAG)
    val cm = ColorMatrix().apply { setSaturation(0f) }
    p.colorFilter = ColorMatrixColorFilter(cm)
    c.drawBitmap(this, 0f, 0f, p)
    return b
}

@Composable
fun GrayscaleScreen() {
    val context = LocalContext.current
    var source by remember { mutableStateOf<Bitmap?>(null) }
    var out by remember { mutableStateOf<Bitmap?>(null) }

    ImageToolColumn {
        Text("Grayscale Converter", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Convert photos to black & white locally.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.secondary,
        )
        // The grayscale version is computed once at pick time and is what gets previewed and
        // saved. A null decode leaves out null and hides both.
        PickButton(onPick = { uri -> val b = context.decodeUri(uri); source = b; out = b?.toGray() })
        out?.let { Preview(it) }
        out?.let { bmp ->
            Button(
                onClick = {
                    val f = context.saveBitmap(bmp, Bitmap.CompressFormat.JPEG, "gray")
                    context.shareFile(f, "image/jpeg")
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
            ) { Text("Save") }
        }
    }
}

@Composable
fun RoundedScreen() {
    val context = LocalContext.current
    var source by remember { mutableStateOf<Bitmap?>(null) }
    // The radius is in bitmap pixels, not dp, so the same value looks smaller on a larger image.
    var radius by remember { mutableIntStateOf(32) }

    ImageToolColumn {
        Text("Rounded Corners", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Add transparent rounded corners. PNG output keeps transparency.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.secondary,
        )
        PickButton(onPick = { source = context.decodeUri(it) })
        source?.let { Preview(it) }
        Text("Radius: $radius px", style = MaterialTheme.typography.labelLarge)
        Slider(value = radius.toFloat(), onValueChange = { radius = it.toInt() }, valueRange = 0f..200f)
        source?.let { bmp ->
            Button(
                onClick = {
                    val w = bmp.width
                    val h = bmp.height
                    val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                    val c = Canvas(out)
                    val p = Paint(Paint.ANTI_ALIAS_FLAG)
                    c.drawRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius.toFloat(), radius.toFloat(), p)
                    p.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                    c.drawBitmap(bmp, 0f, 0f, p)
                    p.xfermode = null
                    val f = context.saveBitmap(out, Bitmap.CompressFormat.PNG, "rounded")
                    context.shareFile(f, "image/png")
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
            ) { Text("Save rounded PNG") }
        }
    }
}

@Composable
fun ColorPickerScreen() {
    val context = LocalContext.current
    var source by remember { mutableStateOf<Bitmap?>(null) }
    var picked by remember { mutableStateOf<Int?>(null) }
    // Holds the laid-out size of the image in pixels, updated by onSizeChanged and read by the tap
    // handler. It stays IntSize.Zero until the first layout.
    val size = remember { mutableStateOf(IntSize.Zero) }

    ImageToolColumn {
        Text("Color Picker", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Tap the image to read the exact pixel color.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.secondary,
        )
        PickButton(onPick = { source = context.decodeUri(it) })
        source?.let { bmp ->
            Image(
                bitmap = bmp.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp)
                    .onSizeChanged { size.value = it }
                    .pointerInput(bmp) {
                        // ContentScale.Fit scales the bitmap by the smaller of the two ratios and
                        // centres it, so a tap is taken back through that scale and offset to bitmap
                        // pixels. coerceIn keeps a tap beside the image on its edge, and the size
                        // check avoids dividing by zero before the first layout.
                        detectTapGestures { off ->
                            val disp = size.value
                            if (disp.width > 0 && disp.height > 0) {
                                // Example: a 1000x600 view showing a 2000x1000 bitmap gives s =
                                // min(0.5, 0.6) = 0.5, so the image is drawn 1000x500 with a 50px
                                // top offset. A tap at (500, 300) maps to pixel (1000, 500).
                                val s = minOf(disp.width.toFloat() / bmp.width, disp.height.toFloat() / bmp.height)
                                val px = ((off.x - (disp.width - bmp.width * s) / 2) / s).toInt()
                                    .coerceIn(0, bmp.width - 1)
                                val py = ((off.y - (disp.height - bmp.height * s) / 2) / s).toInt()
                                    .coerceIn(0, bmp.height - 1)
                                picked = bmp.getPixel(px, py)
                            }
                        }
                    },
                contentScale = ContentScale.Fit,
            )
        }
        picked?.let { color ->
            val hex = "#%06X".format(0xFFFFFF and color)
            // shr on Int is arithmetic, so the 0xFF mask is needed to keep each channel in the
            // range 0..255.
            val r = (color shr 16) and 0xFF
            val g = (color shr 8) and 0xFF
            val b = color and 0xFF
            val hsv = FloatArray(3)
            // Hue comes back in degrees from 0 to 360; saturation and value come back from 0 to 1
            // and are scaled to percent below, truncated by toInt.
            AndroidColor.RGBToHSV(r, g, b, hsv)
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Box(
                        Modifier.fillMaxWidth().height(48.dp).background(Color(color)),
                    )
                    Text("HEX: $hex", style = MaterialTheme.typography.bodyLarge)
                    Text("RGB: $r, $g, $b", style = MaterialTheme.typography.bodyLarge)
                    Text(
                        "HSV: ${hsv[0].toInt()}°, ${(hsv[1]*100).toInt()}%, ${(hsv[2]*100).toInt()}%",
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    // Only the hex text is copied, without alpha.
                    OutlinedButton(onClick = {
                        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE)
                            as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText("color", hex))
                    }) { Text("Copy HEX") }
                }
            }
        }
    }
}

/**
 * Tries the four URL shapes in order and returns the first 11-character capture. The regexes are
 * not anchored, so trailing text is ignored: "youtu.be/abcdefghijk?t=5" yields "abcdefghijk". With
 * no match, the trimmed input is accepted only if it is exactly 11 ID characters.
 */
private fun videoId(input: String): String? {
    val patterns = listOf(
        "v=([A-Za-z0-9_-]{11})",
        "youtu\\.be/([A-Za-z0-9_-]{11})",
        "shorts/([A-Za-z0-9_-]{11})",
        "embed/([A-Za-z0-9_-]{11})",
    )
    for (p in patterns) {
        Regex(p).find(input)?.let { return it.groupValues[1] }
    }
    return Regex("^[A-Za-z0-9_-]{11}$").matches(input.trim()).takeIf { it }?.let { input.trim() }
}

@Composable
fun ThumbnailPreviewScreen() {
    var input by remember { mutableStateOf("") }
    // The id is re-parsed only when input changes, not on every recomposition.
    val id = remember(input) { videoId(input) }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Thumbnail Preview", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Paste a YouTube link or video ID to preview how thumbnails appear.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.secondary,
        )
        OutlinedTextField(
            value = input,
            onValueChange = { input = it },
            label = { Text("YouTube URL or video ID") },
            modifier = Modifier.fillMaxWidth(),
        )
        // A blank input shows nothing. Non-blank text that yields no id shows the error line
        // instead.
        if (id != null) {
            Text("Feed preview", style = MaterialTheme.typography.labelLarge)
            // Each name becomes both the image file name in the URL and the card caption, so one
            // card is drawn per size.
            listOf("maxresdefault", "hqdefault", "mqdefault").forEach { size ->
                Card(Modifier.fillMaxWidth()) {
                    Column {
                        AsyncImage(
                            model = "https://i.ytimg.com/vi/$id/$size.jpg",
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth().height(180.dp),
                            contentScale = ContentScale.Crop,
                        )
                        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text("Video title preview line", style = MaterialTheme.typography.titleSmall)
                            Text(
                                "$size.jpg · 16:9",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.secondary,
                            )
                        }
                    }
                }
            }
        } else if (input.isNotBlank()) {
            Text(
                "Not a valid YouTube link or ID.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}

private fun normalizeDomain(input: String): String? {
    val d = input.trim()
        .removePrefix("https://").removePrefix("http://").trimEnd('/')
    return d.takeIf { it.isNotBlank() && '.' in it }
}

@Composable
fun FaviconPreviewScreen() {
    var input by remember { mutableStateOf("") }
    val domain = remember(input) { normalizeDomain(input) }
    // icon is non-null exactly when domain is non-null, since it is derived from domain.
    val icon = domain?.let { "https://$it/favicon.ico" }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Favicon Previewer", style = MaterialTheme.typography.headlineSmall)
        Text(
            "See how a site icon looks in a browser tab and bookmarks.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.secondary,
        )
        OutlinedTextField(
            value = input,
            onValueChange = { input = it },
            label = { Text("Domain, e.g. github.com") },
            modifier = Modifier.fillMaxWidth(),
        )
        if (domain != null && icon != null) {
            Text("Browser tab", style = MaterialTheme.typography.labelLarge)
            Card(Modifier.fillMaxWidth()) {
                Row(
                    Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AsyncImage(
                        model = icon,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                    )
                    // The tab label is cut to 24 characters; the bookmark row below shows the
                    // domain in full.
                    Text("  " + domain.take(24), style = MaterialTheme.typography.bodySmall)
                }
            }
            Text("Bookmark bar", style = MaterialTheme.typography.labelLarge)
            Card(Modifier.fillMaxWidth()) {
                Row(
                    Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AsyncImage(
                        model = icon,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                    )
                    Text("  $domain", style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
