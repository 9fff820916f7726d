/*
 * Stores, lists and updates push messages in one local table through SQLiteTemplate. Reads and
 * saves are wrapped in Rx sources built by private methods, and public methods hand them out with
 * a shared scheduler transformer applied; nothing touches the database until a caller subscribes.
 * Marking messages read goes through one static single-thread executor, so those updates run one
 * after another in call order, while clear runs directly on the caller's thread. Rows map to
 * MessageEntity through the PushMsgColumn names, which must match the table the database helper
 * creates.
 */
package com.prideren.leparent.database.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.prideren.base.database.RowMapper;
import com.prideren.base.database.SQLiteTemplate;
import com.prideren.base.utils.RxUtils;
import com.prideren.leparent.push.MessageEntity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PushMsgDao {

    /**
     * Single thread, so updates run in the order they were called.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    private PushMsgDao() {
    }

    /**
     * Each call builds a new DAO; all of them share one executor, so writes queued through
     * different instances run in order too.
     */
    public static PushMsgDao getInstance() {
        return new PushMsgDao();
    }

    /**
     * Enum constant names double as SQL identifiers through toString, so renaming a constant
     * renames the table or column used in every query.
     */
    public enum Table {
        PushMsgTable
    }

    enum PushMsgColumn {
        id,
        type,//推送类型
        title,//标题
        content,//内容
        msg, //原始信息
        status,//读取状态(0.未读，1.已读)
        time;//时间
    }

    /**
     * Each column is looked up by name on every row, so the mapper does not depend on the column
     * order of select *; status is read as an int, where the update methods set 1 and the unread
     * count looks for 0.
     */
    private static final RowMapper<MessageEntity> PUSH_MSG_ROW_WRAPPER = (rs, rowNum) -> {
        MessageEntity message = new MessageEntity();
        message.setId(rs.getString(rs.getColumnIndex(PushMsgColumn.id.toString())));
        message.setType(rs.getString(rs.getColumnIndex(PushMsgColumn.type.toString())));
        message.setTitle(rs.getString(rs.getColumnIndex(PushMsgColumn.title.toString())));
        message.setContent(rs.getString(rs.getColumnIndex(PushMsgColumn.content.toString())));
        message.setMsg(rs.getString(rs.getColumnIndex(PushMsgColumn.msg.toString())));
        message.setStatus(rs.getInt(rs.getColumnIndex(PushMsgColumn.status.toString())));
        message.setTime(rs.getString(rs.getColumnIndex(PushMsgColumn.time.toString())));
        return message;
    };

    /**
     * Reads only the first column, which holds the single count(1) value.
     */
    private static final RowMapper<Integer> UN_READ_WRAPPER = (rs, rowNum) -> rs.getInt(0);

    private Observable<List<MessageEntity>> listPushMsg() {
        return Observable.create(emitter -> {
            // Starting from an empty list means a null query result still emits an empty list,
            // never null.
            List<MessageEntity> messages = new ArrayList<>(20);
            String tableName = Table.PushMsgTable.toString();
            String sortBy = PushMsgColumn.time.toString();
            // Sorted newest first on the time text, so order follows string comparison of the
            // stored time values.
            List<MessageEntity> list = SQLiteTemplate.queryForList(PUSH_MSG_ROW_WRAPPER,
                    "select * from " + tableName + " order by " + sortBy + " desc", null);
            if (list != null) {
                messages.addAll(list);
            }
            emitter.onNext(messages);
        });
    }

    /**
     * The query runs only when this Observable is subscribed, with the shared Observable scheduler
     * transformer applied.
     */
    public Observable<List<MessageEntity>> allPushMsg() {
        return listPushMsg().compose(RxUtils.<List<MessageEntity>>rxObservableScheduler());
    }

    private Flowable<Boolean> savePushMsg(MessageEntity message) {
        return Flowable.create(emitter -> {
            // A null message emits false and writes nothing; otherwise true is emitted after the
            // write call returns.
            if (message == null) {
                emitter.onNext(false);
            } else {
                // Keys come from PushMsgColumn, so they match the names the row mapper reads back.
                ContentValues values = new ContentValues();
                values.put(PushMsgColumn.id.toString(), message.getId());
                values.put(PushMsgColumn.type.toString(), message.getType());
                values.put(PushMsgColumn.title.toString(), message.getTitle());
                values.put(PushMsgColumn.content.toString(), message.getContent());
                values.put(PushMsgColumn.msg.toString(), message.getMsg());
                values.put(PushMsgColumn.status.toString(), message.getStatus());
                values.put(PushMsgColumn.time.toString(), message.getTime());
                SQLiteTemplate.replaceOrInsert(Table.PushMsgTable.toString(), values);
                emitter.onNext(true);
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * List counterpart of the single save: builds one ContentValues per message and writes them
     * all in one batch call; an empty list still emits true.
     */
    private Observable<Boolean> savePushMsg(List<MessageEntity> messages) {
        return Observable.create(emitter -> {
            if (messages == null) {
                emitter.onNext(false);
            } else {
                ArrayList<ContentValues> contentValuesList = new ArrayList<>();
                for (MessageEntity message : messages) {
                    ContentValues values = new ContentValues();
                    values.put(PushMsgColumn.id.toString(), message.getId());
                    values.put(PushMsgColumn.type.toString(), message.getType());
                    values.put(PushMsgColumn.title.toString(), message.getTitle());
                    values.put(PushMsgColumn.content.toString(), message.getContent());
                    values.put(PushMsgColumn.msg.toString(), message.getMsg());
                    values.put(PushMsgColumn.status.toString(), message.getStatus());
                    values.put(PushMsgColumn.time.toString(), message.getTime());
                    contentValuesList.add(values);
                }
                SQLiteTemplate.replaceBatch(Table.PushMsgTable.toString(), contentValuesList);
                emitter.onNext(true);
            }
        });
    }

    /**
     * The two overloads differ in return type: the single save gives a buffered Flowable, the list
     * save an Observable, each with its matching scheduler transformer.
     */
    public Flowable<Boolean> saveOrReplacePushMsg(MessageEntity message) {
        return savePushMsg(message).compose(RxUtils.<Boolean>rxFlowableScheduler());
    }

    public Observable<Boolean> saveOrReplacePushMsg(List<MessageEntity> messages) {
        return savePushMsg(messages).compose(RxUtils.<Boolean>rxObservableScheduler());
    }

    /**
     * Counts rows whose status is 0 and emits true only for a positive count; a null count emits
     * false.
     */
    private Flowable<Boolean> hasUnReadMsg() {
        return Flowable.create(emitter -> {
            String tableName = Table.PushMsgTable.toString();
            String statusColumn = PushMsgColumn.status.toString();
            Integer count = SQLiteTemplate.queryForObject(UN_READ_WRAPPER,
                    "select count(1) from " + tableName + " where " + statusColumn + "=0", null);
            emitter.onNext(count != null && count > 0);
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<Boolean> hasUnReadMsgAsync() {
        return hasUnReadMsg().compose(RxUtils.<Boolean>rxFlowableScheduler());
    }

    /**
     * A null or empty id returns at once without queuing anything; otherwise the update is queued
     * on the shared executor, and this method returns before it runs.
     */
    public void readMsg(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        executor.execute(() -> {
            String tableName = Table.PushMsgTable.toString();
            String statusColumn = PushMsgColumn.status.toString();
            String idColumn = PushMsgColumn.id.toString();
            // quotes are doubled so the id stays inside the SQL string literal
            String escapedId = msgId.replace("'", "''");
            // Sets status to 1 for the matching id; an id with no row changes nothing.
            SQLiteTemplate.execSQL("update " + tableName + " set " + statusColumn + "=1 where " + idColumn + "='" + escapedId + "'");
        });
    }

    /**
     * Queued on the same executor as readMsg, so it runs after any read marks requested earlier.
     */
    public void readAllMsg() {
        executor.execute(() -> {
            String tableName = Table.PushMsgTable.toString();
            String statusColumn = PushMsgColumn.status.toString();
            SQLiteTemplate.execSQL("update " + tableName + " set " + statusColumn + "=1");
        });
    }

    /**
     * Runs synchronously on the caller's thread, outside the executor, so it is not ordered
     * against queued read updates.
     */
    public void clear() {
        String tableName = Table.PushMsgTable.toString();
        SQLiteTemplate.execSQL("delete from " + tableName);
    }
}
