/*
 * Runs app-creation tasks one at a time on a worker thread in an Android service, and separately
 * polls the server's build status for app ids registered through addPoll. A task queued by addTask
 * goes through these steps: register the app, upload its icon, compress and upload its asset
 * images through a two-slot producer/consumer queue, confirm, then poll status until a final
 * answer. Each step writes the task's status to the local database through LocalDbHelper and sends
 * an intent broadcast with the fixed action name. cancelTask only records a request.
 * processCompletion carries it out at the next check between steps, under the service's own lock.
 * onCreate opens the database before starting both threads, and onDestroy sets the stop flag and
 * wakes both threads before closing the database.
 */
package com.pririto.factory;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;

import com.pririto.image.SampleSizeUtils;
import com.pririto.util.AppInfo;
import com.pririto.util.AppInfoCopy;
import com.pririto.util.ApiClient;
import com.pririto.util.LocalDbHelper;
import com.pririto.util.MakeStatus;
import com.pririto.util.PhotoResult;
import com.pririto.util.StringUtils;
import com.pririto.util.TaskInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * The worker and the poller share the database, the in-memory app lists of BaseApplication and the
 * broadcast channel. The worker owns currentTask, and caller threads only read it in isQueued and
 * cancelTask.
 */
public class CreateService extends Service {
    /**
     * Null while the worker waits for work and after every task ends, so isQueued and cancelTask
     * match only the task that is actually running. It is volatile because those callers read it
     * on their own threads.
     */
    public volatile AppInfoCopy currentTask;
    /**
     * 是否已终止，设为true终止
     */
    private volatile boolean stopped = false;
    /**
     * Started in onCreate, and joined for at most 20 ms in onDestroy.
     */
    private Thread workerThread;
    private Thread pollThread;
    /**
     * Handed to clients by onBind.
     */
    private ServiceBinder binder = new ServiceBinder(this);
    /**
     * 待执行的队列
     */
    public final ArrayList<AppInfoCopy> pendingTasks = new ArrayList<AppInfoCopy>();

    /**
     * The appId and uuid named by the latest cancelTask call that hit the running task.
     * processCompletion compares them against currentTask and clears both once it has answered the
     * request.
     */
    private String pendingId;
    private String pendingUuid;
    /**
     * The status fetched in the current round of the worker's polling loop. processCompletion
     * reads its count to decide whether a cancel is still allowed, then sets it to null so the
     * count is used once.
     */
    private MakeStatus pendingResult;

    /**
     * Opened in initDatabase. Both threads and every public method use this one handle.
     */
    public SQLiteDatabase database;
    public LocalDbHelper taskDatabase;
    /**
     * Needed for the getAppList refresh calls. It is set in onCreate, and uploadAssets sets it
     * again if it is still null.
     */
    private BaseApplication application;

    public final ArrayList observers = new ArrayList();
    /**
     * Monitor for pendingTasks. The worker waits on it when the queue is empty, and addTask and
     * onDestroy notify it.
     */
    private Object queueLock = new Object();
    /**
     * With capacity 2, the compressing producer can run at most two assets ahead of the uploads.
     * Its put blocks until uploadAssets takes one.
     */
    private final int queueSize = 2;
    private final ArrayBlockingQueue<TaskInfo> readyQueue = new ArrayBlockingQueue<TaskInfo>(queueSize);
    /**
     * End marker put by enqueueUploads after its loop. uploadAssets compares by identity, so an
     * ordinary TaskInfo can never be mistaken for it.
     */
    private final TaskInfo poisonPill = new TaskInfo();

    /**
     * hasPending and deletePending are set by cancelTask on a caller's thread and consumed by
     * processCompletion on the worker and the upload producer; both methods hold the service's
     * lock, so a request is carried out once.
     */
    private boolean hasPending = false;
    /**
     * Copied from deleteOriginal on every cancelTask call, even when nothing matches. It is
     * cleared only when processCompletion reaches the delete step.
     */
    private boolean deletePending = false;

    /**
     * Pairs of key and appId that pollResults checks every 3 seconds. Guarded by its own monitor,
     * separate from queueLock, so adding polls never waits on the task queue.
     */
    private final ArrayList<ServiceKeyPair> pollList = new ArrayList<ServiceKeyPair>();

    /**
     * 发送广播通知
     */
    private void broadcastState(int state, String content, String content2, Serializable obj) {
        // The int type is always sent. The two strings are added only when non-empty and the
        // object only when non-null, so a receiver must treat each of those extras as possibly
        // absent.
        Intent intent = new Intent();
        intent.setAction("com.pririto.factory.create_service_broadcast");
        Bundle bundle = new Bundle();
        bundle.putInt("com.pririto.factory.create_type", state);
        if (!StringUtils.isEmpty(content)) {
            bundle.putString("com.pririto.factory.create_target", content);
        }
        if (!StringUtils.isEmpty(content2)) {
            bundle.putString("com.pririto.factory.create_result", content2);
        }
        if (obj != null) {
            bundle.putSerializable("com.pririto.factory.create_data", obj);
        }
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }



    /**
     * 同步任务记录
     */
    private void syncTaskRecord(AppInfo ai) {
        // Copies every field of ai into the matching entry of the global app lists: currentAppList
        // is matched by appId, and tempList by appId or by uuid. It stops at the first match in
        // each list.
        do {
            // With neither id present there is nothing to match on, so neither list is touched.
            if (ai == null || (StringUtils.isEmpty(ai.getUuid())
                    && StringUtils.isEmpty(ai.getAppId()))) {
                return;
            }
            // currentAppList entries are matched only by appId, so a task not yet registered with
            // the server is skipped here.
            if (!StringUtils.isEmpty(ai.getAppId())
                    && BaseApplication.currentAppList != null) {
                Iterator i = BaseApplication.currentAppList.getItems().iterator();
                while (i.hasNext()) {
                    AppInfo f = (AppInfo) i.next();
                    if (ai.getAppId().equals(f.getAppId())) {
                        f.copyFrom(ai);
                        break;
                    }
                }
            }
            // The list is locked while iterating, so another thread that locks the same list
            // cannot change it during the scan.
            synchronized (BaseApplication.tempList) {
                for (AppInfo app : (ArrayList<AppInfo>) BaseApplication.tempList) {
                    // An entry that has an appId matches only by appId. An entry without one falls
                    // back to uuid. For example, an entry with an empty appId and uuid "u1" is
                    // updated when ai's uuid is "u1".
                    if (!StringUtils.isEmpty(app.getAppId())) {
                        if (app.getAppId().equals(ai.getAppId())) {
                            app.copyFrom(ai);
                            break;
                        }
                    } else {
                        if (!StringUtils.isEmpty(ai.getUuid())
                                && ai.getUuid().equals(app.getUuid())) {
                            app.copyFrom(ai);
                            break;
                        }
                    }
                }
            }
        } while (false);
    }



