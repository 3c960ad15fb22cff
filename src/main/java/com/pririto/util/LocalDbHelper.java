/*
 * Keeps a local SQLite store of app records and their asset rows, using static helpers that each
 * take an open SQLiteDatabase. Apps live in local_app_data and assets in local_asset_data, and the
 * only link between them is that an asset's appUuid column equals its app's appUuid. Lookups,
 * updates and deletes share one key rule: appUuid alone when appID is empty, appID alone when
 * appUuid is empty, and either one otherwise. insertApp updates a matching app or inserts a new
 * app plus its assets, while deleteApp and deleteDoneApps remove assets before their apps inside
 * one transaction.
 */
package com.pririto.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pririto.factory.BaseApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Creates both tables when SQLiteOpenHelper first opens the named file; the caller opens and
 * closes the database and passes it to the static helpers.
 */
public class LocalDbHelper extends SQLiteOpenHelper {

    /**
     * Apart from _id, no column has a declared type, so SQLite keeps each value in the storage
     * class it was written with.
     */
    final String appTableSql = "create table local_app_data(_id integer primary key autoincrement, appUuid, appStatus, userID, appID, appType, appName, appIcon, appIconUrl, url,androidUrl,data)";
    /**
     * There is no foreign key; asset rows are tied to an app only through the appUuid text, and
     * the delete helpers below keep the two tables in step.
     */
    final String assetTableSql = "create table local_asset_data(_id integer primary key autoincrement, uuid, appUuid, status, mini_thumb_magic, sdcardPath, url, url_small, video, photoid, type,data)";

