/*
 * Stores and reads the cloud box app's local SQLite records: providers (optionally scoped to a
 * device MAC), boxes, downloaded songs and system messages. Every method gets its database from
 * CloudBoxDatabaseUtil through getWriteable and works on one table. Insert methods copy a model
 * object's getters into ContentValues. Query methods walk a cursor and fill new model objects with
 * the matching setters. Only insert_localList runs off the caller's thread; it writes songs in one
 * transaction and then signals a Handler.
 */
package com.dravovel.zjyt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.hzlh.cloudbox.model.SoundBoxState;
import com.dravovel.zjyt.mode.CatogeryItem;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.mycloudbox.MessagePo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作
 *
 */
public class CloudBoxDao {

    /* 插入一条记录 */
    public static long insert_provider(CatogeryItem item, Context context,
                                       String devmac) {
        // The provider row is tied to one device by the DEVICE_MAC column, so queryAll(context,
        // devmac), queryDb_provider and delete_provider_forBox can later find it by that MAC.
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        ContentValues cv = new ContentValues();
        cv.put(TableConstants.P_ID, item.getProviderId());
        cv.put(TableConstants.PROVIDER_CODE, item.getProviderCode());
        cv.put(TableConstants.PROVIDER_TYPE, item.getProviderType());
        cv.put(TableConstants.PROVIDER_NAME, item.getProviderName());
        cv.put(TableConstants.PROVIDER_LOGO, item.getProviderLogoUrl());
        cv.put(TableConstants.PROVIDER_COLUMNID, item.getProviderColumnId());
        cv.put(TableConstants.PROVIDER_ISRECOMMEND, item.getIsRecommend());
        cv.put(TableConstants.PROVIDER_COLUMNTYPE, item.getColumnType());
        cv.put(TableConstants.PROVIDER_ISFIXED, item.getIsFixed());
        cv.put(TableConstants.PROVIDER_REMARK, item.getRemark());
        cv.put(TableConstants.PROVIDER_ANDROIDLOGOMINURL, item.getAndroidLogoMinUrl());
        cv.put(TableConstants.PROVIDER_ANDROIDLOGOURL, item.getAndroidLogoUrl());
        cv.put(TableConstants.PROVIDER_ANDROIDLOGOMAXURL, item.getAndroidLogoMaxUrl());
        cv.put(TableConstants.PROVIDER_LOGOH, item.getLogoH());
        cv.put(TableConstants.PROVIDER_ANDROIDLOGOH, item.getAndroidLogoH());
        cv.put(TableConstants.PROVIDER_ANDROIDLOGOMINH, item.getAndroidLogoMinH());
        cv.put(TableConstants.PROVIDER_ANDROIDLOGOMAXH, item.getAndroidLogoMaxH());
        cv.put(TableConstants.PROVIDER_SERIALNUM, item.getSerialNum());
        cv.put(TableConstants.DEVICE_MAC, devmac);
        // Returns SQLiteDatabase.insert's result: the new row ID, or -1 if the insert failed.
        // Nothing here checks for an existing row with the same code and MAC first.
        return db.insert(TableConstants.TABLE_PROVIDER, null, cv);
    }