    /**
     * 更新任务状态和相关信息
     */
    private void updateTaskResult(String uuid, String id, String status) {
        // Writes only a status string into the matching entries of both global lists, with the
        // same matching rules as syncTaskRecord. It does nothing when both ids are empty or the
        // status is empty.
        do {
            if (StringUtils.isEmpty(uuid)
                    && StringUtils.isEmpty(id)) {
                break;
            }
            if (StringUtils.isEmpty(status)) {
                break;
            }
            // A null id skips currentAppList entirely. That happens for calls that pass only a
            // uuid.
            if (!StringUtils.isEmpty(id)
                    && BaseApplication.currentAppList != null) {
                Iterator i = BaseApplication.currentAppList.getItems().iterator();
                while (i.hasNext()) {
                    AppInfo f = (AppInfo) i.next();
                    if (id.equals(f.getAppId())) {
                        f.setStatus(status);
                        break;
                    }
                }
            }

            synchronized (BaseApplication.tempList) {
                for (AppInfo app : (ArrayList<AppInfo>) BaseApplication.tempList) {
                    if (!StringUtils.isEmpty(app.getAppId())) {
                        if (app.getAppId().equals(id)) {
                            app.setStatus(status);
                            break;
                        }
                    } else {
                        if (!StringUtils.isEmpty(uuid)
                                && uuid.equals(app.getUuid())) {
                            app.setStatus(status);
                            break;
                        }
                    }
                }
            }
        } while (false);
    }