    /**
     * A null CursorFactory gives the default cursors; name and version go straight to
     * SQLiteOpenHelper.
     */
    public LocalDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An SQLException is printed and swallowed, so if the first statement fails the asset
        // table is not created and the open still succeeds.
        try {
            String sql = appTableSql;
            db.execSQL(sql);
            sql = assetTableSql;
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so a higher version number leaves both existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new app row id, the updateAppRow count when a record already matches appUuid or
     * appID, or -1 when db is null or the insert fails. Assets are written only on a fresh insert
     * and are ignored on the update path. Once the app row is inserted, assets must be non-null
     * and every element must be a TaskInfo.
     */
    public static long insertApp(SQLiteDatabase db, String appUuid, String appStatus, String userID,
                                 String appID, String appType, String appName, String appIcon,
                                 String appIconUrl, String url, String androidUrl,
                                 ArrayList assets) {
        long appRows = -1;
        if (db == null) {
            return appRows;
        }
        // A record counts as existing if either key matches, following queryAppCursor's key rule.
        Cursor cursor = queryAppCursor(db, appUuid, appID);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Example: an existing row with appID "42" and a call with appUuid "u1" and appID
                // "42" rewrites that row, appUuid included, and returns 1, the number of rows
                // changed.
                appRows = updateAppRow(db, appUuid, appStatus, userID, appID, appType, appName, appIcon,appIconUrl, url, androidUrl);
                cursor.close();
                return appRows;
            }
            // No match: close the empty cursor and fall through to the insert.
            cursor.close();
        }
        // The data column is not put here, so new app rows store null in it.
        ContentValues cv1 = new ContentValues();
        cv1.put("appUuid", appUuid);
        cv1.put("appStatus", appStatus);
        cv1.put("userID", userID);
        cv1.put("appID", appID);
        cv1.put("appType", appType);
        cv1.put("appName", appName);
        cv1.put("appIcon", appIcon);
        cv1.put("appIconUrl", appIconUrl);
        cv1.put("url", url);
        cv1.put("androidUrl", androidUrl);
        appRows = db.insert("local_app_data", null, cv1);
        // db.insert returns -1 on failure, and assets are only written once the app row exists.
        if (-1 != appRows) {
            // All asset inserts share one transaction; if one throws, endTransaction runs without
            // setTransactionSuccessful and rolls back every asset row, but the app row inserted
            // before the transaction stays.
            db.beginTransaction();
            try {
                for (int i = 0; i < assets.size(); i++) {
                    TaskInfo assetmodel = (TaskInfo) assets.get(i);
                    ContentValues assetcv = new ContentValues();
                    assetcv.put("uuid", assetmodel.getUuid());
                    // The asset's appUuid column takes the task's title, and findAssetsOfApp
                    // matches it against the app's appUuid, so the title must hold that value for
                    // the asset to be found again.
                    assetcv.put("appUuid", assetmodel.getTitle());
                    // progress is stored as its decimal string, e.g. 4 becomes "4", which
                    // parseAssetList turns back into an int with Integer.parseInt.
                    assetcv.put("status", String.valueOf(assetmodel.progress));
                    assetcv.put("mini_thumb_magic", assetmodel.getAppName());
                    assetcv.put("sdcardPath", assetmodel.sourcePath);
                    assetcv.put("url", assetmodel.getPackageName());
                    assetcv.put("url_small", assetmodel.getVersionName());
                    assetcv.put("video", assetmodel.getState());
                    assetcv.put("photoid", assetmodel.getApkUrl());
                    assetcv.put("type", assetmodel.getDescription());
                    assetcv.put("data",assetmodel.getIconPath());
                    // The result of each asset insert is not checked, so one failed row does not
                    // stop the rest.
                    db.insert("local_asset_data", null, assetcv);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return appRows;
    }

    /**
     * Maps the model onto the long overload: getKey fills userID, getAppUrl fills appIcon, getIcon
     * fills appIconUrl, and items supplies the asset list.
     */
    public static long insertApp(SQLiteDatabase db, AppInfoCopy model) {

        return insertApp(db, model.getUuid(), model.getStatus(), model.getKey(),
                model.getAppId(), model.getAppType(), model.getAppName(), model.getAppUrl(),
                model.getIcon(), model.getUrl(), model.getAndroidUrl(), model.items);
    }

    /**
     * The caller owns the returned cursor and must close it; the result is null only when db is
     * null.
     */
    public static Cursor queryAllAppsCursor(SQLiteDatabase db) {
        if (db == null) {
            return null;
        }
        // select * returns every column, which parseAppList reads by name.
        Cursor cursor = db.rawQuery("select * from local_app_data", null);
        return cursor;
    }

    /**
     * For example, uuid "abc" gives tempDetailFolder + separator + "u_a_abc.tmp".
     */
    private static String getTempAssetFilePath(String uuid) {
        // String.valueOf turns a null folder into the text "null" instead of throwing.
        StringBuilder sb = new StringBuilder(String.valueOf(BaseApplication.tempDetailFolder));
        sb.append(java.io.File.separator);
        sb.append("u_a_").append(uuid).append(".tmp");
        return sb.toString();
    }

    /**
     * Returns app models whose appStatus exactly equals strStatus. The result is null for a null
     * db or status, when no row matches, or when the query or parse throws, because the exception
     * is only printed.
     */
    public static ArrayList queryByAppStatus(SQLiteDatabase db, String strStatus) {
        if (db == null || strStatus == null) {
            return null;
        }
        ArrayList list =null;
        try {
            String sql = "select * from local_app_data where appStatus=?";
            Cursor cursor = db.rawQuery(sql, new String[]{strStatus});
            if (cursor != null) {
                list = parseAppList(cursor);
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads from the first row to the last, whatever the cursor's current position. Returns null
     * rather than an empty list when the cursor is null or has no rows, and leaves closing the
     * cursor to the caller.
     */
    public static ArrayList parseAppList(Cursor cursor) {
        ArrayList list = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList();
                int appUuidIndex = cursor.getColumnIndex("appUuid");
                int appStatusIndex = cursor.getColumnIndex("appStatus");
                int userIDIndex = cursor.getColumnIndex("userID");
                int appIDIndex = cursor.getColumnIndex("appID");
                int appTypeIndex = cursor.getColumnIndex("appType");
                int appNameIndex = cursor.getColumnIndex("appName");
                int appIconIndex = cursor.getColumnIndex("appIcon");
                int appIconUrlIndex = cursor.getColumnIndex("appIconUrl");
                int urlIndex = cursor.getColumnIndex("url");
                int androidUrlIndex = cursor.getColumnIndex("androidUrl");
                // Column indices are looked up once, before the loop, and reused for every row.
                int dataIndex = cursor.getColumnIndex("data");
                do {
                    AppInfoCopy model = new AppInfoCopy();
                    // The column-to-setter mapping mirrors the insert: appIcon feeds setAppUrl,
                    // appIconUrl feeds setIcon, userID feeds setKey, and data feeds setNote.
                    model.setAppUrl(cursor.getString(appIconIndex));

                    model.setUuid(cursor.getString(appUuidIndex)); // 唯一标识
                    model.setStatus(cursor.getString(appStatusIndex)); // 状态

                    model.setKey(cursor.getString(userIDIndex));
                    model.setAppId(cursor.getString(appIDIndex)); // appId
                    model.setAppType(cursor.getString(appTypeIndex));
                    model.setAppName(cursor.getString(appNameIndex)); // appName

                    model.setAppUrl(cursor.getString(appIconIndex));
                    model.setIcon(cursor.getString(appIconUrlIndex)); // appIconUrl
                    model.setUrl(cursor.getString(urlIndex)); // url
                    model.setAndroidUrl(cursor.getString(androidUrlIndex));// androidUrl
                    model.setNote(cursor.getString(dataIndex));
                    list.add(model);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    /*
    特别的，搜索应用的时候，使用以下3种模式：
    1如果appId有值，appUuid为null，根据appId搜索app记录
    2如果appUuid有值，appId为null，根据appUuid搜索app记录
    3如果appId和appUuid都有值，根据appUuid或者appId搜索,优先找到一个就算找到了
 */
    public static Cursor queryAppCursor(SQLiteDatabase db, String appUuid, String appID) {
        // Returns null when db is null or both keys are null, and the caller must close any cursor
        // returned. StringUtils.isEmpty picks the branch, so when both keys are empty strings the
        // first branch runs and queries appUuid = "".
        if (db == null || (appID == null && appUuid == null)) {
            return null;
        }
        Cursor cursor = null;
        if (StringUtils.isEmpty(appID)) {
            cursor = db.rawQuery("select * from local_app_data where appUuid=?", new String[]{appUuid});
        } else if (StringUtils.isEmpty(appUuid)) {
            cursor = db.rawQuery("select * from local_app_data where appID=?", new String[]{appID});
        } else {
            cursor = db.rawQuery("select * from local_app_data where appUuid=? or appID=?", new String[]{appUuid, appID});
        }
        return cursor;
    }

    /**
     * Has the same shape as parseAppList, but for asset rows, and also returns null for a null or
     * empty cursor.
     */
    public static ArrayList parseAssetList(Cursor cursor) {
        ArrayList list = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList();
                int uuidIndex = cursor.getColumnIndex("uuid");
                int appUuidIndex = cursor.getColumnIndex("appUuid");
                int statusIndex = cursor.getColumnIndex("status");
                int miniThumbMagicIndex = cursor.getColumnIndex("mini_thumb_magic");
                int sdcardPathIndex = cursor.getColumnIndex("sdcardPath");
                int urlIndex = cursor.getColumnIndex("url");
                int urlSmallIndex = cursor.getColumnIndex("url_small");
                int videoIndex = cursor.getColumnIndex("video");
                int photoIdIndex = cursor.getColumnIndex("photoid");
                int typeIndex = cursor.getColumnIndex("type");
                int dataIndex = cursor.getColumnIndex("data");
                do {
                    TaskInfo model = new TaskInfo();
                    // status must hold an integer string; Integer.parseInt throws
                    // NumberFormatException otherwise, e.g. for a null status.
                    model.progress = Integer.parseInt(cursor.getString(statusIndex));
                    model.setUuid(cursor.getString(uuidIndex));
                    model.setTitle(cursor.getString(appUuidIndex));
                    model.setAppName(cursor.getString(miniThumbMagicIndex));
                    model.sourcePath = cursor.getString(sdcardPathIndex);
                    model.setPackageName(cursor.getString(urlIndex));
                    model.setVersionName(cursor.getString(urlSmallIndex));
                    model.setState(cursor.getString(videoIndex));
                    model.setApkUrl(cursor.getString(photoIdIndex));
                    model.setDescription(cursor.getString(typeIndex));
                    model.setIconPath(cursor.getString(dataIndex));

                    list.add(model);
                } while (cursor.moveToNext());
            }

        }
        return list;
    }

    /**
     * Runs the full select, parses it and closes the cursor; the result is null when db is null or
     * the table is empty.
     */
    public static ArrayList listAllApps(SQLiteDatabase db) {
        if (db == null) {
            return null;
        }
        Cursor cursor = queryAllAppsCursor(db);
        ArrayList apps = parseAppList(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return apps;
    }
    /**
     * Builds one model from the first matching row only, and without an ORDER BY the row SQLite
     * returns first decides which match that is. Returns null when nothing matches or in
     * queryAppCursor's null cases.
     */
    public static AppInfoCopy queryApp(SQLiteDatabase db, String appUuid, String appID) {
        Cursor cursor = queryAppCursor(db,appUuid,appID);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int appUuidIndex = cursor.getColumnIndex("appUuid");
                int appStatusIndex = cursor.getColumnIndex("appStatus");
                int userIDIndex = cursor.getColumnIndex("userID");
                int appIDIndex = cursor.getColumnIndex("appID");
                int appTypeIndex = cursor.getColumnIndex("appType");
                int appNameIndex = cursor.getColumnIndex("appName");
                int appIconIndex = cursor.getColumnIndex("appIcon");
                int appIconUrlIndex = cursor.getColumnIndex("appIconUrl");
                int urlIndex = cursor.getColumnIndex("url");
                int androidUrlIndex = cursor.getColumnIndex("androidUrl");
                int dataIndex = cursor.getColumnIndex("data");
                AppInfoCopy model = new AppInfoCopy();
                model.setAppUrl(cursor.getString(appIconIndex));

                model.setUuid(cursor.getString(appUuidIndex)); // 唯一标识
                model.setStatus(cursor.getString(appStatusIndex)); // 状态

                model.setKey(cursor.getString(userIDIndex));
                model.setAppId(cursor.getString(appIDIndex)); // appId
                model.setAppType(cursor.getString(appTypeIndex));
                model.setAppName(cursor.getString(appNameIndex)); // appName

                model.setAppUrl(cursor.getString(appIconIndex));
                model.setIcon(cursor.getString(appIconUrlIndex)); // appIconUrl
                model.setUrl(cursor.getString(urlIndex)); // url
                model.setAndroidUrl(cursor.getString(androidUrlIndex));// androidUrl
                model.setNote(cursor.getString(dataIndex));
                // The cursor is closed on both the found and the not-found path.
                cursor.close();
                return model;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Rewrites every app column except _id and data on rows picked by queryAppCursor's key rule.
     * With both keys set, every row matching either key gets the same values. Returns the number
     * of rows changed, 0 for no match, or -1 when db is null or both keys are null.
     */
    public static int updateAppRow(SQLiteDatabase db, String appUuid, String appStatus, String userID,
                                String appID, String appType, String appName, String appIcon, String appIconUrl, String url, String androidUrl) {
        if (db == null || (appID == null && appUuid == null)) {
            return -1;
        }
        int rows = -1;
        ContentValues cv = new ContentValues();
        cv.put("appUuid", appUuid);
        cv.put("appStatus", appStatus);
        cv.put("userID", userID);
        cv.put("appID", appID);
        cv.put("appType", appType);
        cv.put("appName", appName);
        cv.put("appIcon", appIcon);
        cv.put("appIconUrl", appIconUrl);
        cv.put("url", url);
        cv.put("androidUrl", androidUrl);
        if (StringUtils.isEmpty(appID)) {
            rows = db.update("local_app_data", cv, "appUuid=?", new String[]{appUuid});
        } else if (StringUtils.isEmpty(appUuid)) {
            rows = db.update("local_app_data", cv, "appID=?", new String[]{appID});

        } else {
            rows = db.update("local_app_data", cv, "appUuid=? or appID=?", new String[]{appUuid, appID});
        }
        return rows;
    }

    /**
     * Uses the same column mapping as the model overload of insertApp, without assets; a null
     * model throws on the first getter.
     */
    public static int updateApp(SQLiteDatabase db, AppInfoCopy model) {
        return updateAppRow(db, model.getUuid(), model.getStatus(), model.getKey(),
                model.getAppId(), model.getAppType(), model.getAppName(), model.getAppUrl(), model.getIcon(), model.getUrl(), model.getAndroidUrl());
    }

    public static void noOpInit(SQLiteDatabase db) {}
    /**
     * Within one transaction, deletes the temporary files of selected assets, then the asset rows
     * of the first matching app, then every matching app row. Returns the count of deleted app
     * rows, or -1 when db is null or both keys are null.
     */
    public static int deleteApp(SQLiteDatabase db, String appUuid, String appID) {
        int rows = 0;
        if (db == null || (appID == null && appUuid == null)) {
            return -1;
        }
        db.beginTransaction();
        try {
            Cursor appIdCursor = null;
            if (StringUtils.isEmpty(appID)) {
                // Inline copy of queryAppCursor's key rule; the cursor is read only after the temp
                // files are handled, and it is closed below.
                appIdCursor = db.rawQuery("select * from local_app_data where appUuid=?", new String[]{appUuid});
            } else if (StringUtils.isEmpty(appUuid)) {
                appIdCursor = db.rawQuery("select * from local_app_data where appID=?", new String[]{appID});
            } else {
                appIdCursor = db.rawQuery("select * from local_app_data where appUuid=? or appID=?", new String[]{appUuid, appID});
            }

            // findAssetsOfApp begins and ends its own transaction nested inside this one, so
            // nothing commits until the outer endTransaction below.
            ArrayList assets = findAssetsOfApp(db, appUuid, appID);
            if (assets != null) {
                // This cast is unchecked, so every element must be a TaskInfo, which is what
                // parseAssetList produces.
                for (TaskInfo asset : (ArrayList<TaskInfo>) assets) {
                    // 只删除状态为0、1、4、-1的子任务的临时文件
                    if (0 == asset.progress || 1 == asset.progress || 4 == asset.progress || -1 == asset.progress) {
                        // File.delete returns false for a missing file and the result is ignored,
                        // so assets that have no temp file are simply passed over.
                        File file = new File(getTempAssetFilePath(asset.getUuid()));
                        file.delete();
                    }
                }
            }

            if (appIdCursor != null) {
                // Assets are removed only for the appUuid of the first matching app row.
                if (appIdCursor.moveToFirst()) {
                    int index = appIdCursor.getColumnIndex("appUuid");
                    String str = appIdCursor.getString(index);
                    if (str != null) {
                        db.delete("local_asset_data", "appUuid=?", new String[]{str});
                    }
                }
                appIdCursor.close();
            }
            // The count from this delete becomes the method's result.
            if (StringUtils.isEmpty(appID)) {
                rows = db.delete("local_app_data", "appUuid=?", new String[]{appUuid});
            } else if (StringUtils.isEmpty(appUuid)) {
                rows = db.delete("local_app_data", "appID=?", new String[]{appID});
            } else {
                rows = db.delete("local_app_data", "appUuid=? or appID=?", new String[]{appUuid, appID});
            }
            // Reached only if nothing threw; otherwise endTransaction rolls back both deletes, but
            // temp files that were already removed stay gone.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rows;
    }

    public static void noOpCleanup(SQLiteDatabase db) {
    }

    /*
清理失效的状态为3的app记录，及这些记录对就的asset记录
 */
    public static int deleteDoneApps(SQLiteDatabase db) {
        // Returns the number of app rows deleted, or -1 for a null db. Asset rows go first because
        // their appUuid values are read from the app rows that are deleted afterwards.
        int rows = -1;
        if (db == null) {
            return rows;
        }
        db.beginTransaction();
        try {
            Cursor appCursor = db.rawQuery("select * from local_app_data where appStatus=?", new String[]{"3"});
            if (appCursor != null) {
                // moveToNext from the position before the first row visits every row, so no
                // moveToFirst is needed.
                while (appCursor.moveToNext()) {
                    int index = appCursor.getColumnIndex("appUuid");
                    String str = appCursor.getString(index);
                    if (str != null) {
                        db.delete("local_asset_data", "appUuid=?", new String[]{str});
                    }
                }
                appCursor.close();
            }
            rows = db.delete("local_app_data", "appStatus=?", new String[]{"3"});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rows;
    }

    /**
     * Changes only appStatus, using the key rule. Returns the number of rows changed, or 0 rather
     * than -1 when db is null, both keys are null or appStatus is empty.
     */
    public static int updateAppStatus(SQLiteDatabase db, String appUuid, String appID, String appStatus) {
        int rows = 0;
        if (db == null || (appID == null && appUuid == null) || StringUtils.isEmpty(appStatus)) {
            return rows;
        }
        ContentValues cv = new ContentValues();
        cv.put("appStatus", appStatus);
        if (StringUtils.isEmpty(appID)) {

            rows = db.update("local_app_data", cv, "appUuid=?", new String[]{appUuid});
        } else if (StringUtils.isEmpty(appUuid)) {
            rows = db.update("local_app_data", cv, "appID=?", new String[]{appID});
        } else {
            rows = db.update("local_app_data", cv, "appUuid=? or appID=?", new String[]{appUuid, appID});
        }
        return rows;
    }

    /*
将appStatus为0,3001,3002,3004,3006的app记录改为给定的appStatus,
并将asset表中status为1,4的记录变为0
 */
    public static int resetTransientStatuses(SQLiteDatabase db, String appStatus) {
        // Returns -1 for a null db or an empty appStatus, and otherwise returns 0 whatever the
        // update counts are. The two updates share no transaction, so the app change stands if the
        // asset update throws.
        int rows = -1;
        if (db == null || StringUtils.isEmpty(appStatus)) {
            return rows;
        }
        ContentValues cv = new ContentValues();
        cv.put("appStatus", appStatus);
        db.update("local_app_data", cv, "appStatus IN (?,?,?,?,?)",
                new String[]{"0", "3001", "3002", "3004", "3006"});
        ContentValues cvAsset = new ContentValues();
        cvAsset.put("status", Integer.valueOf(0));
        db.update("local_asset_data", cvAsset, "status IN (?,?)",
                new String[]{String.valueOf(1), String.valueOf(4)});
        return 0;
    }

    /**
     * Sets status on asset rows with the given uuid and returns the number changed, or -1 for a
     * null db or uuid. The value is stored as given, so it must be an integer string for
     * parseAssetList to read it back.
     */
    public static int updateAssetStatus(SQLiteDatabase db, String uuid, String status) {
        int rows = -1;
        if (db == null || uuid == null) {
            return rows;
        }
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        rows = db.update("local_asset_data", cv, "uuid=?", new String[]{uuid});
        return rows;
    }

    /**
     * Overwrites every column of the asset rows whose uuid matches, writing the same uuid back. It
     * never inserts: it returns 0 when no asset has that uuid and -1 for a null db or uuid.
     */
    public static int updateAssetRow(SQLiteDatabase db, String uuid, String appUuid, String status, String mini_thumb_magic, String sdcardPath, String url, String url_small, String video, String photoid, String type, String data) {
        int rows = -1;
        if (db == null || uuid == null) {
            return rows;
        }
        ContentValues cv = new ContentValues();
        cv.put("uuid", uuid);
        cv.put("appUuid", appUuid);
        cv.put("status", status);
        cv.put("mini_thumb_magic", mini_thumb_magic);
        cv.put("sdcardPath", sdcardPath);
        cv.put("url", url);
        cv.put("url_small", url_small);
        cv.put("video", video);
        cv.put("photoid", photoid);
        cv.put("type",type);
        cv.put("data",data);
        rows = db.update("local_asset_data", cv, "uuid=?", new String[]{uuid});
        return rows;
    }

    /**
     * Uses the same TaskInfo-to-column mapping as the asset inserts in insertApp, then delegates;
     * a null getUuid makes updateAssetRow return -1.
     */
    public static int updateAssetItem(SQLiteDatabase db, TaskInfo model) {

        int rows = -1;
        if (db == null || model == null) {
            return rows;
        }
        String uuid = model.getUuid();

        String appUuid = model.getTitle();
        String status = String.valueOf(model.progress);
        String mini_thumb_magic = model.getAppName();
        String url = model.getPackageName();
        String url_small = model.getVersionName();
        String video = model.getState();
        String photoid = model.getApkUrl();
        String type = model.getDescription();
        String data = model.getIconPath();

        String sdcardPath = model.sourcePath;
        return updateAssetRow(db, uuid, appUuid, status, mini_thumb_magic, sdcardPath, url, url_small, video,photoid,type, data);

    }

    /**
     * Finds the first app row that matches the key rule, then returns every asset whose appUuid
     * equals that row's appUuid. Returns null when db is null, both keys are null, or a normal run
     * finds no asset. An exception is only printed, and whatever assets holds at that moment is
     * returned.
     */
    public static ArrayList findAssetsOfApp(SQLiteDatabase db, String appUuid, String appID) {
        if (db == null || (appID == null && appUuid == null)) {
            return null;
        }
        Cursor appIdCursor = null;
        Cursor assetCursor = null;
        ArrayList assets = null;

        // The transaction only groups the two reads, and it is not marked successful when an
        // exception occurs; nested inside deleteApp, that makes the outer transaction roll back
        // too.
        db.beginTransaction();
        try {

            if (StringUtils.isEmpty(appID)) {
                appIdCursor = db.rawQuery("select * from local_app_data where appUuid=?", new String[]{appUuid});
            } else if (StringUtils.isEmpty(appUuid)) {
                appIdCursor = db.rawQuery("select * from local_app_data where appID=?", new String[]{appID});
            } else {
                appIdCursor = db.rawQuery("select * from local_app_data where appUuid=? or appID=?", new String[]{appUuid, appID});
            }
            assets = new ArrayList();
            // With both keys given and two different apps matching, the assets come from whichever
            // of those rows SQLite returns first.
            if (appIdCursor != null && appIdCursor.moveToFirst()) {
                int index = appIdCursor.getColumnIndex("appUuid");
                String str = appIdCursor.getString(index);
                if (str != null) {
                    // Passing null for the columns selects them all, which parseAssetList needs
                    // because it reads them by name.
                    assetCursor = db.query("local_asset_data", null, "appUuid=?", new String[]{str}, null, null, null);
                    ArrayList ls = parseAssetList(assetCursor);
                    if (ls != null && !ls.isEmpty()) {
                        assets.addAll(ls);
                    }
                }
            }
            // An empty result becomes null, in line with parseAssetList's rule of returning null
            // rather than an empty list.
            if (assets.isEmpty()) {
                assets = null;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            {
                // Both cursors are closed here on every path.
                if (appIdCursor != null) {
                    appIdCursor.close();
                }
                if (assetCursor != null) {
                    assetCursor.close();
                }
                db.endTransaction();
            }
        }
        return assets;
    }


}
