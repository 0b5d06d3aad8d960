/*
 * Shows a TV pairing screen that asks the API service for a pairing code and a QR image, displays
 * both, then polls every three seconds until a phone approves the code or the code expires. The
 * remembered state variables link the two halves: the LaunchedEffect writes the code, QR payload
 * and status text, and the layout reads them and recomposes on each change. On expiry,
 * pairingAttempt is incremented, which restarts the effect with a fresh code. On approval, the
 * token and username are passed to onPairingSuccess.
 */
package com.eldator.iptv.ui.screens.pairing

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.eldator.iptv.data.remote.IptvApiService
import com.eldator.iptv.data.remote.models.RequestCodeRequest
import com.eldator.iptv.ui.theme.accentCyan
import com.eldator.iptv.ui.theme.bgDark
import com.eldator.iptv.ui.theme.primaryBlue
import com.eldator.iptv.ui.theme.surfaceDark
import com.eldator.iptv.ui.theme.textPrimary
import com.eldator.iptv.ui.theme.textSecondary
import kotlinx.coroutines.delay

/**
 * deviceUid is sent with both the code request and every poll; the effect is keyed on the pairing
 * attempt, so an expired code restarts pairing, but changing deviceUid or deviceName later does not.
 */
@Composable
fun PairingScreen(
    deviceUid: String,
    deviceName: String,
    onPairingSuccess: (String, String) -> Unit // token, username
) {
    // Wrapped in remember so that one service instance lasts across recompositions instead of a
    // new one being built on every recomposition.
    val apiService = remember { IptvApiService.create() }
    
    // This placeholder stays on screen until the first handshake succeeds, and stays there if the
    // handshake fails.
    var pairingCode by remember { mutableStateOf("------") }
    // While this is null the whole QR column is left out. Once set, it holds only the base64
    // payload, not the data-URL prefix.
    var qrBase64 by remember { mutableStateOf<String?>(null) }
    var statusText by remember { mutableStateOf("Connecting to pairing.example...") }
    // This is the effect key. Changing it cancels the running effect and starts a new handshake,
    // so it is 0 on first composition and 1 after the first expiry.
    var pairingAttempt by remember { mutableStateOf(0) }

    // Perform the Handshake on screen launch, and again once the code has expired
    LaunchedEffect(pairingAttempt) {
        try {
            statusText = "Requesting activation PIN..."
            // If this throws, the outer catch handles it and pairingAttempt stays unchanged, so
            // the effect does not run again by itself.
            val response = apiService.requestCode(RequestCodeRequest(deviceUid, deviceName))
            pairingCode = response.code
            // Strip off the URI prefix if needed, or just hold the base64 for rendering
            qrBase64 = response.qrDataUrl.substringAfter("base64,")
            statusText = "Scan QR or visit pairing.example/pair"

            // Automatically poll every 3 seconds until matched by phone
            while (true) {
                // The delay comes before each poll, so the first status check happens three
                // seconds after the code is shown.
                delay(3000)
                // An error from one poll is caught just below, so the loop keeps polling with the
                // same code.
                try {
                    // Each poll sends the code returned by this attempt's handshake; the loop ends on
                    // approval, on expiry (a new attempt requests a new code) or when the effect
                    // leaves composition.
                    val pollResponse = apiService.pollStatus(deviceUid, response.code)
                    // Comparing with true means a null or false expired value both keep the loop
                    // polling.
                    if (pollResponse.expired == true) {
                        // Changing the key restarts the effect with a new requestCode call. The
                        // break stops this loop from polling a code that is no longer valid.
                        pairingAttempt++
                        break
                    }
                    // Both conditions must hold, so an approved response with a null token keeps
                    // the loop polling.
                    if (pollResponse.approved && pollResponse.token != null) {
                        statusText = "Linked successfully! Loading channels..."
                        // This one-second pause leaves the success message visible before the
                        // callback takes over.
                        delay(1000)
                        // The username falls back to "User" when either user or its username is
                        // null.
                        onPairingSuccess(pollResponse.token, pollResponse.user?.username ?: "User")
                        break
                    }
                } catch (e: Exception) {
                    // Ignore transient polling errors
                }
            }
        } catch (e: Exception) {
            // This is reached when the handshake call fails, and the status line then shows the
            // exception message.
            statusText = "Connection error: ${e.message}"
        }
    }

    // Every write to the state variables above triggers recomposition of this layout.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgDark)
            .padding(48.dp),
        contentAlignment = Alignment.Center
    ) {
        // The card takes 85% of the width. The left column's weight of 1f gives it whatever space
        // is left after the QR column.
        Row(
            modifier = Modifier
                .fillMaxWidth(0.85f)
                .background(surfaceDark, RoundedCornerShape(24.dp))
                .border(1.dp, textSecondary.copy(alpha = 0.2f), RoundedCornerShape(24.dp))
                .padding(40.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Code instructions on Left side
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Link Your Android TV",
                    color = textPrimary,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(12.dp))

                Text(
                    text = "Visit pairing.example/pair on your smartphone or PC and enter this code:",
                    color = textSecondary,
                    fontSize = 16.sp
                )

                Spacer(modifier = Modifier.height(24.dp))

                // The giant, beautiful code
                Box(
                    modifier = Modifier
                        .background(bgDark, RoundedCornerShape(16.dp))
                        .border(2.dp, primaryBlue, RoundedCornerShape(16.dp))
                        .padding(horizontal = 32.dp, vertical = 16.dp)
                ) {
                    // A monospace font with wide letter spacing keeps each character of the code,
                    // including the "------" placeholder, evenly spaced.
                    Text(
                        text = pairingCode,
                        color = textPrimary,
                        fontSize = 48.sp,
                        fontWeight = FontWeight.Black,
                        fontFamily = FontFamily.Monospace,
                        letterSpacing = 8.sp
                    )
                }

                Spacer(modifier = Modifier.height(20.dp))

                // This line shows the current phase: requesting, waiting for a scan, linked, or
                // error.
                Text(
                    text = statusText,
                    color = accentCyan,
                    fontSize = 14.sp
                )
            }

            // Visual QR Code on Right Side
            qrBase64?.let { base64 ->
                val imageBytes = Base64.decode(base64, Base64.DEFAULT)
                // decodeByteArray returns null for bytes that are not a decodable image. In that
                // case only the text code is shown.
                val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                if (bitmap != null) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                        // The QR image is drawn at a fixed 220dp size, whatever the size of the
                        // decoded bitmap.
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = "Pairing QR Code",
                            modifier = Modifier
                                .size(220.dp)
                                .border(4.dp, textSecondary.copy(alpha = 0.3f), RoundedCornerShape(16.dp))
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = "Scan with your phone camera",
                            color = textSecondary,
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }
}