    /**
     * 将生产文件压缩到临时目录
     */
    void enqueueUploads(ArrayList assets) {
        // Producer side of asset upload. For each asset it skips those already done, records
        // missing source files, writes a compressed JPEG to the uuid's temp path, and puts the
        // asset on readyQueue for uploadAssets to consume. It ends with the sentinel.
        try {
            // Leftovers from an earlier run, such as an old sentinel or assets not yet taken,
            // would otherwise be uploaded again or end the next run early.
            readyQueue.clear();
            Iterator i = assets.iterator();
            assetLoop:
            while (i.hasNext()) {
                TaskInfo t = (TaskInfo) i.next();

                do {
                    // An asset with progress 2 and a URL stored in packageName is already
                    // uploaded, so it is neither compressed nor queued again.
                    if (t.progress == 2
                            && !StringUtils.isEmpty(t.getPackageName())) {
                        break;
                    }

                    // The temp file name is built from the uuid, so an asset without one cannot be
                    // processed.
                    if (t.getUuid() == null) {
                        break;
                    }

                    // Cancellation is checked before each asset. On a hit it stops producing, but
                    // the sentinel after the loop is still put so the consumer's take returns.
                    if (processCompletion()) {
                        broadcastState(6, t.getUuid(), "com.pririto.factory.asset_upload_cancel", currentTask.getAppId());
                        break assetLoop;
                    }

                    // A source file that is gone gets progress 3. uploadAssets counts both 2 and 3
                    // as finished, so a deleted file does not count as a failure in its final
                    // tally.
                    if (!new File(t.sourcePath).exists()) {
                        do {
                            t.progress = 3;
                            if (LocalDbHelper.updateAssetStatus(database, t.getUuid(), String.valueOf(t.progress)) > 0) {
                                break;
                            }
                        } while (false);
                        broadcastState(6, t.getUuid(), "com.pririto.factory.file_deleted", currentTask.getAppId());
                        break;
                    }

                    // Stopping also leaves only the loop, so the sentinel is still delivered.
                    if (this.stopped) {
                        break assetLoop;
                    }

                    boolean success = false;
                    try {
                        do {
                            // Progress 4 is stored before compression starts, and broadcast 19
                            // reports it.
                            t.progress = 4;
                            LocalDbHelper.updateAssetStatus(database, t.getUuid(), String.valueOf(t.progress));
                            broadcastState(19, t.getUuid(), null, currentTask.getAppId());
                            // A temp file left by an earlier run is reused instead of being
                            // compressed again. compressImage writes the target only by renaming a
                            // finished file, so an existing file is a complete one.
                            if (new File(getTempPath(t.getUuid())).exists()) {
                                success = true;
                            } else {
                                success = compressImage(t.sourcePath, getTempPath(t.getUuid()));
                            }
                        } while (false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only assets that compressed successfully are queued. A failed one keeps
                    // progress 4 and counts as unfinished in uploadAssets' tally.
                    if (success) {
                        readyQueue.put(t);
                    }
                } while (false);
            }
            // Reached after the loop ends for any reason, including cancel and stop. It is skipped
            // only when an exception leaves the method.
            readyQueue.put(poisonPill);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Worker body. Each pass of the outer loop takes one queued task and walks its steps. Every
     * nested do/while(true) block ends in break, so a break at any step drops the rest of that
     * task and goes back for the next one, while a return ends the loop for good when stopped is
     * set.
     */
    final void runWorkerLoop() {
        while (!stopped) {
            // Cleared before waiting so callers never see a finished task as running.
            currentTask = null;
            // A cancel still pending for a task that ended without carrying it out is answered
            // with a failure now.
            processCompletion();
            do {
                synchronized (queueLock) {
                    // Waits when the queue is empty. addTask's and onDestroy's notifyAll end the
                    // wait, and continue rechecks the queue or leaves once stopped is set.
                    if (pendingTasks.isEmpty()) {
                        try {
                            queueLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (stopped) {
                            return;
                        }
                        continue;
                    }
                    //获取一个待执行的任务
                    currentTask = pendingTasks.remove(0);
                    break;
                }
            } while (true);

            // currentTask is always set when the inner loop breaks, so this only guards the step
            // below.
            if (currentTask == null) {
                continue;
            }

            do {
                // An incomplete task gets status 3003 and a type 1 failure broadcast. The
                // broadcast names the task by uuid, or by appId when the uuid is empty.
                if (!currentTask.isComplete()) {
                    updateState("3003");
                    broadcastState(1, StringUtils.isEmpty(currentTask.getUuid()) ? currentTask.getAppId() : currentTask.getUuid(),
                            "com.pririto.factory.create_result_failed", currentTask);
                    currentTask = null;
                    break;
                }

                // Status 3002 and a type 1 broadcast with no result string mark the start of
                // processing.
                updateState("3002");
                broadcastState(1, currentTask.getUuid(), null,
                        currentTask);

                // Each stop check here writes 3008 to the task before leaving, so the row does not
                // keep the status of the step that was interrupted.
                if (stopped) {
                    updateState("3008");
                    return;
                }

                do {
                    // Checked before each step. True means a cancel for this task was just carried
                    // out, so the task is dropped without running further steps.
                    if (processCompletion()) {
                        currentTask = null;
                        break;
                    }

                    // registerApp returns 0, or a server error code, or -1. A nonzero value
                    // becomes status 3003 and goes out as the object of a type 2 broadcast, boxed
                    // to a serializable Integer.
                    int apiError = 0;
                    apiError = registerApp();
                    if (apiError != 0) {
                        updateState("3003");
                        broadcastState(2, currentTask.getUuid(), null,
                                apiError);
                        currentTask = null;
                        break;
                    }
                    // On success the type 2 broadcast carries the new appId as its result string.
                    updateState("3004");
                    broadcastState(2, currentTask.getUuid(), currentTask.getAppId(),
                            apiError);

                    if (stopped) {
                        updateState("3008");
                        return;
                    }

                    do {
                        if (processCompletion()) {
                            currentTask = null;
                            break;
                        }

                        // Broadcast 3 announces the icon upload. From here on the task is named by
                        // its appId.
                        broadcastState(3, currentTask.getAppId(), null, currentTask);

                        // A nonzero return means no icon URL was obtained. The task gets status
                        // 3005 and a failure broadcast.
                        if (uploadAppIcon() != 0) {
                            updateState("3005");
                            broadcastState(4, currentTask.getAppId(), "com.pririto.factory.create_result_failed", currentTask);
                            currentTask = null;
                            break;
                        }

                        updateState("3006");
                        broadcastState(4, currentTask.getAppId(), currentTask.getIcon(),
                                currentTask);

                        if (stopped) {
                            updateState("3008");
                            return;
                        }

                        do {
                            if (processCompletion()) {
                                currentTask = null;
                                break;
                            }

                            // Assets already uploaded are not sent again, and the flow goes
                            // straight to status "1".
                            if (!currentTask.isAssetsUploaded()) {
                                int uploadResult = uploadAssets();
                                if (uploadResult != 0) {
                                    // A positive return is the number of unfinished assets. For
                                    // example, 5 assets with 3 uploaded, 1 source deleted and 1
                                    // upload failed give 1, which is sent as the string "1" in a
                                    // type 13 broadcast with status 3007.
                                    if (uploadResult > 0) {
                                        updateState("3007");
                                        broadcastState(13, currentTask.getAppId(), String.valueOf(uploadResult), currentTask);
                                        currentTask = null;
                                        break;
                                    } else if (-2 == uploadResult) {
                                        updateState("3008");
                                        broadcastState(18, currentTask.getAppId(),
                                                "com.pririto.factory.asset_upload_cancel", currentTask);
                                        currentTask = null;
                                        break;
                                    }
                                    // Any other negative value, which is -1 from uploadAssets,
                                    // ends with status 3007 and a type 18 failure broadcast.
                                    updateState("3007");
                                    broadcastState(18, currentTask.getAppId(),
                                            "com.pririto.factory.create_result_failed", currentTask);
                                    currentTask = null;
                                    break;
                                }
                                updateState("1");
                                broadcastState(7, currentTask.getAppId(), null,
                                        currentTask);
                            } else {
                                updateState("1");
                                broadcastState(7, currentTask.getAppId(), null,
                                        currentTask);
                            }


                            if (stopped) {
                                updateState("3008");
                                return;
                            }

                            if (processCompletion()) {
                                currentTask = null;
                                break;
                            }

                            // A nonzero return from confirmTask sets status "-1" and sends a type
                            // 7 failure broadcast.
                            if (confirmTask() != 0) {
                                updateState("-1");
                                broadcastState(7, currentTask.getAppId(), "com.pririto.factory.create_result_failed", currentTask);
                                currentTask = null;
                                break;
                            }

                            if (stopped) {
                                return;
                            }

                            do {

                                if (processCompletion()) {
                                    currentTask = null;
                                    break;
                                }

                                // Polling loop for the confirmed task. continue asks again after a
                                // 3 second sleep, and break ends polling and releases the task at
                                // the checks below.
                                do {
                                    do {
                                        if (stopped) {
                                            return;
                                        }

                                        // Cleared every round, so processCompletion only ever sees
                                        // the count from this round's answer.
                                        pendingResult = null;
                                        try {
                                            MakeStatus result = ApiClient
                                                    .getAppStatus(currentTask.getKey(), currentTask.getToken(), currentTask.getAppId());
                                            if (result != null) {
                                                // A result of "4" stores 3009 in the database, the
                                                // task and both global lists, then falls through to
                                                // the break that ends polling.
                                                if ("4".equals(result.getResult())) {
                                                    updateState("3009");
                                                    updateTaskResult(null, currentTask.getAppId(), "3009");
                                                    broadcastState(8, currentTask.getAppId(), "3009", result);
                                                } else {
                                                    // The status is stored only when it changed, but the
                                                    // broadcast below is sent every round, so receivers
                                                    // get repeats of an unchanged status.
                                                    String status = String.valueOf(result.getStatus());
                                                    //允许发送与原状态相同的广播
                                                    if (!status.equals(currentTask.getStatus())) {
                                                        updateState(status);
                                                    }
                                                    // pendingResult must be set before the cancel check,
                                                    // because processCompletion refuses a cancel while
                                                    // the status is "2", or "1" with a count under 2.
                                                    BaseApplication.putCacheItem(result);
                                                    pendingResult = result;
                                                    if (processCompletion()) {
                                                        break;
                                                    }
                                                    // Statuses "0", "1" and "2" keep the task polling.
                                                    // Each round sends a type 8 broadcast and then waits
                                                    // 3 seconds.
                                                    if (result.getStatus().equals("0")
                                                            || result.getStatus().equals("1")
                                                            || result.getStatus().equals("2")) {
                                                        //特别考虑排队和制作中
                                                        broadcastState(8, currentTask.getAppId(), result.getStatus(), result);
                                                        try {
                                                            Thread.sleep(3000);
                                                        } catch (Exception ie) {
                                                            ie.printStackTrace();
                                                        }
                                                        continue;
                                                    } else {
                                                        // "-1" is final. It is copied into the global lists
                                                        // and broadcast, and then polling ends.
                                                        if ("-1".equals(result.getStatus())) {
                                                            updateTaskResult(currentTask.getUuid(), currentTask.getAppId(), currentTask.getStatus());
                                                            broadcastState(8, currentTask.getAppId(), result.getStatus(),
                                                                    result);
                                                        } else {
                                                            //查询AppInfo结果
                                                            try {
                                                                // For any other status the full app record is
                                                                // fetched to learn the final outcome and its
                                                                // download URLs.
                                                                AppInfo apr = ApiClient.getAppById(currentTask.getAppId());
                                                                if (apr != null) {
                                                                    if ("4".equals(apr.getResult())) {
                                                                        updateState("3009");
                                                                        updateTaskResult(null, currentTask.getAppId(), "3009");
                                                                        broadcastState(8, currentTask.getAppId(), "3009", result);
                                                                        break;
                                                                    }
                                                                    // A status other than "3" is overwritten with "-1"
                                                                    // before updateTaskResult reads it back. For
                                                                    // example, a fetched status "5" reaches the
                                                                    // database, the task and the lists as "-1".
                                                                    currentTask.setStatus(apr.getStatus());
                                                                    currentTask.setAndroidUrl(apr.getAndroidUrl());
                                                                    currentTask.setUrl(apr.getUrl());
                                                                    currentTask.setStatus(apr.getStatus());
                                                                    if (!"3".equals(currentTask.getStatus())) {
                                                                        updateState("-1");
                                                                        updateTaskResult(currentTask.getUuid(), currentTask.getAppId(), currentTask.getStatus());
                                                                    } else {
                                                                        // Status "3" refreshes the app list from the server
                                                                        // first, then merges this task into the global lists
                                                                        // and saves the whole task row.
                                                                        try {
                                                                            application.getAppList(application.getLoginUid(), application.getSessionId(),
                                                                                    "0", true);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        syncTaskRecord((AppInfo) currentTask);
                                                                        LocalDbHelper.updateApp(database, currentTask);
                                                                    }
                                                                    // A type 9 broadcast reports success only when the
                                                                    // status is "3" and an Android URL exists. Anything
                                                                    // else is reported as a failure.
                                                                    if (!StringUtils.isEmpty(apr.getAndroidUrl()) && "3".equals(currentTask.getStatus())) {
                                                                        broadcastState(9, currentTask.getAppId(),
                                                                                currentTask.getStatus(), currentTask);
                                                                    } else {
                                                                        broadcastState(9, currentTask.getAppId(),
                                                                                "com.pririto.factory.create_result_failed", currentTask);
                                                                    }
                                                                } else {
                                                                    // A null record is answered with the begin string,
                                                                    // and polling ends without a retry.
                                                                    broadcastState(9, currentTask.getAppId(),
                                                                            "com.pririto.factory.create_result_begin", currentTask);
                                                                }
                                                            } catch (Exception e) {
                                                                // Unlike the null case above, an exception while
                                                                // fetching the record retries after 3 seconds.
                                                                e.printStackTrace();
                                                                broadcastState(9, currentTask.getAppId(),
                                                                        "com.pririto.factory.create_result_begin", currentTask);
                                                                try {
                                                                    Thread.sleep(3000);
                                                                } catch (InterruptedException ie) {
                                                                    ie.printStackTrace();
                                                                }
                                                                continue;
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // A null status answer is retried every 3 seconds,
                                                // unless a cancel is carried out first, which ends
                                                // polling.
                                                if (processCompletion()) {
                                                    break;
                                                }
                                                Thread.sleep(3000);
                                                continue;
                                            }
                                        } catch (Exception e) {
                                            // An exception in this round is handled like a null
                                            // answer: check for a cancel, then retry after 3
                                            // seconds.
                                            e.printStackTrace();
                                            if (processCompletion()) {
                                                break;
                                            }
                                            try {
                                                Thread.sleep(3000);
                                            } catch (InterruptedException ie) {
                                                ie.printStackTrace();
                                            }
                                            continue;
                                        }
                                        // Reached after any final outcome, and it leaves the
                                        // polling loop.
                                        break;
                                    } while (true);
                                    if (stopped) {
                                        return;
                                    }

                                    // The task is released whether or not this last cancel check
                                    // acts. The breaks that follow only unwind the nested blocks
                                    // back to the outer while.
                                    if (processCompletion()) {
                                        currentTask = null;
                                        break;
                                    }
                                    currentTask = null;
                                    break;
                                } while (true);
                                break;
                            } while (true);
                            break;
                        } while (true);
                        break;
                    } while (true);
                    break;
                } while (true);
                break;
            } while (true);
        }
    }

    /**
     * 变更本地应用状态
     */
    private void updateState(String status) {
        // Writes the status both to the database row, found by uuid and appId, and to the
        // in-memory task, so the two stay equal. It does nothing when no task is running.
        if (currentTask != null) {
            LocalDbHelper.updateAppStatus(database, currentTask.getUuid(), currentTask.getAppId(), status);
            currentTask.setStatus(status);
        }
    }

    /**
     * 检查注册情况
     */
    private int registerApp() {
        // Returns 0 if the task already has an appId or the server creates one. Otherwise it
        // returns a nonzero server code parsed from the result, or -1. For example, a result "105"
        // gives 105. A result "0" with no appId, no network, a non-numeric result or an exception
        // all give -1.
        int queueStatus = -1;

        do {
            if (currentTask == null) {
                break;
            }

            do {
                if (!StringUtils.isEmpty(currentTask.getAppId())) {
                    queueStatus = 0;
                    break;
                }

                try {
                    if (BaseApplication.isNetworkAvailable()) {
                        AppInfo rs = ApiClient.addNewApp(currentTask.getKey(),
                                currentTask.getToken(), currentTask.getAppName(), currentTask.getAppType());
                        if (rs.isSuccess() && !StringUtils.isEmpty(rs.getAppId())) {
                            currentTask.setAppId(rs.getAppId());
                            currentTask.setStatus("3002");
                            // The new appId is saved right away, so a later pass over this task
                            // finds it and skips registration.
                            LocalDbHelper.updateApp(database, currentTask);
                            queueStatus = 0;
                        } else {
                            if (!StringUtils.isEmpty(rs.getResult())) {
                                int errCode = -1;
                                try {
                                    errCode = Integer.parseInt(rs.getResult());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (errCode != 0) {
                                    queueStatus = errCode;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (false);
        } while (false);
        return queueStatus;
    }

    /**
     * Both the producer and the consumer of an asset derive the temp file from its uuid, and that
     * shared name is how a compressed file reaches the uploader.
     */
    private String getTempPath(String s) {
        // The asset's uuid is appended. For example, "ab12" gives
        // tempDetailFolder + "/u_a_ab12.tmp".
        return new StringBuilder(String.valueOf(BaseApplication.tempDetailFolder))
                .append(File.separator).append("u_a_")
                .append(s).append(".tmp").toString();
    }

    /**
     * Returns 0 when the task already has an icon URL, or when the upload of the local file at
     * appUrl returns "0" with a URL. An empty appUrl, a missing file, any other server answer or
     * an exception leaves -1.
     */
    private int uploadAppIcon() {
        int queueStatus = -1;
        try {
            do {
                do {
                    if (!StringUtils.isEmpty(currentTask.getIcon())) {
                        queueStatus = 0;
                        break;
                    }

                    do {
                        if (StringUtils.isEmpty(currentTask.getAppUrl())) {
                            break;
                        }
                        File file = new File(currentTask.getAppUrl());
                        if (!file.exists()) {
                            break;
                        }
                        PhotoResult pt = ApiClient.uploadIcon(currentTask.getKey(),
                                currentTask.getToken(), currentTask.getAppId(), currentTask.getAppUrl());
                        if (pt != null && "0".equals(pt.getResult())
                                && !StringUtils.isEmpty(pt.getUrl())) {
                            currentTask.setIcon(pt.getUrl());
                            // The icon URL is saved at once, so a later pass skips the upload
                            // through the check above.
                            LocalDbHelper.updateApp(database, currentTask);
                            queueStatus = 0;
                        }
                    } while (false);
                } while (false);
            } while (false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return queueStatus;
    }

    /**
     * 压缩图片文件
     */
    private boolean compressImage(String srcPath, String dstPath) {
        // Decodes the image in two passes: bounds only, then pixels with a sample size when either
        // side exceeds 2048. It writes JPEG at quality 70 to dstPath plus ".tmp", then renames
        // that file over dstPath. It returns true only when the rename succeeds, so dstPath never
        // holds a half-written file.
        boolean bSuccess = false;
        do {
            if (srcPath == null) {
                break;
            }

            if (dstPath == null) {
                break;
            }

            String tmpPath = new StringBuilder(String.valueOf(dstPath)).append(".tmp").toString();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth
            // and outHeight.
            Bitmap btm = BitmapFactory.decodeFile(srcPath, options);
            //如果位图过大仍旧压缩
            if (2048 < options.outWidth
                    || 2048 < options.outHeight) {
                // Images up to 2048 on both sides keep the default sample size and decode at full
                // resolution.
                options.inSampleSize = SampleSizeUtils.calculateSampleSize(options,
                        2048, 2048);
            }

            options.inJustDecodeBounds = false;
            btm = BitmapFactory.decodeFile(srcPath, options);
            if (btm == null) {
                break;
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tmpPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The bitmap is recycled on every exit after decoding, to release its pixel memory at
            // once.
            if (fos == null) {
                btm.recycle();
                break;
            }
            boolean bOk = btm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            btm.recycle();
            if (!bOk) {
                break;
            }

            // The old target is removed before the rename, so the finished temp file takes its
            // place.
            File file = new File(dstPath);
            file.delete();
            file = new File(tmpPath);
            if (file.exists()) {
                bSuccess = file.renameTo(new File(dstPath));
            }
        } while (false);
        return bSuccess;
    }

    /**
     * 异步上传数据
     *
     * @return -2取消；-1错误；0成功；>0部分失败的数量；
     */
    private int uploadAssets() {
        // Consumer side. It starts a producer thread, then uploads each compressed asset taken
        // from readyQueue. On the sentinel it returns how many of currentTask.items have progress
        // other than 2 or 3, so 0 means every asset was uploaded or had no source file.
        int pushResult = 0;

        Thread enqueueThread = null;
        try {
            // Needed by the producer thread started below as well, so it is filled here if
            // onCreate has not set it.
            if (application == null) {
                application = (BaseApplication) this.getApplication();
            }
            enqueueThread = new Thread(new EnqueueUploadsTask(this));
            enqueueThread.start();
            do {
                TaskInfo i = null;
                // Blocks until the producer delivers either a compressed asset or the sentinel.
                i = readyQueue.take();
                do {
                    if (i == poisonPill || i == null) {
                        // The tally is taken over the task's full item list, not just the items
                        // seen in this run, so assets finished in an earlier run also count as
                        // done.
                        int r = currentTask.items.size();
                        Iterator it = currentTask.items.
                                iterator();
                        int uploaded = 0;
                        while (it.hasNext()) {
                            TaskInfo t = (TaskInfo) it.next();
                            if (2 != t.progress
                                    && 3 != t.progress) {
                                continue;
                            }
                            uploaded++;
                        }
                        return r - uploaded;
                    }

                    String tmpPath = getTempPath(i.getUuid());

                    broadcastState(5, i.getUuid(), null, currentTask.getAppId());

                    // A cancel between uploads interrupts the producer, which may be blocked on
                    // put, and returns -2 to the worker.
                    if (processCompletion()) {
                        if (enqueueThread != null) {
                            enqueueThread.interrupt();
                        }
                        broadcastState(6, i.getUuid(),
                                "com.pririto.factory.asset_upload_cancel", currentTask.getAppId());
                        return -2;
                    }

                    PhotoResult pt = null;
                    // Without network pt stays null, and the asset goes to the failure branch
                    // below instead of being retried.
                    if (BaseApplication.isNetworkAvailable()) {
                        try {
                            i.progress = 1;
                            pt = ApiClient.uploadPic(currentTask.getKey(),
                                    currentTask.getToken(), currentTask.getAppId(), tmpPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (pt != null) {
                        if ("0".equals(pt.getResult())
                                && !StringUtils.isEmpty(pt.getUrl())) {
                            // On success the temp file is removed and the URL, small URL and photo
                            // id are stored on the asset. Its progress becomes 2, so both the skip
                            // test in enqueueUploads and the final tally treat it as done.
                            new File(tmpPath).delete();
                            i.progress = 2;
                            i.setPackageName(pt.getUrl());
                            i.setVersionName(pt.getSmallUrl());
                            i.setApkUrl(pt.getPhotoId());
                            LocalDbHelper.updateAssetItem(database, i);
                            broadcastState(6, i.getUuid(), pt.getUrl(), currentTask.getAppId());
                            continue;
                        }
                    }

                    do {
                        do {
                            // A failed upload is stored as progress -1 and counts as unfinished in
                            // the returned number.
                            i.progress = -1;
                            LocalDbHelper.updateAssetStatus(database, i.getUuid(), String.valueOf(i.progress));
                            broadcastState(6, i.getUuid(),
                                    "com.pririto.factory.create_result_failed", currentTask.getAppId());
                        } while (false);
                    } while (false);
                } while (false);
            } while (true);
        } catch (InterruptedException e) {
            // An interrupt while waiting on take also interrupts the producer, so it does not stay
            // blocked on put.
            e.printStackTrace();
            pushResult = -1;
            if (enqueueThread != null) {
                enqueueThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
            pushResult = -1;
        }
        return pushResult;
    }

    /**
     * Returns 0 only when the server answers with result "0". A null answer or an exception gives
     * -1, which the worker turns into status "-1".
     */
    private int confirmTask() {
        int result = -1;
        do {
            try {
                MakeStatus r = ApiClient.willMakeApp(currentTask.getKey(),
                        currentTask.getToken(), currentTask.getAppId());
                if (r != null && "0".equals(r.getResult())) {
                    result = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);
        return result;
    }

    /**
     * 操作完成代码
     */
    private synchronized boolean processCompletion() {
        // Carries out a pending cancel request and returns true only when the running task was
        // stopped. With no request it returns false at once. A request that cannot be honoured is
        // answered with a type 12 failure broadcast, and a request that errors part way also
        // returns false. Every branch that answers a request clears it, so each request is handled
        // once.
        boolean effect = false;
        int serverCount = 0;
        // serverCount stays 0 when no polling answer is waiting. So status "1" with no fresh
        // count, or with a count of 1, is always refused, while a count of 3 lets the cancel
        // proceed.
        if (pendingResult != null) {
            serverCount = pendingResult.getCount();
            pendingResult = null;
        }
        do {
            if (hasPending) {
                if (!StringUtils.isEmpty(pendingId)
                        || !StringUtils.isEmpty(pendingUuid)) {
                    do {
                        // No running task means the request came too late, so it is refused and
                        // cleared.
                        if (currentTask == null) {
                            broadcastState(12, StringUtils.isEmpty(pendingId) ? pendingUuid : pendingId,
                                    "com.pririto.factory.create_result_failed", currentTask);
                            pendingId = null;
                            pendingUuid = null;
                            hasPending = false;
                            break;
                        }
                        if (!StringUtils.isEmpty(pendingId)
                                && pendingId.equals(currentTask.getAppId())
                                || (!StringUtils.isEmpty(pendingUuid)
                                && pendingUuid.equals(currentTask.getUuid()))) {
                            do {
                                // A task in status "2", or in "1" with fewer than 2 counted,
                                // cannot be stopped any more. The requester gets a failure and the
                                // task keeps running.
                                if ((currentTask.getStatus().equals("1") && serverCount < 2)
                                        || currentTask.getStatus().equals("2")) {
                                    broadcastState(12, StringUtils.isEmpty(pendingId) ? pendingUuid : pendingId,
                                            "com.pririto.factory.create_result_failed", currentTask);
                                    pendingId = null;
                                    pendingUuid = null;
                                    hasPending = false;
                                } else {
                                    try {
                                        // An accepted cancel sends a type 11 broadcast, stores
                                        // status 3008, and sends a type 12 success, before any
                                        // deletion.
                                        broadcastState(11,
                                                StringUtils.isEmpty(currentTask.getAppId()) ? currentTask.getUuid() : currentTask
                                                        .getAppId(), null, currentTask);

                                        updateState("3008");

                                        broadcastState(12,
                                                StringUtils.isEmpty(currentTask.getAppId()) ? currentTask.getUuid() : currentTask
                                                        .getAppId(), "com.pririto.factory.create_result_success",
                                                currentTask);
                                        if (deletePending) {
                                            deletePending = false;
                                            // A task never registered with the server is deleted
                                            // only locally: its file at appUrl and its database
                                            // row. Then type 17 reports success.
                                            if (StringUtils.isEmpty(currentTask.getAppId())) {
                                                BaseApplication.deleteLocalFile(currentTask.getAppUrl());
                                                LocalDbHelper.deleteApp(database, currentTask.getUuid(), currentTask.getAppId());
                                                broadcastState(17,
                                                        StringUtils.isEmpty(currentTask.getAppId()) ? currentTask.getUuid() : currentTask
                                                                .getAppId(), "com.pririto.factory.create_result_success",
                                                        currentTask);
                                            } else {
                                                do {
                                                    do {
                                                        if (BaseApplication.isNetworkAvailable()) {
                                                            try {
                                                                broadcastState(16,
                                                                        StringUtils.isEmpty(currentTask.getAppId()) ? currentTask
                                                                                .getUuid() : currentTask.getAppId(), null, currentTask);

                                                                // A registered app is deleted on the server first.
                                                                // Only results "0" or "4" remove the local row and
                                                                // refresh the app list. The break then skips the
                                                                // failure broadcast below.
                                                                MakeStatus s = ApiClient.deleteApp(currentTask.getKey(),
                                                                        currentTask.getAppId());
                                                                if (s != null && ("0".equals(s.getResult()) || "4".equals(s
                                                                        .getResult()))) {
                                                                    LocalDbHelper.deleteApp(database, currentTask.getUuid(),
                                                                            currentTask.getAppId());
                                                                    try {
                                                                        application.getAppList(application.getLoginUid(), application.getSessionId(), "0", true);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    broadcastState(17,
                                                                            StringUtils.isEmpty(currentTask.getAppId()) ? currentTask
                                                                                    .getUuid() : currentTask.getAppId(),
                                                                            "com.pririto.factory.create_result_success",
                                                                            currentTask);
                                                                    break;
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // Reached when there is no network, the server
                                                        // refuses, or the request throws. The cancel still
                                                        // counts as done, and only the deletion is reported
                                                        // as failed.
                                                        broadcastState(17,
                                                                StringUtils.isEmpty(currentTask.getAppId()) ? currentTask.getUuid()
                                                                        : currentTask.getAppId(),
                                                                "com.pririto.factory.create_result_failed", currentTask);
                                                        pendingId = null;
                                                        pendingUuid = null;
                                                        hasPending = false;
                                                        effect = true;
                                                    } while (false);
                                                    break;
                                                } while (false);
                                            }
                                        }
                                        // The cancel stands even if the deletion failed, so the
                                        // worker drops the task.
                                        pendingId = null;
                                        pendingUuid = null;
                                        hasPending = false;
                                        effect = true;
                                    } catch (Exception e) {
                                        // An exception before the cancel finished is reported as a
                                        // failure and returns false, so the worker keeps running
                                        // the task.
                                        e.printStackTrace();
                                        broadcastState(12,
                                                StringUtils.isEmpty(currentTask.getAppId()) ? currentTask.getUuid() : currentTask
                                                        .getAppId(),
                                                "com.pririto.factory.create_result_failed", currentTask);
                                        pendingId = null;
                                        pendingUuid = null;
                                        hasPending = false;
                                    }
                                }
                                break;
                            } while (false);
                        } else {
                            // The request names a task other than the running one, so it is
                            // refused.
                            broadcastState(12, StringUtils.isEmpty(pendingId) ? pendingUuid : pendingId,
                                    "com.pririto.factory.create_result_failed", currentTask);
                            pendingId = null;
                            pendingUuid = null;
                            hasPending = false;
                        }
                    } while (false);
                }
            }
        } while (false);
        return effect;
    }

    /**
     * Opens "app.db3" at version 1. It then passes "3008" to resetTransientStatuses once per
     * service start, before either thread runs.
     */
    private void initDatabase() {
        taskDatabase = new LocalDbHelper(this, "app.db3", 1);
        database = taskDatabase.getWritableDatabase();
        LocalDbHelper.resetTransientStatuses(database, "3008");
    }

    /**
     * Poller body. It waits until application is set and pollList is non-empty, then checks each
     * pair's status once per pass with a 3 second pause between passes. A pair stays listed until
     * the server gives a final answer.
     */
    final void pollResults() {
        while (true) {
            // Waits until application is set, because status "3" handling calls
            // application.getAppList.
            if (application == null) {
                if (stopped) {
                    return;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            //复制所有对象
            ArrayList<ServiceKeyPair> list = new ArrayList<ServiceKeyPair>();
            synchronized (pollList) {
                if (pollList.isEmpty()) {
                    try {
                        // Woken by addPoll when a pair is added, or by onDestroy when stopping.
                        pollList.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (stopped) {
                        return;
                    }
                    continue;
                }
                list.addAll(pollList);
            }

            for (ServiceKeyPair pair : list) {
                if (stopped) {
                    return;
                }
                try {
                    // Polls with the pair's key and an empty token.
                    MakeStatus result = ApiClient.getAppStatus(pair.key, "", pair.value);
                    if (result == null) {
                        continue;
                    }
                    // A result of "4" ends polling for this app, and 3009 is stored in the
                    // database and both lists.
                    if ("4".equals(result.getResult())) {
                        removePoll(pair.value);
                        LocalDbHelper.updateAppStatus(database, null, pair.value, "3009");
                        updateTaskResult(null, pair.value, "3009");
                        broadcastState(8, pair.value, String.valueOf("3009"), result);
                        continue;
                    }
                    // The cached answer carries the key in its note field.
                    result.setNote(pair.key);
                    BaseApplication.putCacheItem(result);
                    // "1" and "2" are stored and broadcast, and the pair stays listed for the next
                    // pass.
                    if ("1".equals(result.getStatus()) || "2".equals(result.getStatus())) {
                        LocalDbHelper.updateAppStatus(database, null, pair.value, result.getStatus());
                        broadcastState(8, pair.value, String.valueOf(result.getStatus()), result);
                    } else if ("3".equals(result.getStatus())) {
                        if (stopped) {
                            return;
                        }
                        try {
                            AppInfo app = ApiClient.getAppById(pair.value);
                            // A null record is reported as a failure, but the pair stays listed
                            // and is tried again next pass.
                            if (app == null) {
                                broadcastState(9, pair.value, "com.pririto.factory.create_result_failed", null);
                                continue;
                            }
                            if ("4".equals(app.getResult())) {
                                removePoll(pair.value);
                                LocalDbHelper.updateAppStatus(database, null, pair.value, "3009");
                                updateTaskResult(null, pair.value, "3009");
                                broadcastState(8, pair.value, String.valueOf("3009"), result);
                                continue;
                            }
                            app.setKey(pair.key);
                            // Status "3" copies the status and both URLs into the existing local
                            // row. Other statuses update only the status column.
                            if ("3".equals(app.getStatus())) {
                                AppInfoCopy local = LocalDbHelper.queryApp(database, null, app.getAppId());
                                if (local != null) {
                                    local.setStatus(app.getStatus());
                                    local.setAndroidUrl(app.getAndroidUrl());
                                    local.setUrl(app.getUrl());
                                    LocalDbHelper.updateApp(database, local);
                                }
                            } else {
                                LocalDbHelper.updateAppStatus(database, null, app.getAppId(), app.getStatus());
                            }
                            // Only "-1" and "3" are final. Any other status in the full record
                            // keeps the pair for the next pass.
                            if (!"-1".equals(app.getStatus()) && !"3".equals(app.getStatus())) {
                                continue;
                            }
                            // A final result removes the pair, merges the record into the global
                            // lists, refreshes the app list, and sends a type 9 broadcast.
                            removePoll(pair.value);
                            syncTaskRecord(app);
                            try {
                                application.getAppList(application.getLoginUid(), application.getSessionId(), "0", true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            broadcastState(9, app.getAppId(), app.getStatus(), app);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Every other status, "0" included, is stored, broadcast, and ends polling
                        // for that app.
                        LocalDbHelper.updateAppStatus(database, null, pair.value, result.getStatus());
                        updateTaskResult(null, pair.value, result.getStatus());
                        broadcastState(8, pair.value, String.valueOf(result.getStatus()), result);
                        removePoll(pair.value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除所有待轮询列表
     */
    public void clearPolls() {
        // Afterwards pollResults waits again at its next pass, and any pass in progress keeps its
        // own copy.
        synchronized (pollList) {
            pollList.clear();
        }
    }

    /**
     * Removes the first pair whose appId matches. The break right after remove keeps the iterator
     * from being used again on the changed list.
     */
    public void removePoll(String id) {
        if (!StringUtils.isEmpty(id)) {
            synchronized (pollList) {
                Iterator<ServiceKeyPair> i = pollList.iterator();
                while (i.hasNext()) {
                    ServiceKeyPair p = i.next();
                    if (id.equals(p.value)) {
                        pollList.remove(p);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 加入一个新任务
     * @param info
     * @return true，成功加入；false，加入失败
     */
    public boolean addTask(AppInfoCopy info) {
        // Returns false for null, for a task already queued or running, or when insertApp returns
        // -1. Otherwise the task is saved with status 3001, appended to pendingTasks, and the
        // waiting worker is woken.
        boolean bRet = false;
        do {
            if (info == null) {
                break;
            }

            // A task already queued or running by either id is not added twice.
            if (isQueued(info.getAppId(), info.getUuid())) {
                break;
            }

            long ret = LocalDbHelper.insertApp(database, info);
            if (-1 != ret) {
                // The status is written to the database and the object before queueing, so the
                // worker never sees the task without it.
                LocalDbHelper.updateAppStatus(database, info.getUuid(),
                        info.getAppId(), "3001");
                info.setStatus("3001");
                synchronized (queueLock) {
                    pendingTasks.add(info);
                    queueLock.notifyAll();
                }
                LocalDbHelper.noOpInit(database);
                bRet = true;
            }
        } while (false);
        return bRet;
    }


    /**
     * 检查任务状态，是否待排队
     *
     * @param appId
     * @param uuid
     * @return true，已经排队；false，未排队
     */
    public boolean isQueued(String appId, String uuid) {
        // Checks appId against pendingTasks and then the running task, then does the same with
        // uuid. It returns false when both ids are empty or neither matches.
        do {
            if (!StringUtils.isEmpty(appId)) {
                synchronized (queueLock) {
                    Iterator<AppInfoCopy> i = pendingTasks.iterator();
                    while (i.hasNext()) {
                        AppInfoCopy ap = i.next();
                        if (appId.equals(ap.getAppId())) {
                            return true;
                        }
                    }
                }

                do {
                    if (currentTask == null) {
                        break;
                    }
                    if (!appId.equals(currentTask.getAppId())) {
                        break;
                    }
                    return true;
                } while (false);
            }

            if (!StringUtils.isEmpty(uuid)) {
                synchronized (queueLock) {
                    Iterator<AppInfoCopy> i = pendingTasks.iterator();
                    while (i.hasNext()) {
                        AppInfoCopy ap = i.next();
                        if (uuid.equals(ap.getUuid())) {
                            return true;
                        }
                    }
                }

                do {
                    if (currentTask == null) {
                        break;
                    }
                    if (!uuid.equals(currentTask.getUuid())) {
                        break;
                    }
                    return true;
                } while (false);
            }
        } while (false);
        return false;
    }

    /**
     * 取消一个确认过的任务
     * @param appId 编码
     * @param uuid uuid
     * @param deleteOriginal 是否删除原始资源
     * @return true，成功取消任务；false，状态已在取消中
     */
    public synchronized boolean cancelTask(String appId, String uuid,
                              boolean deleteOriginal) {
        // A queued task is removed at once and true is returned. A match on the running task only
        // records the request for processCompletion and returns false. The actual outcome is
        // reported later by broadcast. It also returns true when nothing matches.
        boolean result = true;
        deletePending = deleteOriginal;

        do {
            do {
                if (StringUtils.isEmpty(appId)) {
                    break;
                }
                synchronized (queueLock) {
                    Iterator<AppInfoCopy> i = pendingTasks.iterator();
                    while (i.hasNext()) {
                        AppInfoCopy ap = i.next();
                        if (appId.equals(ap.getAppId())) {
                            // The appId match is removed but the method goes on. A uuid match
                            // below returns at once with the remove result.
                            result = pendingTasks.remove(ap);
                            break;
                        }
                    }
                }

                do {
                    if (currentTask == null) {
                        break;
                    }
                    if (!appId.equals(currentTask.getAppId())) {
                        break;
                    }
                    result = false;
                    // The worker is not interrupted. The request waits for its next
                    // processCompletion call between steps or polling rounds.
                    hasPending = true;
                    pendingId = appId;
                    pendingUuid = uuid;
                } while (false);
            } while (false);

            do {
                if (StringUtils.isEmpty(uuid)) {
                    break;
                }
                synchronized (queueLock) {
                    Iterator<AppInfoCopy> i = pendingTasks.iterator();
                    while (i.hasNext()) {
                        AppInfoCopy ap = i.next();
                        if (uuid.equals(ap.getUuid())) {
                            return pendingTasks.remove(ap);
                        }
                    }
                }
                do {
                    if (currentTask == null) {
                        break;
                    }
                    if (!uuid.equals(currentTask.getUuid())) {
                        break;
                    }
                    pendingId = appId;
                    pendingUuid = uuid;
                    hasPending = true;
                    result = false;
                } while (false);
            } while (false);
        } while (false);
        return result;
    }

    /**
     * Ignores an empty key or appId. A pair equal, by ServiceKeyPair's own equals, to one already
     * listed is not added again. Otherwise the pair is added and the waiting poller is woken.
     */
    public void addPoll(String key, String appId) {
        do {
            if (StringUtils.isEmpty(key)) {
                break;
            }
            if (StringUtils.isEmpty(appId)) {
                break;
            }
            synchronized (pollList) {
                ServiceKeyPair pair = new ServiceKeyPair(this,
                        key, appId);
                Iterator<ServiceKeyPair> i = pollList.iterator();
                while (i.hasNext()) {
                    ServiceKeyPair p = i.next();
                    if (p.equals(pair)) {
                        return;
                    }
                }
                pollList.add(pair);
                pollList.notifyAll();
            }
        } while (false);
    }

    /**
     * Returns null before initDatabase has run. Otherwise it returns the asset list from
     * findAssetsOfApp for the given uuid and appId.
     */
    ArrayList queryTasks(String uuid, String appId) {
        ArrayList list = null;
        do {
            if (database == null) {
                break;
            }
            list = LocalDbHelper.findAssetsOfApp(database, uuid, appId);
        } while (false);
        return list;
    }

    /**
     * Every bind returns the same binder, created with this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        // The database is opened before application is set and before the threads start, because
        // both threads use it from their first step.
        super.onCreate();
        initDatabase();
        application = (BaseApplication) this.getApplication();
        // Each thread holds a reference until it ends, so onDestroy's close takes effect only
        // after both; a third stands for taskDatabase.close() there, which releases it again.
        database.acquireReference();
        database.acquireReference();
        database.acquireReference();
        // The poller starts first. It sleeps until application is set, which already happened
        // above.
        pollThread = new ServicePollThread(this);
        pollThread.start();
        workerThread = new ServiceWorkerThread(this);
        workerThread.start();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        // stopped must be set before the notifyAll calls, so each thread that wakes from wait sees
        // it and returns.
        stopped = true;
        synchronized (queueLock) {
            queueLock.notifyAll();
        }
        synchronized (pollList) {
            pollList.notifyAll();
        }
        try {
            if (workerThread != null) {
                // The joins wait at most 20 ms each. A thread inside a network call or sleep may
                // still be running when the database is closed below.
                workerThread.join(20L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        workerThread = null;
        try {
            if (pollThread != null) {
                pollThread.join(20L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        pollThread = null;
        // This releases this method's share of the database. The threads' own references come from
        // the acquires in onCreate.
        if (database != null) {
            database.close();
        }
        if (taskDatabase != null) {
            taskDatabase.close();
        }
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onLowMemory()
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onRebind(android.content.Intent)
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY, the system recreates the service after its process is killed, and
        // onCreate starts both threads again.
        return Service.START_STICKY;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onUnbind(android.content.Intent)
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.ComponentCallbacks#onConfigurationChanged(android.content
     * .res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