    /* 插入一条记录 */
    public static long insert_provider(CatogeryItem item, Context context) {
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        ContentValues cv = new ContentValues();
        cv.put(TableConstants.P_ID, item.getProviderId());
        cv.put(TableConstants.PROVIDER_CODE, item.getProviderCode());
        cv.put(TableConstants.PROVIDER_TYPE, item.getProviderType());
        cv.put(TableConstants.PROVIDER_NAME, item.getProviderName());
        cv.put(TableConstants.PROVIDER_LOGO, item.getProviderLogoUrl());
        cv.put(TableConstants.PROVIDER_COLUMNID, item.getProviderColumnId());
        cv.put(TableConstants.PROVIDER_ISRECOMMEND, item.getIsRecommend());
        cv.put(TableConstants.PROVIDER_COLUMNTYPE, item.getColumnType());
        cv.put(TableConstants.PROVIDER_ISFIXED, item.getIsFixed());
        cv.put(TableConstants.PROVIDER_REMARK, item.getRemark());
        cv.put(TableConstants.PROVIDER_ANDROIDLOGOMINURL, item.getAndroidLogoMinUrl());
        cv.put(TableConstants.PROVIDER_ANDROIDLOGOURL, item.getAndroidLogoUrl());
        cv.put(TableConstants.PROVIDER_ANDROIDLOGOMAXURL, item.getAndroidLogoMaxUrl());
        cv.put(TableConstants.PROVIDER_LOGOH, item.getLogoH());
        cv.put(TableConstants.PROVIDER_ANDROIDLOGOH, item.getAndroidLogoH());
        cv.put(TableConstants.PROVIDER_ANDROIDLOGOMINH, item.getAndroidLogoMinH());
        cv.put(TableConstants.PROVIDER_ANDROIDLOGOMAXH, item.getAndroidLogoMaxH());
        cv.put(TableConstants.PROVIDER_SERIALNUM, item.getSerialNum());
        return db.insert(TableConstants.TABLE_PROVIDER, null, cv);
    }


