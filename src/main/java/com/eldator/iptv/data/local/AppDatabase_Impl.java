/*
 * Builds the app's Room database over three tables, channels, categories and playback_progress,
 * and hands out one DAO of each kind per database instance. createOpenHelper wires a
 * RoomOpenHelper delegate whose callbacks create or drop the schema and record the identity hash,
 * then opens SQLite through the configured helper factory. The invalidation tracker built in
 * createInvalidationTracker watches the same three tables, and onOpen starts it, so DAO flows over
 * those tables learn of writes. All DAOs share this instance's connection and transactions.
 */
package com.eldator.iptv.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.eldator.iptv.data.local.dao.CategoryDao;
import com.eldator.iptv.data.local.dao.CategoryDao_Impl;
import com.eldator.iptv.data.local.dao.ChannelDao;
import com.eldator.iptv.data.local.dao.ChannelDao_Impl;
import com.eldator.iptv.data.local.dao.PlaybackProgressDao;
import com.eldator.iptv.data.local.dao.PlaybackProgressDao_Impl;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written into room_master_table by createAllTables and passed to RoomOpenHelper, which checks
  // the stored value on open; the CREATE statements and this hash have to change together.
  private static final String IDENTITY_HASH = "81cff88f48143961b26d3488f45afe2a";

  // Each DAO field is volatile and filled lazily by its accessor under a lock, so every thread
  // sees the single instance once it is set.
  private volatile ChannelDao _channelDao;

  private volatile CategoryDao _categoryDao;

  private volatile PlaybackProgressDao _playbackProgressDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Version 5: a stored database of another version goes through the builder's destructive
    // fallback, which calls dropAllTables and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Boolean entity fields such as isFavorite and isCustomHidden are stored as INTEGER 0 or
        // 1; id is the only key, so two channel rows may share a streamId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`id` TEXT NOT NULL, `streamId` TEXT NOT NULL, `name` TEXT NOT NULL, `streamUrl` TEXT NOT NULL, `logoUrl` TEXT, `categoryId` TEXT, `categoryName` TEXT, `channelNum` INTEGER, `epgChannelId` TEXT, `streamType` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `isCustomHidden` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `displayOrder` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // streamId alone is the key, so one progress row is kept per streamId whatever its
        // streamType.
        db.execSQL("CREATE TABLE IF NOT EXISTS `playback_progress` (`streamId` TEXT NOT NULL, `streamType` TEXT NOT NULL, `positionMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`streamId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 means running this again replaces the single hash row instead of
        // adding a second one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // room_master_table is not dropped here; createAllTables overwrites its row afterwards.
        db.execSQL("DROP TABLE IF EXISTS `channels`");
        db.execSQL("DROP TABLE IF EXISTS `categories`");
        db.execSQL("DROP TABLE IF EXISTS `playback_progress`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker and the callbacks run, so they can already query
        // through this instance.
        mDatabase = db;
        // The invalidation tracker's triggers make the Flow queries emit again after a write.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // config.name becomes the database file name; SupportSQLiteOpenHelper treats a null name as an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only these three tables are observed; room_master_table is left out.
    return new InvalidationTracker(this, "channels", "categories", "playback_progress");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread throws when this is called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or, if one throws, none is committed; the tables
      // themselves are kept.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `channels`");
      _db.execSQL("DELETE FROM `categories`");
      _db.execSQL("DELETE FROM `playback_progress`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public ChannelDao channelDao() {
    // Double-checked locking: the unlocked read skips the lock once the field is set, and the
    // second check inside stops two racing threads from each building a DAO.
    if (_channelDao == null) {
      synchronized (this) {
        if (_channelDao == null) {
          _channelDao = new ChannelDao_Impl(this);
        }
      }
    }
    return _channelDao;
  }

  @Override
  public CategoryDao categoryDao() {
    if (_categoryDao == null) {
      synchronized (this) {
        if (_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
      }
    }
    return _categoryDao;
  }

  @Override
  public PlaybackProgressDao playbackProgressDao() {
    if (_playbackProgressDao == null) {
      synchronized (this) {
        if (_playbackProgressDao == null) {
          _playbackProgressDao = new PlaybackProgressDao_Impl(this);
        }
      }
    }
    return _playbackProgressDao;
  }
}
