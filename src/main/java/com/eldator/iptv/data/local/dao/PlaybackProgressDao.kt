/*
 * Saves and reads resume progress per stream. Saving replaces any conflicting row. getProgress
 * returns null when no row matches the streamId.
 */
package com.eldator.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldator.iptv.data.local.entity.PlaybackProgressEntity

@Dao
interface PlaybackProgressDao {
    @Query("SELECT * FROM playback_progress WHERE streamId = :streamId LIMIT 1")
    suspend fun getProgress(streamId: String): PlaybackProgressEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveProgress(progress: PlaybackProgressEntity)
}
