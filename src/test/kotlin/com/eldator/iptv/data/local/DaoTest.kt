/*
 * Checks the Room DAOs against an in-memory database under Robolectric: which channel and category
 * rows the queries return, in what order, and how inserts, updates and clears change them. JUnit
 * makes a new instance of the class for each test method, so each test gets its own empty database
 * from the field initialisers, and close() shuts it afterwards. The channel helper fills the
 * fields the queries filter on. Its defaults are category c1, type LIVE and a stream id of "s-"
 * plus the row id.
 */
package com.eldator.iptv.data.local

import androidx.room.Room
import com.eldator.iptv.data.local.entity.CategoryEntity
import com.eldator.iptv.data.local.entity.ChannelEntity
import com.eldator.iptv.data.local.entity.PlaybackProgressEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DaoTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
    private val channelDao = db.channelDao()
    private val categoryDao = db.categoryDao()

    @After
    fun close() = db.close()

    private fun channel(id: String, name: String, num: Int?, category: String = "c1", type: String = "LIVE",
                        streamId: String = "s-$id", favorite: Boolean = false, hidden: Boolean = false) =
        ChannelEntity(id, streamId, name, "http://stream/$id", categoryId = category, channelNum = num,
            streamType = type, isFavorite = favorite, isCustomHidden = hidden)

    @Test
    fun channelQueriesKeepLiveVisibleRowsInNumberThenNameOrder() = runBlocking {
        // Aardvark is hidden and Alpha film is a movie, so neither should appear in the live
        // lists. The movie shares stream id s-a with the live Alpha.
        channelDao.insertChannels(listOf(
            channel("a", "Alpha", 2),
            channel("b", "Zeta", null, category = "c2", favorite = true),
            channel("c", "Beta", 1),
            channel("d", "Aardvark", 1, hidden = true),
            channel("f", "Able", 1, category = "c2"),
            channel("m", "Alpha film", 0, type = "MOVIE", streamId = "s-a")
        ))
        fun names(list: List<ChannelEntity>) = list.map { it.name }
        // Zeta has no number, so it comes first, as SQLite does with nulls in an ascending sort.
        // The number-1 rows follow by name (Able, Beta), then Alpha at 2.
        assertEquals(listOf("Zeta", "Able", "Beta", "Alpha"), names(channelDao.getAllLiveChannels().first()))
        assertEquals(listOf("Beta", "Alpha"), names(channelDao.getChannelsByCategory("c1").first()))
        assertEquals(listOf("Zeta"), names(channelDao.getFavoriteChannels().first()))
        // Of the live, visible rows only Able and Alpha contain an "l". Alpha film matches too but
        // is a movie.
        assertEquals(listOf("Able", "Alpha"), names(channelDao.searchChannels("l")))
        // Stream id and type together pick the row, since s-a is both a live channel and a movie.
        assertEquals("Alpha film", channelDao.getChannelById("s-a", "MOVIE")?.name)
        assertNull(channelDao.getChannelById("s-x", "LIVE"))

        // Inserts replace a row with the same id.
        channelDao.insertChannels(listOf(channel("a", "Alpha 2", 2)))
        assertEquals("Alpha 2", channelDao.getChannelById("s-a", "LIVE")?.name)

        channelDao.updateFavorite("s-a", true)
        assertTrue(channelDao.getChannelById("s-a", "LIVE")!!.isFavorite)
        // The favorite flag is expected on the live s-a row only, not on the movie that has the
        // same stream id.
        assertFalse(channelDao.getChannelById("s-a", "MOVIE")!!.isFavorite)

        channelDao.clearChannels()
        assertEquals(emptyList<ChannelEntity>(), channelDao.getAllLiveChannels().first())
        // Clearing channels is expected to remove the live rows but leave the movie row.
        assertEquals("Alpha film", channelDao.getChannelById("s-a", "MOVIE")?.name)
    }

    @Test
    fun searchIsCappedAt200Rows() = runBlocking {
        channelDao.insertChannels((1..250).map { channel("n$it", "News $it", it) })
        // All 250 names match "News", so the size of 200 comes from the cap and not from the
        // filter.
        assertEquals(200, channelDao.searchChannels("News").size)
    }

    @Test
    fun categoriesOfOneTypeVisibleInDisplayOrderThenName() = runBlocking {
        categoryDao.insertCategories(listOf(
            CategoryEntity("1", "News", displayOrder = 2),
            CategoryEntity("2", "Kids", displayOrder = 1),
            CategoryEntity("3", "Art", displayOrder = 2),
            CategoryEntity("4", "Secret", displayOrder = 0, isHidden = true),
            CategoryEntity("5", "Films", type = "MOVIE")
        ))
        // Secret is hidden and Films is a movie, so both are left out. Art and News share order 2,
        // so name decides between them.
        assertEquals(listOf("Kids", "Art", "News"), categoryDao.getCategoriesByType("LIVE").first().map { it.name })

        categoryDao.clearCategories()
        // Unlike the channel clear, the category clear is expected to remove MOVIE rows too.
        assertEquals(emptyList<CategoryEntity>(), categoryDao.getCategoriesByType("MOVIE").first())
    }

    @Test
    fun progressIsReplacedBySecondSaveAndNullForUnknownStream() = runBlocking {
        val progressDao = db.playbackProgressDao()
        progressDao.saveProgress(PlaybackProgressEntity("s1", "MOVIE", 1000, 9000))
        // Both saves use the same stream id, so the second replaces the first rather than adding a
        // row.
        progressDao.saveProgress(PlaybackProgressEntity("s1", "MOVIE", 5000, 9000))
        assertEquals(5000L, progressDao.getProgress("s1")?.positionMs)
        assertNull(progressDao.getProgress("s2"))
    }

    @Test
    fun flowEmitsAgainAfterWrite() = runBlocking {
        val emissions = mutableListOf<List<String>>()
        val collector = launch { channelDao.getAllLiveChannels().collect { list -> emissions += list.map { it.name } } }
        // Waiting for the first, empty emission before inserting makes the insert arrive as a
        // second emission. The timeout fails the test instead of letting it hang.
        withTimeout(10_000) { while (emissions.isEmpty()) delay(10) }
        channelDao.insertChannels(listOf(channel("a", "Alpha", 1)))
        withTimeout(10_000) { while (emissions.size < 2) delay(10) }
        // The collector must be cancelled because runBlocking does not return until its launched
        // children end, and a Flow collect never ends on its own.
        collector.cancel()
        assertEquals(listOf(emptyList(), listOf("Alpha")), emissions)
    }
}
