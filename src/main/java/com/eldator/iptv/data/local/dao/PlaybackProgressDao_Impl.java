/*
 * Saves and loads playback progress for a stream in the `playback_progress` table through Room.
 * `saveProgress` upserts one entity inside a write transaction. `getProgress` binds a stream id
 * into a pooled query and maps at most one row into an entity, or returns null. Both methods take
 * a Kotlin `Continuation` and return what `CoroutinesRoom.execute` returns, so Kotlin callers use
 * them as suspend functions. The database and the insertion adapter are the only shared state, and
 * both are set once in the constructor.
 */
package com.eldator.iptv.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldator.iptv.data.local.entity.PlaybackProgressEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaybackProgressDao_Impl implements PlaybackProgressDao {
  private final RoomDatabase __db;

  // Reused for every save rather than built per call.
  private final EntityInsertionAdapter<PlaybackProgressEntity> __insertionAdapterOfPlaybackProgressEntity;

  public PlaybackProgressDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaybackProgressEntity = new EntityInsertionAdapter<PlaybackProgressEntity>(__db) {
      @Override
      protected String createQuery() {
        // In SQLite, OR REPLACE deletes a row that conflicts on a unique key and inserts the new
        // one, instead of failing the insert.
        return "INSERT OR REPLACE INTO `playback_progress` (`streamId`,`streamType`,`positionMs`,`durationMs`,`updatedAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final PlaybackProgressEntity entity) {
        // Bind indices are 1-based and must follow the column order of the INSERT above.
        statement.bindString(1, entity.getStreamId());
        statement.bindString(2, entity.getStreamType());
        statement.bindLong(3, entity.getPositionMs());
        statement.bindLong(4, entity.getDurationMs());
        statement.bindLong(5, entity.getUpdatedAt());
      }
    };
  }

  @Override
  public Object saveProgress(final PlaybackProgressEntity progress,
      final Continuation<? super Unit> $completion) {
    // The `true` flag marks this as a transactional write, so Room runs it on its transaction
    // executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // `endTransaction` commits only if `setTransactionSuccessful` was reached. An exception
        // from `insert` rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPlaybackProgressEntity.insert(progress);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getProgress(final String streamId,
      final Continuation<? super PlaybackProgressEntity> $completion) {
    final String _sql = "SELECT * FROM playback_progress WHERE streamId = ? LIMIT 1";
    // Takes a pooled statement sized for one argument. It must be released once the cursor is
    // done, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, streamId);
    // Lets cancelling the calling coroutine cancel the query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PlaybackProgressEntity>() {
      @Override
      public PlaybackProgressEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Throws if a column is absent from the result, rather than reading a wrong index.
          final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
          final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "streamType");
          final int _cursorIndexOfPositionMs = CursorUtil.getColumnIndexOrThrow(_cursor, "positionMs");
          final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "durationMs");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final PlaybackProgressEntity _result;
          // An empty result leaves the cursor with no first row, so the method yields null.
          if (_cursor.moveToFirst()) {
            final String _tmpStreamId;
            _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
            final String _tmpStreamType;
            _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
            final long _tmpPositionMs;
            _tmpPositionMs = _cursor.getLong(_cursorIndexOfPositionMs);
            final long _tmpDurationMs;
            _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new PlaybackProgressEntity(_tmpStreamId,_tmpStreamType,_tmpPositionMs,_tmpDurationMs,_tmpUpdatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the statement goes back to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // All columns are plain strings and longs, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
