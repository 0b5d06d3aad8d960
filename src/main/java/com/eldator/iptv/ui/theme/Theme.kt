package com.eldator.iptv.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// A dark TV palette: light text on dark surfaces, blue and cyan for focus and status.
val bgDark = Color(0xFF0B1020)
val surfaceDark = Color(0xFF18203A)
val primaryBlue = Color(0xFF3B82F6)
val accentCyan = Color(0xFF22D3EE)
val textPrimary = Color(0xFFF1F5F9)
val textSecondary = Color(0xFF94A3B8)

/**
 * Only fills the screen with bgDark behind content. It sets no color scheme or typography.
 */
@Composable
fun IptvTheme(content: @Composable () -> Unit) {
    Box(modifier = Modifier.fillMaxSize().background(bgDark)) {
        content()
    }
}
