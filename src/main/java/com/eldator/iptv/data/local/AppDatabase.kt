/*
 * Room database over three tables (channels, categories and playback progress), stored in the file
 * iptv_local_cache.db. getInstance returns the stored instance when one is set, and otherwise
 * builds one inside a lock on the companion and stores it. Callers get the three DAOs from that
 * instance.
 */
package com.eldator.iptv.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.eldator.iptv.data.local.dao.CategoryDao
import com.eldator.iptv.data.local.dao.ChannelDao
import com.eldator.iptv.data.local.dao.PlaybackProgressDao
import com.eldator.iptv.data.local.entity.CategoryEntity
import com.eldator.iptv.data.local.entity.ChannelEntity
import com.eldator.iptv.data.local.entity.PlaybackProgressEntity

/**
 * Raising the version without a migration makes the destructive fallback drop and recreate the
 * tables, so all cached rows are lost.
 */
@Database(
    entities = [
        ChannelEntity::class,
        CategoryEntity::class,
        PlaybackProgressEntity::class
    ],
    version = 5,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDao
    abstract fun categoryDao(): CategoryDao
    abstract fun playbackProgressDao(): PlaybackProgressDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // The application context is used so the long-lived database does not keep a
                // passed-in Activity alive.
                val appContext = context.applicationContext
                val instance = Room.databaseBuilder(
                    appContext,
                    AppDatabase::class.java,
                    "iptv_local_cache.db"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
