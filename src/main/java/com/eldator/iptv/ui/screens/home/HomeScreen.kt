/*
 * Draws the home screen as two side-by-side lists driven by the caller's state: category choices
 * on the left, channel rows on the right. Every choice is a TvChoice, which tracks its own focus
 * and reports clicks. The screen keeps no state of its own, so filtering and favorite changes show
 * only when the caller passes new lists.
 */
package com.eldator.iptv.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.eldator.iptv.data.local.entity.CategoryEntity
import com.eldator.iptv.data.local.entity.ChannelEntity
import com.eldator.iptv.ui.theme.bgDark
import com.eldator.iptv.ui.theme.primaryBlue
import com.eldator.iptv.ui.theme.surfaceDark
import com.eldator.iptv.ui.theme.textPrimary

/**
 * "All" selects no filter (null) and "Favorites" the reserved filter "FAVORITES"; any other choice
 * passes the category's id.
 */
@Composable
fun HomeScreen(
    categories: List<CategoryEntity>,
    channels: List<ChannelEntity>,
    onChannelSelect: (ChannelEntity) -> Unit,
    onCategorySelect: (String?) -> Unit,
    onToggleFavorite: (ChannelEntity) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(bgDark)
            .padding(32.dp)
    ) {
        // A fixed 280dp column; the two fixed entries come before the categories, which are keyed
        // by id, so ids must be unique within the list.
        LazyColumn(modifier = Modifier.width(280.dp).fillMaxHeight()) {
            item { TvChoice("All") { onCategorySelect(null) } }
            item { TvChoice("Favorites") { onCategorySelect("FAVORITES") } }
            items(categories, key = { it.id }) { category ->
                TvChoice(category.name) { onCategorySelect(category.id) }
            }
        }

        // weight(1f) gives the channel list all the width the category column leaves.
        LazyColumn(modifier = Modifier.weight(1f).fillMaxHeight().padding(start = 24.dp)) {
            items(channels, key = { it.id }) { channel ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // channelNum and name are joined with three spaces, and a null number is
                    // dropped: 10 and Football One give 10   Football One, while no number gives
                    // just the name.
                    TvChoice(
                        text = listOfNotNull(channel.channelNum?.toString(), channel.name).joinToString("   "),
                        modifier = Modifier.weight(1f)
                    ) { onChannelSelect(channel) }
                    // A filled star marks a favorite; the click only reports the channel, and the
                    // star changes once the caller passes an updated channel.
                    TvChoice(if (channel.isFavorite) "★" else "☆") { onToggleFavorite(channel) }
                }
            }
        }
    }
}

/**
 * A focusable, clickable choice for the D-pad: the focused one is drawn in primaryBlue.
 */
@Composable
internal fun TvChoice(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Each choice remembers its own focus flag, which resets if the choice leaves composition.
    var focused by remember { mutableStateOf(false) }
    // onFocusChanged sits before clickable, whose focus it observes; the 4dp outer padding leaves
    // a gap around the drawn background, and the inner padding spaces the text inside it.
    Box(
        modifier = modifier
            .padding(4.dp)
            .onFocusChanged { focused = it.isFocused }
            .background(if (focused) primaryBlue else surfaceDark, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        Text(text = text, color = textPrimary, fontSize = 20.sp)
    }
}
