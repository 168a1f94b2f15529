/*
 * Downloads the inner-ad resource zip and the ad images named by AdState, checks each file against
 * its expected md5, unzips the zip into the res directory and copies images into the cache
 * directory. refreshResources builds the work: it keeps requests still wanted, cancels the rest,
 * queues what is not yet done and starts DownQueue. DownQueue then reports each result to
 * onDownSuccess or onDownFail, which move requests between pendingQuests (queued or running) and
 * retryQuests (failed, awaiting retry). Retries run as one batch on the work thread 5000 ms after
 * scheduling, and a request is dropped once its retryTimes reaches AdState's retry count.
 */
package com.up.ads.storage;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.manager.a.AdState;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.up.ads.tool.SpHelper;
import com.up.ads.tool.TrackingHelper;
import com.up.ads.tool.down.DownQueue;
import com.up.ads.tool.down.ResQuest;
import com.up.ads.tool.utils.FileReadUtil;
import com.up.ads.tool.utils.Md5Utils;
import com.up.ads.tool.utils.UnZipper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResourceDownloader implements DownQueue.DownCallback{
    private int failCount;

    /**
     * Requests queued or in flight, keyed by URL; created by refreshResources, which must run
     * before any download callback because the callbacks lock this map.
     */
    private Map<String, ResQuest> pendingQuests;

    /**
     * Failed requests waiting for the next retry run, keyed by URL; an entry stays here while it
     * is retried, so a repeat failure is counted rather than re-added.
     */
    private Map<String, ResQuest> retryQuests;

    /**
     * The resource zip request; onDownSuccess compares against it by identity to tell the zip
     * apart from images.
     */
    private ResQuest currentQuest;


    /**
     * The single scheduled retry run, or null; lets scheduleRetry coalesce calls and
     * refreshResources cancel a waiting run.
     */
    private Runnable retryTask;

    private DownQueue downQueue;

    private boolean resReady;


    /**
     * This field is not read anywhere.
     */
    private int concurrency = 1;


    private long finishTime;

    private static ResourceDownloader instance;

    /**
     * Created on the first call; every caller shares the one instance and its maps.
     */
    public static ResourceDownloader getInstance(){
        if (instance == null){
            instance = new ResourceDownloader();
        }

        return instance;
    }

    /**
     * Rebuilds the download set from AdState, then queues the zip and any uncached images and
     * starts the queue.
     */
    public void refreshResources() {
        final AdState adState = AdState.getInstance();

        if (adState == null) {
            return;
        }

        // 取消掉所有的重试
        if (retryTask != null) {
            Helper.removeOnWorkThread(retryTask);
            retryTask = null;
        }

        if (retryQuests == null) {
            retryQuests = new HashMap<>();
        }

        Map<String, ResQuest> newQuests = new HashMap<>();

        //res
        String resUrl = adState.getInnerAdsResourceUrl();
        // detachQuest moves an in-flight request for a still-wanted URL aside so the cancel loop
        // below leaves it running.
        detachQuest(newQuests, resUrl);


        //images
        ArrayList<AdInfo> adapters = adState.getInnerAds();
        if (adapters != null && pendingQuests != null) {
            for (AdInfo info : adapters){
                detachQuest(newQuests, info.imgH);
                detachQuest(newQuests, info.imgV);
                detachQuest(newQuests, info.button);
            }
        }

        // Whatever is still pending here is no longer wanted, so it leaves both the retry set and
        // the download queue.
        if (pendingQuests != null && pendingQuests.size() > 0) {
            synchronized (pendingQuests) {
                for (String url : pendingQuests.keySet()) {

                    synchronized (retryQuests) {
                        retryQuests.remove(url);

                    }

                    if (downQueue != null) {
                        downQueue.deleteDownResquest(url);
                    }
                }

                pendingQuests.clear();
            }

        }

        if (pendingQuests == null) {
            pendingQuests = new HashMap<>();
        }

        // Kept requests go back into the pending map before new ones are created.
        if (newQuests.size() > 0) {
            synchronized (pendingQuests) {
                pendingQuests.putAll(newQuests);
            }

            newQuests.clear();
        }

        if (downQueue == null) {
            downQueue = new DownQueue();
        }


        //判断是否重新下载res
        ResQuest resQuest = findQuest(resUrl);
        // A carried-over zip request is reused; otherwise a new one is made only when the URL
        // differs from the last one that unzipped successfully.
        if (resQuest == null) {
            failCount = 0;

            String finishResUrl = SpHelper.getString(UPAdsSdk.getContext(), "FINISH_RES_URL_KEY");
            if (finishResUrl == null || !finishResUrl.equals(resUrl)){
                File downTemp = ResourceFiles.getDownTempDir();
                // A timestamped temp name gives each zip attempt its own file.
                File tmpRes = new File(downTemp, "adsRes_" + System.currentTimeMillis() + ".ziptmp");


                String resMd5 = adState.getInnerAdsResourceMd5();
                // The configured resource size and md5 go into the quest's fileSize and md5
                // slots.
                resQuest = createQuest(resUrl, adState.getInnerAdsResourceSize(), resMd5, tmpRes.getAbsolutePath());

                downQueue.addDownResQuest(resQuest);
            }


        }

        // Null when the zip is already done for this URL, in which case no zip tracking event is
        // logged and nothing is started for it.
        currentQuest = resQuest;

        if (currentQuest != null) {
            TrackingHelper.build().setKey("_NEW_SSD_DLD").log();

            downQueue.start(currentQuest);
        }


        // enqueueDownload skips any URL whose file already sits in the cache directory.
        if (adapters != null) {
            for (AdInfo info : adapters){
                enqueueDownload(info.imgH, info.imgHSize, info.imgHMd5);
                enqueueDownload(info.imgV, info.imgVSize, info.imgVMd5);
                enqueueDownload(info.button, info.buttonSize, info.buttonMd5);
            }
        }

        downQueue.start();

    }

    /**
     * Image temp files go in the temp directory under the cache file name plus tmp, e.g. a/b.png
     * becomes a/b.pngtmp.
     */
    private void enqueueDownload(String url, long fileSize, String md5){
        //判断是否重新下载img
        if (!ResourceFiles.isCached(url)) {

            String filename = ResourceFiles.toFileName(url);
            File downTp = ResourceFiles.getDownTempDir();
            File tmpFile = new File(downTp, filename + "tmp");

            ResQuest quest = createQuest(url, fileSize, md5, tmpFile.getAbsolutePath());

            downQueue.addDownResQuest(quest);

        }

    }

    /**
     * Registers the request in pendingQuests by URL, replacing any earlier one, and makes this
     * downloader its callback; pendingQuests must already exist.
     */
    private ResQuest createQuest(String url, long fileSize, String md5, String savepath) {

        ResQuest quest = new ResQuest();
        quest.fileSize = fileSize;
        quest.md5 = md5;

        quest.processCallback = this;
        quest.savepath = savepath;
        quest.url = url;


        pendingQuests.put(url, quest);

        return quest;
    }

    private ResQuest findQuest( String url) {
        if (pendingQuests != null && pendingQuests.containsKey(url)) {
            return pendingQuests.get(url);
        }
        return null;
    }

    /**
     * Moves the request for key, if there is one, from pendingQuests into destination; an unknown
     * key does nothing.
     */
    private void detachQuest(Map<String, ResQuest> destination, String key) {
        ResQuest resQuest = findQuest(key);
        if (resQuest != null) {
            destination.put(key, resQuest);

            if (pendingQuests != null) {
                pendingQuests.remove(key);
            }
        }
    }

    @Override
    public void onReceive(long downSize, long downAllSize, long speed) {


    }

    @Override
    public void onDownSuccess(ResQuest resQuest) {
        // The request leaves both maps first, so a failed md5 check below brings it back only
        // through requeueFailed.
        synchronized (pendingQuests) {
            pendingQuests.remove(resQuest.url);
        }


        synchronized (retryQuests) {
            if (retryQuests.containsKey(resQuest.url)) {
                retryQuests.remove(resQuest.url);
            }
        }

        if (currentQuest == resQuest) {
            TrackingHelper.build().setKey("_NEW_SSD_DLDOK").log();

            try {
                String downMd5 = Md5Utils.fileMd5(resQuest.savepath);
                AdLog.logInfoIfEnabled("res资源，下载资源md5：" + downMd5);
                AdLog.logInfoIfEnabled("res资源，原来资源md5：" + resQuest.md5);
                // A null md5 skips the check; a mismatch deletes the file and queues a retry.
                if (resQuest.md5 != null && !resQuest.md5.equals(downMd5)) {


                    File saveFile = new File(resQuest.savepath);
                    AdLog.logInfoIfEnabled("res资源，下载完成后，md5检验失败：" + saveFile.getAbsolutePath());
                    saveFile.delete();

                    requeueFailed(resQuest);
                    if (pendingQuests.size() == 0 && retryQuests.size() > 0) {
                        scheduleRetry();
                    }

                } else {
                    currentQuest = null;
                    finishTime = System.currentTimeMillis();
                    resReady = true;

                    String unZipPath = ResourceFiles.getResDir().getAbsolutePath();
                    AdLog.logInfoIfEnabled("res资源，下载路径：" + resQuest.savepath);
                    AdLog.logInfoIfEnabled("res资源，解压路径：" + unZipPath);
                    // Only UnZipper.RESULT_OK counts as success. The URL is saved to
                    // FINISH_RES_URL_KEY only then, so a failed unzip is retried on the next
                    // refresh.
                    boolean resResult = UnZipper.unzip(resQuest.savepath, unZipPath) == UnZipper.RESULT_OK;
                    AdLog.logInfoIfEnabled("res资源，解压结果：" + resResult);


                    if (resResult) {
                        SpHelper.putString(UPAdsSdk.getContext(), "FINISH_RES_URL_KEY", resQuest.url);
                    }


                }
            } catch (Throwable e) {
                e.printStackTrace();
            }



        } else {
            // 下载需要的图片，移动到cache
            try {
                File downFile = new File(resQuest.savepath);


                // Images follow the same md5 rule; on a match the file is copied into the cache
                // under toFileName(url), where isCached finds it, and the temp file is deleted
                // whatever the copy result.
                if (resQuest.md5 != null && !resQuest.md5.equals(Md5Utils.fileMd5(resQuest.savepath))){



                    AdLog.logInfoIfEnabled("image资源，下载完成后，md5检验失败：" + downFile.getAbsolutePath());
                    downFile.delete();

                    requeueFailed(resQuest);

                } else {
                    File saveFile = new File(ResourceFiles.getCacheDir(), ResourceFiles.toFileName(resQuest.url));

                    boolean copyResult = FileReadUtil.copyFile(downFile.getAbsolutePath(), saveFile.getAbsolutePath());
                    AdLog.logInfoIfEnabled("image资源，下载完成后，复制结果：" + copyResult);
                    AdLog.logInfoIfEnabled("image资源，下载完成后，保存路径：" + saveFile.getAbsolutePath());

                    downFile.delete();
                }


            } catch (Throwable e) {
                e.printStackTrace();
            }


            // Retries start only after every pending request is done; a failed res check starts
            // them the same way.
            if (pendingQuests.size() == 0 && retryQuests.size() > 0) {
                scheduleRetry();
            }

        }



    }

    @Override
    public void onDownFail(Exception e, int errorCode, ResQuest resQuest) {
        synchronized (pendingQuests) {
            pendingQuests.remove(resQuest.url);
        }

        TrackingHelper.build().setKey("_NEW_SSD_DLDNOK").log();

        synchronized (retryQuests) {
            // The first failure records the request, and starts the retries when it was the last
            // pending one. Later failures count up until getRetryCount, then the request is dropped
            // without a new retry.
            if (!retryQuests.containsKey(resQuest.url)) {
                retryQuests.put(resQuest.url, resQuest);
                if (pendingQuests.size() == 0) {
                    scheduleRetry();
                }
            }else {
                // Example with a retry count of 3: the first failure records it at 0, retry
                // failures raise it to 1 and 2 with a new retry each, and the third retry failure
                // reaches 3 and drops it, four attempts in all.
                resQuest.retryTimes++;
                if (resQuest.retryTimes >= AdState.getInstance().getRetryCount()) {
                    retryQuests.remove(resQuest.url);
                } else {
                    scheduleRetry();
                }
            }
        }


    }


    /**
     * Counts the attempt and keeps the request for retry while under the retry count; with a count
     * of 3 the third failed md5 check leaves it out, so it is no longer retried.
     */
    private void requeueFailed(ResQuest resQuest) {
        resQuest.retryTimes++;

        if (resQuest.retryTimes < AdState.getInstance().getRetryCount()) {
            synchronized (retryQuests) {
                if (!retryQuests.containsKey(resQuest.url)) {
                    retryQuests.put(resQuest.url, resQuest);
                }
            }

        }


    }

    /**
     * At most one retry run waits at a time; calls made while one is scheduled do nothing.
     */
    private void scheduleRetry() {
        if (retryTask == null) {
            retryTask = new Runnable() {
                @Override
                public void run() {
                    // Cleared before the batch so failures reported during it can schedule the
                    // next run.
                    retryTask = null;
                    synchronized (retryQuests) {
                        // Entries are re-queued but not removed; they leave the map on success or
                        // when the retry limit is reached.
                        for (String url : retryQuests.keySet()) {
                            downQueue.addDownResQuest(retryQuests.get(url));
                        }
                    }

                    downQueue.start();
                }
            };

            // Runs on the work thread after 5000 ms.
            Helper.runOnWorkThread(retryTask, 5000);
        }
    }
}
