/*
 * Stores and reads page-visit records (PageBuried) and click records (PageClickBuried) through
 * Room on a SQLite database. A click belongs to a page visit when its page_enter_time equals the
 * visit's enter_time, and every lookup and bulk delete here keys on those timestamps. Insert and
 * update are suspending calls that run inside a transaction on Room's coroutine executor. The two
 * list queries, getUnfinishedPage and the deletes block the calling thread, while
 * getPageByEnterTime suspends. All statements run against the one RoomDatabase passed to the
 * constructor, which the adapters built there are bound to.
 */
package app.track.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class PageDaoImpl implements BuriedDao {
  /**
   * Database that every adapter, query and transaction in this class runs against; the adapters
   * are bound to it at construction, so one DAO instance serves one database.
   */
  public final RoomDatabase __db;

  /**
   * Inserts one PageBuried row with INSERT OR ABORT: a constraint violation aborts the statement
   * and throws, and because the throw skips setTransactionSuccessful in insertPage, endTransaction
   * rolls the transaction back.
   */
  public final EntityInsertionAdapter<PageBuried> __insertionAdapterOfPageBuried;

  /**
   * Same insert behaviour as the page adapter, for click rows.
   */
  public final EntityInsertionAdapter<PageClickBuried> __insertionAdapterOfPageClickBuried;

  /**
   * Updates a PageBuried row located by its page_id value, the column Room uses as the key for
   * updates.
   */
  public final EntityDeletionOrUpdateAdapter<PageBuried> __updateAdapterOfPageBuried;

  /**
   * Statement that clears every PageBuried row; SharedSQLiteStatement compiles it once and lends
   * the same compiled statement to callers in turn.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeletePageBuried;

  /**
   * Same as above for the PageClickBuried table.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeletePageClick;

  /**
   * Builds every adapter and shared statement against the given database so later calls reuse
   * them.
   */
  public PageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPageBuried = new EntityInsertionAdapter<PageBuried>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the parameter numbers used in bind: page_name is 1 and page_id
        // is 9.
        return "INSERT OR ABORT INTO `PageBuried` (`page_name`,`android_page_key`,`from_page`,`current_page`,`describe`,`enter_time`,`left_time`,`params`,`page_id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageBuried value) {
        // Each nullable string column binds SQL NULL rather than an empty string when the getter
        // returns null, so reads give back null.
        if (value.getPageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPageName());
        }
        if (value.getAndroidPageKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAndroidPageKey());
        }
        if (value.getFromPage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFromPage());
        }
        if (value.getCurrentPage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCurrentPage());
        }
        if (value.getDescribe() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescribe());
        }
        // Enter and left times are primitive longs and are always bound; there is no null case for
        // them.
        stmt.bindLong(6, value.getEnterTime());
        stmt.bindLong(7, value.getLeftTime());
        if (value.getParams() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getParams());
        }
        // A null page id is bound as SQL NULL rather than left out of the column list, so the
        // stored id then depends on how the table defines page_id.
        if (value.getPageId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getPageId());
        }
      }
    };
    this.__insertionAdapterOfPageClickBuried = new EntityInsertionAdapter<PageClickBuried>(__db) {
      @Override
      public String createQuery() {
        // Same pattern for clicks; page_enter_time at index 2 is the link back to a page's
        // enter_time.
        return "INSERT OR ABORT INTO `PageClickBuried` (`page_name`,`page_enter_time`,`android_btn_key`,`event`,`describe`,`time`,`to_page`,`params`,`click_id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageClickBuried value) {
        if (value.getPageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPageName());
        }
        stmt.bindLong(2, value.getPageEnterTime());
        if (value.getAndroidBtnKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAndroidBtnKey());
        }
        if (value.getEvent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEvent());
        }
        if (value.getDescribe() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescribe());
        }
        // The click time is written to the column named time, which queryClicksByEnterTime reads
        // back into clickTime.
        stmt.bindLong(6, value.getClickTime());
        if (value.getToPage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getToPage());
        }
        if (value.getParams() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getParams());
        }
        // A null click id is bound as NULL, like page_id in the page adapter.
        if (value.getClickId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getClickId());
        }
      }
    };
    this.__updateAdapterOfPageBuried = new EntityDeletionOrUpdateAdapter<PageBuried>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 9 set every column, including page_id itself, and parameter 10 selects
        // the row, so an update rewrites the whole record rather than only changed fields.
        return "UPDATE OR ABORT `PageBuried` SET `page_name` = ?,`android_page_key` = ?,`from_page` = ?,`current_page` = ?,`describe` = ?,`enter_time` = ?,`left_time` = ?,`params` = ?,`page_id` = ? WHERE `page_id` = ?";
      }

      // Binds the same nine values as the insert adapter, then the key again.
      @Override
      public void bind(SupportSQLiteStatement stmt, PageBuried value) {
        if (value.getPageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPageName());
        }
        if (value.getAndroidPageKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAndroidPageKey());
        }
        if (value.getFromPage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFromPage());
        }
        if (value.getCurrentPage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCurrentPage());
        }
        if (value.getDescribe() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescribe());
        }
        stmt.bindLong(6, value.getEnterTime());
        stmt.bindLong(7, value.getLeftTime());
        if (value.getParams() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getParams());
        }
        if (value.getPageId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getPageId());
        }
        // Index 10 repeats the page id for the WHERE clause; with a null id the test page_id =
        // NULL is never true in SQL, so no row is updated.
        if (value.getPageId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getPageId());
        }
      }
    };
    this.__preparedStmtOfDeletePageBuried = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from PageBuried";
      }
    };
    this.__preparedStmtOfDeletePageClick = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from PageClickBuried";
      }
    };
  }

  @Override
  public Object insertPage(final PageBuried pageBuried, Continuation<? super Unit> continuation) {
    // CoroutinesRoom.execute with inTransaction true runs the callable on Room's transaction
    // executor and suspends the caller until it finishes; the Object return follows the Kotlin
    // suspend-function convention.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Explicit begin, success mark and end: if insert throws, setTransactionSuccessful is
        // skipped and endTransaction in finally rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPageBuried.insert(pageBuried);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the result value of a Kotlin suspend function returning Unit.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertClick(final PageClickBuried clickBuried, Continuation<? super Unit> continuation) {
    // Same transactional suspending insert as insertPage, for a click row.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPageClickBuried.insert(clickBuried);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public List<PageBuried> getRecentPages() {
    // At most 11 rows come back; with no ORDER BY, which rows and in what order is left to SQLite.
    final String _sql = "SELECT * FROM PageBuried LIMIT 11";
    // Zero arguments are bound; acquire takes a pooled query object that must be released in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking query: Room asserts it is not called from inside a suspending transaction, which
    // Room does not allow for blocking DAO calls.
    __db.assertNotSuspendingTransaction();
    // maybeCopy false reads the cursor directly, and a null signal means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "page_name");
      final int _cursorIndexOfAndroidPageKey = CursorUtil.getColumnIndexOrThrow(_cursor, "android_page_key");
      final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_page");
      final int _cursorIndexOfCurrentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "current_page");
      final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "describe");
      final int _cursorIndexOfEnterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "enter_time");
      final int _cursorIndexOfLeftTime = CursorUtil.getColumnIndexOrThrow(_cursor, "left_time");
      final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      // Pre-sized from the row count, which is 0 to 11 here.
      final List<PageBuried> _result = new ArrayList<PageBuried>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageBuried _item;
        final String _tmpPageName;
        if (_cursor.isNull(_cursorIndexOfPageName)) {
          _tmpPageName = null;
        } else {
          _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
        }
        final String _tmpAndroidPageKey;
        if (_cursor.isNull(_cursorIndexOfAndroidPageKey)) {
          _tmpAndroidPageKey = null;
        } else {
          _tmpAndroidPageKey = _cursor.getString(_cursorIndexOfAndroidPageKey);
        }
        final String _tmpFromPage;
        if (_cursor.isNull(_cursorIndexOfFromPage)) {
          _tmpFromPage = null;
        } else {
          _tmpFromPage = _cursor.getString(_cursorIndexOfFromPage);
        }
        final String _tmpCurrentPage;
        if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
          _tmpCurrentPage = null;
        } else {
          _tmpCurrentPage = _cursor.getString(_cursorIndexOfCurrentPage);
        }
        final String _tmpDescribe;
        if (_cursor.isNull(_cursorIndexOfDescribe)) {
          _tmpDescribe = null;
        } else {
          _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
        }
        final long _tmpEnterTime;
        // Read with getLong without a null check, matching the primitive fields bound on insert.
        _tmpEnterTime = _cursor.getLong(_cursorIndexOfEnterTime);
        final long _tmpLeftTime;
        _tmpLeftTime = _cursor.getLong(_cursorIndexOfLeftTime);
        final String _tmpParams;
        if (_cursor.isNull(_cursorIndexOfParams)) {
          _tmpParams = null;
        } else {
          _tmpParams = _cursor.getString(_cursorIndexOfParams);
        }
        final Long _tmpPageId;
        // The id stays a boxed Long so a NULL column maps to null rather than 0.
        if (_cursor.isNull(_cursorIndexOfPageId)) {
          _tmpPageId = null;
        } else {
          _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
        }
        // Values go to the PageBuried constructor in column order, page id last.
        _item = new PageBuried(_tmpPageName,_tmpAndroidPageKey,_tmpFromPage,_tmpCurrentPage,_tmpDescribe,_tmpEnterTime,_tmpLeftTime,_tmpParams,_tmpPageId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement back to the pool happens even when
      // mapping throws; the statement must not be touched after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PageBuried getUnfinishedPage(final long enterTime) {
    // Matches the exact enter_time and requires left_time above 0; for example a row with
    // enter_time 1000 and left_time 0 is not returned for 1000, and the call then returns null.
    final String _sql = "SELECT * FROM PageBuried WHERE `enter_time` = ? AND `left_time` > 0 ORDER BY enter_time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, enterTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "page_name");
      final int _cursorIndexOfAndroidPageKey = CursorUtil.getColumnIndexOrThrow(_cursor, "android_page_key");
      final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_page");
      final int _cursorIndexOfCurrentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "current_page");
      final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "describe");
      final int _cursorIndexOfEnterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "enter_time");
      final int _cursorIndexOfLeftTime = CursorUtil.getColumnIndexOrThrow(_cursor, "left_time");
      final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      final PageBuried _result;
      // Only the first row is mapped; an empty cursor gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpPageName;
        if (_cursor.isNull(_cursorIndexOfPageName)) {
          _tmpPageName = null;
        } else {
          _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
        }
        final String _tmpAndroidPageKey;
        if (_cursor.isNull(_cursorIndexOfAndroidPageKey)) {
          _tmpAndroidPageKey = null;
        } else {
          _tmpAndroidPageKey = _cursor.getString(_cursorIndexOfAndroidPageKey);
        }
        final String _tmpFromPage;
        if (_cursor.isNull(_cursorIndexOfFromPage)) {
          _tmpFromPage = null;
        } else {
          _tmpFromPage = _cursor.getString(_cursorIndexOfFromPage);
        }
        final String _tmpCurrentPage;
        if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
          _tmpCurrentPage = null;
        } else {
          _tmpCurrentPage = _cursor.getString(_cursorIndexOfCurrentPage);
        }
        final String _tmpDescribe;
        if (_cursor.isNull(_cursorIndexOfDescribe)) {
          _tmpDescribe = null;
        } else {
          _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
        }
        final long _tmpEnterTime;
        _tmpEnterTime = _cursor.getLong(_cursorIndexOfEnterTime);
        final long _tmpLeftTime;
        _tmpLeftTime = _cursor.getLong(_cursorIndexOfLeftTime);
        final String _tmpParams;
        if (_cursor.isNull(_cursorIndexOfParams)) {
          _tmpParams = null;
        } else {
          _tmpParams = _cursor.getString(_cursorIndexOfParams);
        }
        final Long _tmpPageId;
        if (_cursor.isNull(_cursorIndexOfPageId)) {
          _tmpPageId = null;
        } else {
          _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
        }
        // Same mapping as getRecentPages, for one row.
        _result = new PageBuried(_tmpPageName,_tmpAndroidPageKey,_tmpFromPage,_tmpCurrentPage,_tmpDescribe,_tmpEnterTime,_tmpLeftTime,_tmpParams,_tmpPageId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getPageByEnterTime(final long enterTime, Continuation<? super PageBuried> continuation) {
    // Same lookup as getUnfinishedPage without the left_time filter, so any row with that
    // enter_time qualifies.
    final String _sql = "SELECT * FROM PageBuried WHERE `enter_time` = ? ORDER BY enter_time DESC LIMIT 1";
    // The statement is acquired and bound on the calling thread and released inside the callable's
    // finally, after the query has run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, enterTime);
    // The cancellation signal lets Room cancel the running query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // inTransaction false: the read runs on Room's executor without opening a transaction, and the
    // caller suspends instead of blocking.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PageBuried>() {
      @Override
      public PageBuried call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "page_name");
          final int _cursorIndexOfAndroidPageKey = CursorUtil.getColumnIndexOrThrow(_cursor, "android_page_key");
          final int _cursorIndexOfFromPage = CursorUtil.getColumnIndexOrThrow(_cursor, "from_page");
          final int _cursorIndexOfCurrentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "current_page");
          final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "describe");
          final int _cursorIndexOfEnterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "enter_time");
          final int _cursorIndexOfLeftTime = CursorUtil.getColumnIndexOrThrow(_cursor, "left_time");
          final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
          final PageBuried _result;
          if(_cursor.moveToFirst()) {
            final String _tmpPageName;
            if (_cursor.isNull(_cursorIndexOfPageName)) {
              _tmpPageName = null;
            } else {
              _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
            }
            final String _tmpAndroidPageKey;
            if (_cursor.isNull(_cursorIndexOfAndroidPageKey)) {
              _tmpAndroidPageKey = null;
            } else {
              _tmpAndroidPageKey = _cursor.getString(_cursorIndexOfAndroidPageKey);
            }
            final String _tmpFromPage;
            if (_cursor.isNull(_cursorIndexOfFromPage)) {
              _tmpFromPage = null;
            } else {
              _tmpFromPage = _cursor.getString(_cursorIndexOfFromPage);
            }
            final String _tmpCurrentPage;
            if (_cursor.isNull(_cursorIndexOfCurrentPage)) {
              _tmpCurrentPage = null;
            } else {
              _tmpCurrentPage = _cursor.getString(_cursorIndexOfCurrentPage);
            }
            final String _tmpDescribe;
            if (_cursor.isNull(_cursorIndexOfDescribe)) {
              _tmpDescribe = null;
            } else {
              _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
            }
            final long _tmpEnterTime;
            _tmpEnterTime = _cursor.getLong(_cursorIndexOfEnterTime);
            final long _tmpLeftTime;
            _tmpLeftTime = _cursor.getLong(_cursorIndexOfLeftTime);
            final String _tmpParams;
            if (_cursor.isNull(_cursorIndexOfParams)) {
              _tmpParams = null;
            } else {
              _tmpParams = _cursor.getString(_cursorIndexOfParams);
            }
            final Long _tmpPageId;
            if (_cursor.isNull(_cursorIndexOfPageId)) {
              _tmpPageId = null;
            } else {
              _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
            }
            _result = new PageBuried(_tmpPageName,_tmpAndroidPageKey,_tmpFromPage,_tmpCurrentPage,_tmpDescribe,_tmpEnterTime,_tmpLeftTime,_tmpParams,_tmpPageId);
          } else {
            _result = null;
          }
          // Null when no row has that enter_time.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public List<PageClickBuried> queryClicksByEnterTime(final long enterTime) {
    // Returns every click whose page_enter_time equals the argument, in no set order; an empty
    // list when none match.
    final String _sql = "SELECT * FROM PageClickBuried WHERE `page_enter_time` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, enterTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "page_name");
      final int _cursorIndexOfPageEnterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "page_enter_time");
      final int _cursorIndexOfAndroidBtnKey = CursorUtil.getColumnIndexOrThrow(_cursor, "android_btn_key");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "describe");
      // The column named time holds the click time written at bind index 6.
      final int _cursorIndexOfClickTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfToPage = CursorUtil.getColumnIndexOrThrow(_cursor, "to_page");
      final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
      final int _cursorIndexOfClickId = CursorUtil.getColumnIndexOrThrow(_cursor, "click_id");
      // Sized from getCount, which has no limit here, so a page visit with many clicks loads them
      // all.
      final List<PageClickBuried> _result = new ArrayList<PageClickBuried>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageClickBuried _item;
        final String _tmpPageName;
        if (_cursor.isNull(_cursorIndexOfPageName)) {
          _tmpPageName = null;
        } else {
          _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
        }
        final long _tmpPageEnterTime;
        _tmpPageEnterTime = _cursor.getLong(_cursorIndexOfPageEnterTime);
        final String _tmpAndroidBtnKey;
        if (_cursor.isNull(_cursorIndexOfAndroidBtnKey)) {
          _tmpAndroidBtnKey = null;
        } else {
          _tmpAndroidBtnKey = _cursor.getString(_cursorIndexOfAndroidBtnKey);
        }
        final String _tmpEvent;
        if (_cursor.isNull(_cursorIndexOfEvent)) {
          _tmpEvent = null;
        } else {
          _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        }
        final String _tmpDescribe;
        if (_cursor.isNull(_cursorIndexOfDescribe)) {
          _tmpDescribe = null;
        } else {
          _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
        }
        final long _tmpClickTime;
        _tmpClickTime = _cursor.getLong(_cursorIndexOfClickTime);
        final String _tmpToPage;
        if (_cursor.isNull(_cursorIndexOfToPage)) {
          _tmpToPage = null;
        } else {
          _tmpToPage = _cursor.getString(_cursorIndexOfToPage);
        }
        final String _tmpParams;
        if (_cursor.isNull(_cursorIndexOfParams)) {
          _tmpParams = null;
        } else {
          _tmpParams = _cursor.getString(_cursorIndexOfParams);
        }
        final Long _tmpClickId;
        if (_cursor.isNull(_cursorIndexOfClickId)) {
          _tmpClickId = null;
        } else {
          _tmpClickId = _cursor.getLong(_cursorIndexOfClickId);
        }
        // The two long arguments, page enter time and click time, share a type, so swapping them
        // in this call still compiles.
        _item = new PageClickBuried(_tmpPageName,_tmpPageEnterTime,_tmpAndroidBtnKey,_tmpEvent,_tmpDescribe,_tmpClickTime,_tmpToPage,_tmpParams,_tmpClickId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deletePagesByEnterTimes(final List<Long> enterTimes) {
    // Checked before building the SQL, since this blocking delete is not allowed inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from PageBuried where enter_time in (");
    final int _inputSize = enterTimes.size();
    // One ? per list element: for [5, 7, 9] the SQL becomes delete from PageBuried where
    // enter_time in (?,?,?) with 5, 7 and 9 bound at indexes 1 to 3. An empty list yields in (),
    // which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A fresh statement is compiled per call because the placeholder count varies with the list
    // size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : enterTimes) {
      // A null element binds NULL, which IN never matches, so it deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only the execution sits in the transaction; deleting pages with this method and their clicks
    // with deleteClicksByEnterTimes uses two transactions, so the pair is not atomic unless the
    // caller wraps both.
    __db.beginTransaction();
    try {
      // The count of deleted rows is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object updatePage(final PageBuried buried, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the record and runs the UPDATE; the count of changed rows it returns is
          // discarded, so updating a page id that is not stored finishes without error.
          __updateAdapterOfPageBuried.handle(buried);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void deleteClicksByEnterTimes(final List<Long> enterTimes) {
    // Same blocking-call check as deletePagesByEnterTimes.
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Same placeholder expansion as deletePagesByEnterTimes, matched against page_enter_time so it
    // removes the clicks recorded under those page visits.
    _stringBuilder.append("delete from PageClickBuried where page_enter_time in (");
    final int _inputSize = enterTimes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : enterTimes) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * No type converters are needed, because every column maps to a String, long or Long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
