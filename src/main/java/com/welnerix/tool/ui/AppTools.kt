/*
 * Holds the fixed catalogue of tools as one read-only list, in the order written, with comments
 * grouping it into file and data, image, media preview, AI and developer sections. Each entry is
 * built positionally as id, slug, name, description, icon and local flag, and all 28 entries set
 * local to true. Ids and slugs are distinct across entries, while icons repeat, for example
 * DataObject on three tools and AutoAwesome on both AI tools. toolBySlug scans this list to map a
 * slug back to its entry, so renaming a slug here changes what lookups find.
 */
package com.welnerix.tool.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Colorize
import androidx.compose.material.icons.filled.Crop
import androidx.compose.material.icons.filled.DataObject
import androidx.compose.material.icons.filled.FilterBAndW
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Numbers
import androidx.compose.material.icons.filled.Password
import androidx.compose.material.icons.filled.Percent
import androidx.compose.material.icons.filled.PhotoSizeSelectLarge
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.material.icons.filled.RoundedCorner
import androidx.compose.material.icons.filled.Rule
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Tag
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material.icons.filled.TextFormat

/** 全部工具（文件 / 文本 / 图片 / 媒体 / 设计预览）。 */
val APP_TOOLS = listOf(
    // 文件 & 数据处理
    AppTool("exif", "exif-remover", "EXIF Remover", "Strip GPS & device metadata, fully offline", Icons.Filled.Image, true),
    AppTool("csv", "csv-cleaner", "CSV Cleaner", "Dedupe, trim, drop empty rows & columns", Icons.Filled.DataObject, true),
    AppTool("subtitle", "subtitle-toolbox", "Subtitle Toolbox", "Convert SRT to VTT and back", Icons.Filled.Subtitles, true),
    AppTool("format", "multi-platform-formatter", "Multi-Platform Formatter", "Format text for 9 platforms with live limits", Icons.Filled.TextFields, true),
    AppTool("image-compress", "image-compressor", "Image Compressor", "Compress photos to target size, fully offline", Icons.Filled.PhotoSizeSelectLarge, true),
    AppTool("word-count", "word-counter", "Word Counter", "Live words / chars / sentences / reading time", Icons.Filled.Numbers, true),
    AppTool("case-convert", "case-converter", "Case Converter", "UPPER / lower / Title / Sentence case", Icons.Filled.TextFormat, true),
    AppTool("json-format", "json-formatter", "JSON Formatter", "Pretty-print or minify JSON with validation", Icons.Filled.DataObject, true),
    AppTool("url-encode", "url-encoder-decoder", "URL Encoder & Decoder", "Encode or decode URL-safe text", Icons.Filled.Link, true),
    AppTool("dedupe-lines", "duplicate-line-remover", "Duplicate Line Remover", "Drop duplicate lines, keep first order", Icons.Filled.Rule, true),
    // 图片工具
    AppTool("dpi", "image-dpi-converter", "Image DPI Converter", "Set DPI to 72 / 150 / 300 / 600", Icons.Filled.Image, true),
    AppTool("convert", "image-format-converter", "Image Format Converter", "Convert between PNG, JPG and WebP", Icons.Filled.SwapHoriz, true),
    AppTool("crop", "image-cropper", "Image Cropper", "Crop to 1:1, 4:3, 16:9 or 3:2", Icons.Filled.Crop, true),
    AppTool("rotate", "image-rotate-flip", "Image Rotate & Flip", "Rotate 90° / 180° / 270°, flip photos", Icons.Filled.RotateRight, true),
    AppTool("gray", "image-grayscale", "Grayscale Converter", "Turn any photo into black & white", Icons.Filled.FilterBAndW, true),
    AppTool("rounded", "image-rounded-corners", "Rounded Corners", "Add transparent rounded corners", Icons.Filled.RoundedCorner, true),
    AppTool("colorpicker", "color-picker-from-image", "Color Picker", "Pick pixel colors as HEX / RGB / HSL", Icons.Filled.Colorize, true),
    // 媒体 / 设计预览
    AppTool("ytthumb", "youtube-thumbnail-preview", "Thumbnail Preview", "Preview thumbnails in YouTube feeds", Icons.Filled.PlayCircle, true),
    AppTool("favicon", "favicon-previewer", "Favicon Previewer", "Test favicon in tabs and bookmarks", Icons.Filled.Bookmark, true),
    // AI 工具
    AppTool("ai-repurpose", "ai-content-repurposer", "AI Content Repurposer", "Turn one article into platform posts", Icons.Filled.AutoAwesome, true),
    AppTool("ai-titles", "ai-title-generator", "AI Title Generator", "Generate 10 titles and 3 opening hooks", Icons.Filled.AutoAwesome, true),
    // 开发者
    AppTool("qr", "qr-code-generator", "QR Code Generator", "Turn any link or text into a QR code", Icons.Filled.QrCode2, true),
    AppTool("password", "password-generator", "Password Generator", "Strong random passwords with strength meter", Icons.Filled.Password, true),
    AppTool("percent", "percentage-calculator", "Percentage Calculator", "X% of Y and percentage change", Icons.Filled.Percent, true),
    AppTool("uuid", "uuid-generator", "UUID Generator", "Generate UUID v4 in bulk", Icons.Filled.Tag, true),
    AppTool("base64", "base64-encoder-decoder", "Base64 Encoder & Decoder", "Encode or decode Base64, UTF-8 safe", Icons.Filled.DataObject, true),
    AppTool("slug", "slug-generator", "Slug Generator", "Turn a title into an SEO URL slug", Icons.Filled.Link, true),
    AppTool("timestamp", "timestamp-converter", "Unix Timestamp Converter", "Convert timestamps and dates", Icons.Filled.Schedule, true),
)

/**
 * Returns the first entry whose slug equals the argument exactly, or null when none matches. The
 * match is case-sensitive and untrimmed, so image-cropper finds Image Cropper, but Image-Cropper,
 * or image-cropper with a trailing space, gives null. Since slugs are unique in the list, the
 * first match is the only one. Each call walks the list from the start, making at most 28
 * comparisons, and the inferred return type is AppTool?.
 */
fun toolBySlug(slug: String) = APP_TOOLS.firstOrNull { it.slug == slug }