    /* 查找记录 */
    public static CatogeryItem queryDb_provider(String providerCode, Context context, String devMac) {
        // The item is created before the query and returned even when no row matches, so callers
        // get an object with unset fields rather than null and must check its fields to tell a
        // miss.
        final CatogeryItem provider = new CatogeryItem();
        final SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        // Both arguments go through String.valueOf, so a null providerCode or devMac is bound as
        // the text "null" instead of failing.
        Cursor cursor = db.rawQuery("select * from provider where  code = ? and devmac=?",
                new String[]{String.valueOf(providerCode), String.valueOf(devMac)});
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first matching row is read; any further rows with the same code and MAC are
            // ignored.
            cursor.moveToFirst();
            // Id, code and type are read with getInt and turned back into strings, so the item
            // holds the integer form of the stored value rather than its exact text.
            provider.setProviderId(String.valueOf(cursor.getInt(cursor.getColumnIndex(TableConstants.P_ID))));
            provider.setProviderCode(String.valueOf(cursor.getInt(cursor.getColumnIndex(TableConstants.PROVIDER_CODE))));
            provider.setProviderName(cursor.getString(cursor.getColumnIndex(TableConstants.PROVIDER_NAME)));
            provider.setProviderLogoUrl(cursor.getString(cursor.getColumnIndex(TableConstants.PROVIDER_LOGO)));
            provider.setProviderType(String.valueOf(cursor.getInt(cursor.getColumnIndex(TableConstants.PROVIDER_TYPE))));
            // String.valueOf on a NULL column gives the four-letter text "null", not a Java null;
            // name and logo above use getString directly and can stay null.
            provider.setProviderColumnId(String.valueOf(cursor.getString(cursor.getColumnIndex(TableConstants.PROVIDER_COLUMNID))));
            provider.setIsRecommend(String.valueOf(cursor.getString(cursor.getColumnIndex(TableConstants.PROVIDER_ISRECOMMEND))));
            provider.setColumnType(String.valueOf(cursor.getString(cursor.getColumnIndex(TableConstants.PROVIDER_COLUMNTYPE))));
            provider.setIsFixed(String.valueOf(cursor.getString(cursor.getColumnIndex(TableConstants.PROVIDER_ISFIXED))));
            provider.setRemark(String.valueOf(cursor.getString(cursor.getColumnIndex(TableConstants.PROVIDER_REMARK))));
            provider.setAndroidLogoMinUrl(String.valueOf(cursor.getString(cursor.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMINURL))));
            provider.setAndroidLogoUrl(String.valueOf(cursor.getString(cursor.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOURL))));
            provider.setAndroidLogoMaxUrl(String.valueOf(cursor.getString(cursor.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMAXURL))));
            // The four logo heights and the serial number are read as ints; a NULL column reads as
            // 0.
            provider.setLogoH(cursor.getInt(cursor.getColumnIndex(TableConstants.PROVIDER_LOGOH)));
            provider.setAndroidLogoH(cursor.getInt(cursor.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOH)));
            provider.setAndroidLogoMinH(cursor.getInt(cursor.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMINH)));
            provider.setAndroidLogoMaxH(cursor.getInt(cursor.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMAXH)));
            provider.setSerialNum(cursor.getInt(cursor.getColumnIndex(TableConstants.PROVIDER_SERIALNUM)));
        }
        // The cursor is closed on both the hit and the miss path before returning; the item was
        // already filled, so closing does not affect it.
        if (cursor != null) {
            cursor.close();
        }
        return provider;
    }

    //查询provider中所有数据
    public static ArrayList<CatogeryItem> queryAll(final Context context,
                                                   String devmac) {
        // An empty list, never null, is returned when no row matches.
        ArrayList<CatogeryItem> alldatas = new ArrayList<CatogeryItem>();
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        Cursor cursor = db.rawQuery("select * from provider where devmac=?",
                new String[]{String.valueOf(devmac)});
        // The getCount guard is not what limits the loop: a fresh cursor sits before the first
        // row, so moveToNext visits each row once and returns false after the last.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CatogeryItem provider = new CatogeryItem();
                // Same column-to-setter mapping as queryDb_provider, including the getInt round
                // trip for id, code and type and "null" text for NULL string columns.
                provider.setProviderId(String.valueOf(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.P_ID))));
                provider.setProviderCode(String.valueOf(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.PROVIDER_CODE))));
                provider.setProviderName(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_NAME)));
                provider.setProviderLogoUrl(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_LOGO)));
                provider.setProviderType(String.valueOf(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.PROVIDER_TYPE))));
                provider.setProviderColumnId(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_COLUMNID))));
                provider.setIsRecommend(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ISRECOMMEND))));
                provider.setColumnType(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_COLUMNTYPE))));
                provider.setIsFixed(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ISFIXED))));
                provider.setRemark(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_REMARK))));
                provider.setAndroidLogoMinUrl(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMINURL))));
                provider.setAndroidLogoUrl(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOURL))));
                provider.setAndroidLogoMaxUrl(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMAXURL))));
                provider.setLogoH(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.PROVIDER_LOGOH)));
                provider.setAndroidLogoH(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOH)));
                provider.setAndroidLogoMinH(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMINH)));
                provider.setAndroidLogoMaxH(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMAXH)));
                provider.setSerialNum(cursor.getInt(cursor.getColumnIndex(TableConstants.PROVIDER_SERIALNUM)));

                // Rows are added in the order SQLite returns them; the query has no ORDER BY.
                alldatas.add(provider);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return alldatas;
    }

    //查询provider中所有数据
    public static ArrayList<CatogeryItem> queryAll(final Context context) {
        ArrayList<CatogeryItem> alldatas = new ArrayList<CatogeryItem>();
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        // Reads every provider row regardless of device MAC, including rows inserted without one.
        Cursor cursor = db.rawQuery("select * from provider", null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CatogeryItem provider = new CatogeryItem();
                provider.setProviderId(String.valueOf(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.P_ID))));
                provider.setProviderCode(String.valueOf(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.PROVIDER_CODE))));
                provider.setProviderName(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_NAME)));
                provider.setProviderLogoUrl(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_LOGO)));
                provider.setProviderType(String.valueOf(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.PROVIDER_TYPE))));
                provider.setProviderColumnId(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_COLUMNID))));
                provider.setIsRecommend(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ISRECOMMEND))));
                provider.setColumnType(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_COLUMNTYPE))));
                provider.setIsFixed(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ISFIXED))));
                provider.setRemark(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_REMARK))));
                provider.setAndroidLogoMinUrl(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMINURL))));
                provider.setAndroidLogoUrl(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOURL))));
                provider.setAndroidLogoMaxUrl(String.valueOf(cursor.getString(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMAXURL))));
                provider.setLogoH(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.PROVIDER_LOGOH)));
                provider.setAndroidLogoH(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOH)));
                provider.setAndroidLogoMinH(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMINH)));
                provider.setAndroidLogoMaxH(cursor.getInt(cursor
                        .getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMAXH)));
                // Serial number is read the same way as in the device-filtered queryAll, so both
                // lists carry it.
                provider.setSerialNum(cursor.getInt(cursor.getColumnIndex(TableConstants.PROVIDER_SERIALNUM)));
                alldatas.add(provider);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return alldatas;
    }

    /**
     * 对已经存在的数据更新ColumnId(栏目id)
     */
    public static void update_clumnId(Context context, String proCode, String columnId) {
        // Only the column id changes; the other fields of the matching rows stay as they are.
        ContentValues cv = new ContentValues();
        cv.put(TableConstants.PROVIDER_COLUMNID, columnId);
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
        // The match is on provider code alone, so every row with that code is changed, whatever
        // its device MAC.
        db.update("provider", cv, TableConstants.PROVIDER_CODE + "=?",
                new String[]{proCode});
    }

    //清空表
    public static void delete_provider(Context context) {
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        // Removes every provider row for all devices; the table itself stays.
        String sql = "DELETE from provider";
        db.execSQL(sql);

    }

    //删除表中指定数据
    public static void delete_provider(Context context, String providerID, String devmac) {
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        // Both the provider id and the device MAC must match, so the same provider stored for
        // another box is kept.
        String whereClause = "pid=?" + " and devmac=?";
        String[] whereArgs = {providerID, devmac};
        db.delete(TableConstants.TABLE_PROVIDER, whereClause, whereArgs);
    }

    //删除表中指定数据
    public static void delete_provider(Context context, String providerID) {
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        // Matches on provider id alone, so the row for that id is removed for every device MAC.
        String whereClause = "pid=?";
        String[] whereArgs = {providerID};
        db.delete(TableConstants.TABLE_PROVIDER, whereClause, whereArgs);
    }

    //删除表中指定盒子的数据
    public static void delete_provider_forBox(Context context, String devmac) {
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        // Removes every provider stored for one box, leaving other boxes' providers in place.
        String whereClause = "devmac=?";
        String[] whereArgs = {devmac};
        db.delete(TableConstants.TABLE_PROVIDER, whereClause, whereArgs);
    }


    //查询boxs中所有数据
    public static ArrayList<SoundBoxState> queryAllBox(final Context context) {
        // Each SoundBoxState gets only its device id and name; no other state is read from the
        // table.
        ArrayList<SoundBoxState> offLineBoxs = new ArrayList<SoundBoxState>();
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        Cursor cursor = db.rawQuery("select * from boxs", null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SoundBoxState item = new SoundBoxState();
                item.setDeviceid(cursor.getString(cursor
                        .getColumnIndex(TableConstants.BOXS_DEVID)));
                item.setDeviceName(cursor.getString(cursor
                        .getColumnIndex(TableConstants.BOXS_DEVNAME)));
                offLineBoxs.add(item);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return offLineBoxs;
    }

    /**
     * Adds a box row with its id and display name; nothing here checks for an existing row with
     * the same id.
     */
    public static void insertBox(Context ctx, String devid, String devname) {
        SQLiteDatabase write = CloudBoxDatabaseUtil.getInstance(ctx).getWriteable();
        ContentValues cv = new ContentValues();
        cv.put(TableConstants.BOXS_DEVID, devid);
        cv.put(TableConstants.BOXS_DEVNAME,devname);
        write.insert(TableConstants.TABLE_BOXS, null, cv);
    }

    /**
     * Renames the box by device id; if no row has that id, the update changes nothing and no row
     * is added.
     */
    public static void updateBox(Context ctx, String devid, String devname) {
        SQLiteDatabase write = CloudBoxDatabaseUtil.getInstance(ctx).getWriteable();
        ContentValues cv = new ContentValues();
        cv.put(TableConstants.BOXS_DEVNAME,devname);
        write.update(TableConstants.TABLE_BOXS, cv, TableConstants.BOXS_DEVID + "=?",
                new String[]{devid});
    }

    /**
     * Removes every box row whose devid equals the argument.
     */
    public static void deleteBox(Context ctx, String devid) {
        SQLiteDatabase write = CloudBoxDatabaseUtil.getInstance(ctx).getWriteable();
        String wheresql = "devid=?";
        String[] args = {devid};
        write.delete(TableConstants.TABLE_BOXS,wheresql,args);
    }

    /*删除已下载的歌曲*/
    public static void deleteLocalMusic(Context ctx,SingleSong music){
        // Rows are matched by the song's id only, so each stored copy with that songId is removed;
        // music must be non-null because getSongId is called on it.
        SQLiteDatabase write = CloudBoxDatabaseUtil.getInstance(ctx).getWriteable();
        String wheresql = "songId=?";
        String[] args = {music.getSongId()};
        write.delete("localmusic",wheresql,args);
    }


    //查询本地音乐列表中数据
    public static List<SingleSong> queryAllLocalMusic(final Context context) {
        // Returns an empty list when the localmusic table has no rows.
        List<SingleSong> alldatas = new ArrayList<SingleSong>();
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        Cursor cursor = db.rawQuery("select * from localmusic", null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SingleSong song = new SingleSong();
                song.setArtist(String.valueOf(cursor.getString(cursor.getColumnIndex("artist"))));
                // The flag is compared as text: only "1" marks the song deleted; 0, any other
                // value, or NULL (which becomes "null") gives false. insert_localList writes 1 or
                // 0 for this column.
                String del = String.valueOf(cursor.getString(cursor.getColumnIndex("isDelete")));
                if("1".equals(del)){
                    song.setDelete(true);
                }else{
                    song.setDelete(false);
                }
                // The stored mindex column maps to the song's index field.
                song.setIndex(String.valueOf(cursor.getString(cursor.getColumnIndex("mindex"))));
                song.setPicUrl(String.valueOf(cursor.getString(cursor.getColumnIndex("picUrl"))));
                song.setPlayUrl(String.valueOf(cursor.getString(cursor.getColumnIndex("playUrl"))));
                song.setSongId(String.valueOf(cursor.getString(cursor.getColumnIndex("songId"))));
                song.setSongName(String.valueOf(cursor.getString(cursor.getColumnIndex("songName"))));
                alldatas.add(song);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return alldatas;
    }

    // 放系统消息
    public static long insert_message(MessagePo item, Context context) {
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        ContentValues cv = new ContentValues();
        // The message id is parsed with Integer.valueOf, so an id that is not a decimal integer
        // throws NumberFormatException and nothing is inserted.
        cv.put(TableConstants.MESSAGE_ID, Integer.valueOf(item.getId()));
        cv.put(TableConstants.MESSAGE_CONTENT, item.getContent());
        cv.put(TableConstants.MESSAGE_STATUS, item.getStatus());
        // The title is always the fixed text for a system message; any title on the item is not
        // stored.
        cv.put(TableConstants.MESSAGE_TITLE, "系统消息");
        cv.put(TableConstants.MESSAGE_TYPE, item.getType());
        cv.put(TableConstants.MESSAGE_UPDATETIME, item.getUpdateTime());
        cv.put(TableConstants.MESSAGE_CREATETIME, item.getCreateTime());
        // Returns the new row ID, or -1 if SQLiteDatabase.insert failed.
        return db.insert(TableConstants.TABLE_MESSAGE, null, cv);
    }

    //查询所有系统消息
    public static ArrayList<MessagePo> queryAllMessage(final Context context) {
        ArrayList<MessagePo> alldatas = new ArrayList<MessagePo>();
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        // Sorting on mid descending puts the highest id first, so the list starts with the message
        // that has the largest mid.
        Cursor cursor = db.rawQuery("select * from message order by mid desc", null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MessagePo message = new MessagePo();
                // The id is read as an int and turned back into a string, matching how
                // insert_message parsed it into an integer.
                message.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex(TableConstants.MESSAGE_ID))));
                message.setContent(cursor.getString(cursor.getColumnIndex(TableConstants.MESSAGE_CONTENT)));
                message.setCreateTime(cursor.getString(cursor.getColumnIndex(TableConstants.MESSAGE_CREATETIME)));
                message.setStatus(cursor.getString(cursor.getColumnIndex(TableConstants.MESSAGE_STATUS)));
                message.setTitle(cursor.getString(cursor.getColumnIndex(TableConstants.MESSAGE_TITLE)));
                message.setType(cursor.getString(cursor.getColumnIndex(TableConstants.MESSAGE_TYPE)));
                message.setUpdateTime(cursor.getString(cursor.getColumnIndex(TableConstants.MESSAGE_UPDATETIME)));
                alldatas.add(message);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return alldatas;
    }

    /**
     * Returns null, not an empty object, when the message table is empty, because moveToFirst then
     * fails and message is never created.
     */
    public static MessagePo getLastMessage(final Context context){
        MessagePo message = null;
        // The subquery picks the largest mid, so the result is the same message that
        // queryAllMessage lists first.
        String strSql = "select * from message where mid=(select max(mid) from message)";
        SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
        Cursor c = db.rawQuery(strSql,null);
        if (c.moveToFirst()) {  //移动到第一条数据
            message = new MessagePo();
            message.setId(String.valueOf(c.getInt(c.getColumnIndex(TableConstants.MESSAGE_ID))));
            message.setContent(c.getString(c.getColumnIndex(TableConstants.MESSAGE_CONTENT)));
            message.setCreateTime(c.getString(c.getColumnIndex(TableConstants.MESSAGE_CREATETIME)));
            message.setStatus(c.getString(c.getColumnIndex(TableConstants.MESSAGE_STATUS)));
            message.setTitle(c.getString(c.getColumnIndex(TableConstants.MESSAGE_TITLE)));
            message.setType(c.getString(c.getColumnIndex(TableConstants.MESSAGE_TYPE)));
            message.setUpdateTime(c.getString(c.getColumnIndex(TableConstants.MESSAGE_UPDATETIME)));
        }
        // The cursor is closed whether or not a row was found.
        c.close();
        return message;
    }


    //批量插入
    public static void insert_localList(final List<SingleSong> musiclist, Context context, final Handler mHandler) {
        // The database is fetched on the calling thread; the insert loop later uses the same
        // instance from the worker thread.
        final SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(
                context).getWriteable();
        // If the database is not open, no thread starts and the handler never receives a message,
        // so callers waiting for it get no signal.
        if(db.isOpen()){
            // The method returns as soon as the thread starts; musiclist is read from the worker
            // thread, so the caller should not change the list until the handler message arrives.
            new Thread() {
                @Override
                public void run() {
                    // All rows go into one transaction, so they are committed together rather than
                    // one commit per row.
                    db.beginTransaction();
                    for (int i = 0; i < musiclist.size(); i++) {
                        SingleSong music = musiclist.get(i);
                        ContentValues cv = new ContentValues();
                        cv.put("songId", music.getSongId());
                        cv.put("mindex", music.getIndex());
                        cv.put("songName", music.getSongName());
                        cv.put("playUrl", music.getPlayUrl());
                        cv.put("artist", music.getArtist());
                        cv.put("picUrl", music.getPicUrl());
                        if(music.isDelete()){
                            // The deleted flag is stored as integer 1 or 0, the values
                            // queryAllLocalMusic turns back into true or false.
                            cv.put("isDelete", 1);
                        }else{
                            cv.put("isDelete", 0);
                        }
                        // Each song becomes a new row; existing rows with the same songId are not
                        // replaced or removed first.
                        db.insert("localmusic", null, cv);
                    }
                    // Marking the transaction successful must come before endTransaction; without
                    // it endTransaction rolls back every row inserted in the loop.
                    db.setTransactionSuccessful();
                    db.endTransaction();

                    // The message is sent only after the transaction ends, so a handler that
                    // reacts by querying localmusic sees the new rows.
                    Message message = new Message();
                    // The handler receives what = 104 and no other payload, so it must recognise
                    // that code to know the batch insert has finished.
                    message.what = 104;
                    mHandler.sendMessage(message);
                }
            }.start();
        }
    }
}
