/*
 * Keeps the cached channel list in the channels table for Room: bulk upserts, favorite updates and
 * clearing, plus Flow and one-shot reads. Writes acquire a shared compiled statement and pass
 * through executeUpdate, which wraps it in a transaction and releases it in a finally block. Every
 * read maps rows with readChannels, the flows through createFlow, which runs the query again when
 * the channels table changes. The update, the clear and the list queries touch only rows whose
 * streamType is 'LIVE', and the list queries also skip rows with isCustomHidden set;
 * getChannelById takes the stream type as an argument.
 */
package com.eldator.iptv.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldator.iptv.data.local.entity.ChannelEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelDao_Impl implements ChannelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChannelEntity> __insertionAdapterOfChannelEntity;

  // Compiled once per DAO and reused; each acquire must be paired with a release, which
  // executeUpdate does.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFavorite;

  private final SharedSQLiteStatement __preparedStmtOfClearChannels;

  public ChannelDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelEntity = new EntityInsertionAdapter<ChannelEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE: a row whose id exists is overwritten in full, so a new sync also resets
        // isFavorite and isCustomHidden to the values the entity carries.
        return "INSERT OR REPLACE INTO `channels` (`id`,`streamId`,`name`,`streamUrl`,`logoUrl`,`categoryId`,`categoryName`,`channelNum`,`epgChannelId`,`streamType`,`isFavorite`,`isCustomHidden`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ChannelEntity entity) {
        // Parameter indexes follow the column list above, 1 to 12; nullable columns bind NULL
        // instead of a string or number.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getStreamId());
        statement.bindString(3, entity.getName());
        statement.bindString(4, entity.getStreamUrl());
        bindNullable(statement, 5, entity.getLogoUrl());
        bindNullable(statement, 6, entity.getCategoryId());
        bindNullable(statement, 7, entity.getCategoryName());
        // channelNum is a boxed Integer, so null is checked before it is unboxed into bindLong.
        if (entity.getChannelNum() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getChannelNum());
        }
        bindNullable(statement, 9, entity.getEpgChannelId());
        statement.bindString(10, entity.getStreamType());
        // Booleans become 1 or 0, the values the queries' isFavorite = 1 and isCustomHidden = 0
        // tests compare against.
        statement.bindLong(11, entity.isFavorite() ? 1 : 0);
        statement.bindLong(12, entity.isCustomHidden() ? 1 : 0);
      }
    };
    this.__preparedStmtOfUpdateFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by streamId, not by the id key, so every LIVE row sharing that streamId is
        // updated; no match changes nothing and raises no error.
        return "UPDATE channels SET isFavorite = ? WHERE streamId = ? AND streamType = 'LIVE'";
      }
    };
    this.__preparedStmtOfClearChannels = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows of any other streamType survive a clear.
        return "DELETE FROM channels WHERE streamType = 'LIVE'";
      }
    };
  }

  private static void bindNullable(final SupportSQLiteStatement statement, final int index,
      final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public Object insertChannels(final List<ChannelEntity> channels,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in under one transaction: a failure on any entity rolls all of
          // them back, and an empty list commits nothing.
          __insertionAdapterOfChannelEntity.insert(channels);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateFavorite(final String streamId, final boolean isFavorite,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavorite.acquire();
        // Binding order matches the placeholders: 1 is the new flag as 1 or 0, 2 is the streamId.
        _stmt.bindLong(1, isFavorite ? 1 : 0);
        _stmt.bindString(2, streamId);
        return executeUpdate(__preparedStmtOfUpdateFavorite, _stmt);
      }
    }, $completion);
  }

  @Override
  public Object clearChannels(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        return executeUpdate(__preparedStmtOfClearChannels, __preparedStmtOfClearChannels.acquire());
      }
    }, $completion);
  }

  // Runs one acquired shared statement inside its own transaction and returns Unit for the
  // coroutine wrapper. The inner finally ends the transaction, rolling back unless
  // setTransactionSuccessful ran; the outer finally then releases the statement, even if
  // beginTransaction itself throws.
  private Unit executeUpdate(final SharedSQLiteStatement shared, final SupportSQLiteStatement _stmt) {
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    } finally {
      shared.release(_stmt);
    }
  }

  @Override
  public Flow<List<ChannelEntity>> getAllLiveChannels() {
    // Sorted by channelNum, then name; SQLite puts NULL before any number in ascending order, so
    // unnumbered channels come first, among themselves by name, then numbers 10, 11 and up.
    final String _sql = "SELECT * FROM channels WHERE streamType = 'LIVE' AND isCustomHidden = 0 ORDER BY channelNum ASC, name ASC";
    return createFlow(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public Flow<List<ChannelEntity>> getChannelsByCategory(final String categoryId) {
    final String _sql = "SELECT * FROM channels WHERE categoryId = ? AND streamType = 'LIVE' AND isCustomHidden = 0 ORDER BY channelNum ASC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, categoryId);
    return createFlow(_statement);
  }

  @Override
  public Flow<List<ChannelEntity>> getFavoriteChannels() {
    // Only rows flagged favorite, still LIVE and not custom-hidden; a favorite that is hidden does
    // not appear.
    final String _sql = "SELECT * FROM channels WHERE isFavorite = 1 AND streamType = 'LIVE' AND isCustomHidden = 0 ORDER BY channelNum ASC, name ASC";
    return createFlow(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public Object searchChannels(final String query,
      final Continuation<? super List<ChannelEntity>> $completion) {
    // Substring match: '%' || ? || '%' wraps the query, so News matches World News and City News;
    // SQLite's LIKE ignores ASCII case, an empty query matches every name, and at most 200 rows
    // come back.
    final String _sql = "SELECT * FROM channels WHERE (name LIKE '%' || ? || '%') AND streamType = 'LIVE' AND isCustomHidden = 0 ORDER BY channelNum ASC, name ASC LIMIT 200";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, query);
    // The cancellation signal lets Room stop the running query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ChannelEntity>>() {
      @Override
      public List<ChannelEntity> call() throws Exception {
        try {
          return readChannels(_statement);
        } finally {
          // Unlike the flows, this one-shot query gives its statement back to the pool right after
          // its single read.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getChannelById(final String streamId, final String streamType,
      final Continuation<? super ChannelEntity> $completion) {
    // Looks up by streamId and streamType together, not by the id key; LIMIT 1 keeps the first row
    // if several share both.
    final String _sql = "SELECT * FROM channels WHERE streamId = ? AND streamType = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, streamId);
    _statement.bindString(2, streamType);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ChannelEntity>() {
      @Override
      public ChannelEntity call() throws Exception {
        try {
          final List<ChannelEntity> _result = readChannels(_statement);
          // No matching row yields null, not an exception.
          return _result.isEmpty() ? null : _result.get(0);
        } finally {
          _statement.release();
        }
      }
    }, $completion);
  }

  // The flow runs the query again each time the channels table changes; the pooled query is
  // released only when the flow's callable is collected.
  private Flow<List<ChannelEntity>> createFlow(final RoomSQLiteQuery _statement) {
    return CoroutinesRoom.createFlow(__db, false, new String[] {"channels"}, new Callable<List<ChannelEntity>>() {
      @Override
      public List<ChannelEntity> call() throws Exception {
        return readChannels(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Maps each row of the cursor to a ChannelEntity in the cursor's order. Column indexes are
  // looked up by name once before the loop and throw if a column is missing; the list is presized
  // to the row count, and no rows give an empty list.
  private List<ChannelEntity> readChannels(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamUrl");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logoUrl");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfChannelNum = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNum");
      final int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "epgChannelId");
      final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "streamType");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final int _cursorIndexOfIsCustomHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustomHidden");
      final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // isNull is checked before getInt so a NULL channelNum stays null instead of turning into
        // a number.
        final Integer _tmpChannelNum = _cursor.isNull(_cursorIndexOfChannelNum) ? null : _cursor.getInt(_cursorIndexOfChannelNum);
        _result.add(new ChannelEntity(
            _cursor.getString(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfStreamId),
            _cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfStreamUrl),
            _cursor.isNull(_cursorIndexOfLogoUrl) ? null : _cursor.getString(_cursorIndexOfLogoUrl),
            _cursor.isNull(_cursorIndexOfCategoryId) ? null : _cursor.getString(_cursorIndexOfCategoryId),
            _cursor.isNull(_cursorIndexOfCategoryName) ? null : _cursor.getString(_cursorIndexOfCategoryName),
            _tmpChannelNum,
            _cursor.isNull(_cursorIndexOfEpgChannelId) ? null : _cursor.getString(_cursorIndexOfEpgChannelId),
            _cursor.getString(_cursorIndexOfStreamType),
            _cursor.getInt(_cursorIndexOfIsFavorite) != 0,
            _cursor.getInt(_cursorIndexOfIsCustomHidden) != 0));
      }
      return _result;
    } finally {
      // Closed in finally so the cursor is freed even when building an entity throws.
      _cursor.close();
    }
  }
}
