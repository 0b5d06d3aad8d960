/*
 * Room access to the channels table. Most queries keep only LIVE rows that are not custom-hidden
 * and order them by channel number, then name. They come back either as Flows that re-emit on
 * table changes or as one-shot suspend results.
 */
package com.eldator.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldator.iptv.data.local.entity.ChannelEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ChannelDao {
    /**
     * In SQLite, NULLs sort first in ascending order, so channels without a channelNum appear
     * before numbered ones.
     */
    @Query("SELECT * FROM channels WHERE streamType = 'LIVE' AND isCustomHidden = 0 ORDER BY channelNum ASC, name ASC")
    fun getAllLiveChannels(): Flow<List<ChannelEntity>>

    @Query("SELECT * FROM channels WHERE categoryId = :categoryId AND streamType = 'LIVE' AND isCustomHidden = 0 ORDER BY channelNum ASC, name ASC")
    fun getChannelsByCategory(categoryId: String): Flow<List<ChannelEntity>>

    @Query("SELECT * FROM channels WHERE isFavorite = 1 AND streamType = 'LIVE' AND isCustomHidden = 0 ORDER BY channelNum ASC, name ASC")
    fun getFavoriteChannels(): Flow<List<ChannelEntity>>

    /**
     * Matches the text anywhere in the name, and returns at most 200 rows.
     */
    @Query("SELECT * FROM channels WHERE (name LIKE '%' || :query || '%') AND streamType = 'LIVE' AND isCustomHidden = 0 ORDER BY channelNum ASC, name ASC LIMIT 200")
    suspend fun searchChannels(query: String): List<ChannelEntity>

    /**
     * Unlike the other reads, this lookup ignores isCustomHidden and takes streamType as a
     * parameter.
     */
    @Query("SELECT * FROM channels WHERE streamId = :streamId AND streamType = :streamType LIMIT 1")
    suspend fun getChannelById(streamId: String, streamType: String): ChannelEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChannels(channels: List<ChannelEntity>)

    /**
     * Changes every LIVE row with this streamId, because the primary key is id, not streamId.
     */
    @Query("UPDATE channels SET isFavorite = :isFavorite WHERE streamId = :streamId AND streamType = 'LIVE'")
    suspend fun updateFavorite(streamId: String, isFavorite: Boolean)

    /**
     * Rows of other stream types are kept.
     */
    @Query("DELETE FROM channels WHERE streamType = 'LIVE'")
    suspend fun clearChannels()
}
