/*
 * Plays one channel full screen in a VideoView under an overlay with its number and name and
 * Previous, Next and Close choices. Switching only reports the neighbouring channel through
 * onSwitchChannel; the caller passes it back as activeChannel, which redraws the overlay and loads
 * the new stream.
 */
package com.eldator.iptv.ui.screens.player

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.tv.material3.Text
import com.eldator.iptv.data.local.entity.ChannelEntity
import com.eldator.iptv.ui.screens.home.TvChoice
import com.eldator.iptv.ui.theme.bgDark
import com.eldator.iptv.ui.theme.textPrimary

/**
 * Previous and next move through channelList in its order and wrap at both ends.
 */
@Composable
fun PlayerScreen(
    activeChannel: ChannelEntity,
    channelList: List<ChannelEntity>,
    onSwitchChannel: (ChannelEntity) -> Unit,
    onClose: () -> Unit
) {
    // Finds the active channel by id and steps with mod, which stays non-negative: with three
    // channels, step -1 from index 0 gives (-1).mod(3) = 2. An empty list does nothing; if the
    // active channel is not in the list, index is -1 and Next picks the first channel.
    fun switchBy(step: Int) {
        if (channelList.isEmpty()) return
        val index = channelList.indexOfFirst { it.id == activeChannel.id }
        onSwitchChannel(channelList[(index + step).mod(channelList.size)])
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // update runs again with each new channel, so the new stream replaces the old one.
        AndroidView(
            factory = { context -> VideoView(context) },
            modifier = Modifier.fillMaxSize(),
            update = { videoView ->
                videoView.setVideoURI(Uri.parse(activeChannel.streamUrl))
                videoView.start()
            }
        )

        // The overlay sits at the bottom left over the video, on the background colour at 70%
        // opacity.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .background(bgDark.copy(alpha = 0.7f))
                .padding(24.dp)
        ) {
            // Same number-and-name format as the home rows.
            Text(
                text = listOfNotNull(activeChannel.channelNum?.toString(), activeChannel.name).joinToString("   "),
                color = textPrimary,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )
            Row {
                TvChoice("Previous") { switchBy(-1) }
                TvChoice("Next") { switchBy(1) }
                TvChoice("Close", onClick = onClose)
            }
        }
    }
}
