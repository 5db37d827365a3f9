/*
 * Singleton network engine that fetches the list of splash campaigns, stores it, and picks one to
 * show. requestSplashInfo sends the request. A response with ret 0 and a non-empty list is saved
 * to the JCE cache under "cache_splash", and then every entry's image is downloaded with Glide and
 * written as a PNG whose file name is a hash of its URL. getSplashInfo lazily reads the saved
 * response, selects one eligible entry, and pairs it with its image path, keeping that pair in
 * memory once found. Because selection requires the image file to exist, a campaign can only
 * appear on a launch that happens after its image has been saved.
 */
package com.tencent.appstore.splash;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.localres.LocalApkManager;
import com.tencent.basemodule.network.BaseNetworkEngine;
import com.tencent.basemodule.network.cache.JceCacheManager;
import com.tencent.basemodule.utils.FileUtil;
import com.tencent.basemodule.utils.HandlerUtil;
import com.tencent.basemodule.utils.HashUtil;
import com.tencent.basemodule.utils.LogUtil;
import com.tencent.protocol.jce.GetOemOpenScreenListRequest;
import com.tencent.protocol.jce.GetOemOpenScreenListResponse;
import com.tencent.protocol.jce.OpenScreenInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class SplashManager extends BaseNetworkEngine {

    private static final String TAG_SPLASH = "SplashManager";

    /**
     * In-memory pair of the chosen info and its local image path. It is assigned only in
     * loadCachedSplash and never reset here, so a response saved later is not picked up while this
     * instance lives.
     */
    private Pair<OpenScreenInfo, String> cachedSplash = null;

    /**
     * The instance is created when this holder class is first used, normally through getInstance.
     */
    public static class SingletonHolder {
        public static SplashManager instance = new SplashManager();
    }

    private SplashManager() {
    }

    public static SplashManager getInstance() {
        return SplashManager.SingletonHolder.instance;
    }

    /**
     * Leaves cachedSplash null when nothing qualifies, the image URL is empty or its file is not
     * saved yet, so the next getSplashInfo reads the disk cache again.
     */
    private void loadCachedSplash() {
        OpenScreenInfo openScreenInfo = loadCachedInfo();
        if(openScreenInfo == null || TextUtils.isEmpty(openScreenInfo.activityImg)){
            return;
        }
        String filePath = buildFilePath(openScreenInfo.activityImg);
        if (!new File(filePath).exists()) {
            return;
        }
        cachedSplash = new Pair<>(openScreenInfo, filePath);
    }

    /**
     * Returns the in-memory pair, or tries to build it from disk. The result can be null, which
     * LogoActivity treats as "no splash".
     */
    public Pair<OpenScreenInfo, String> getSplashInfo(){
        if(cachedSplash == null){
            loadCachedSplash();
        }
        return cachedSplash;
    }

    public void requestSplashInfo() {
        LogUtil.d(TAG_SPLASH, ">> requestSplashInfo");
        GetOemOpenScreenListRequest request = new GetOemOpenScreenListRequest();
        request.reserve = "";
        send(request);
    }

    @Override
    protected void onRequestSuccessed(int cmd, JceStruct request, JceStruct response) {
        if (response == null || !(response instanceof GetOemOpenScreenListResponse)) {
            LogUtil.d(TAG_SPLASH, ">> onRequestSuccessed response is null or bad instance");
            return;
        }
        GetOemOpenScreenListResponse openScreenListResponse = (GetOemOpenScreenListResponse) response;
        // A bad ret or an empty list returns before cacheResponse, so the previously saved
        // response stays eligible.
        if (openScreenListResponse.ret != 0 || openScreenListResponse.activityList == null || openScreenListResponse.activityList.size() <= 0) {
            LogUtil.d(TAG_SPLASH, ">> onRequestSuccessed response is bad ret = " + openScreenListResponse.ret + " ertMsg = " + openScreenListResponse.retMsg);
            return;
        }
        LogUtil.d(TAG_SPLASH, ">> onRequestSuccessed ok");
        cacheResponse(openScreenListResponse);
    }

    @Override
    protected void onRequestFailed(int cmd, int errorCode, JceStruct request, JceStruct response) {
        LogUtil.d(TAG_SPLASH, ">> onRequestFailed errorCode = " + errorCode);
    }

    private void cacheResponse(final GetOemOpenScreenListResponse openScreenListResponse) {
        LogUtil.d(TAG_SPLASH, ">> cacheData");
        if (openScreenListResponse == null) {
            return;
        }
        // Saved under the fixed key that loadCachedResponse reads. The image downloads below are
        // started only after this save.
        JceCacheManager.getInstance().save("cache_splash", openScreenListResponse);
        if (openScreenListResponse.activityList != null && openScreenListResponse.activityList.size() > 0) {
            // Glide's into() has to be called on the main thread, so the download loop is posted
            // to the main handler.
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    cacheSplashBitmaps(openScreenListResponse.activityList);
                }
            });
        }
    }

    private GetOemOpenScreenListResponse loadCachedResponse() {
        JceStruct struct = JceCacheManager.getInstance().load("cache_splash", GetOemOpenScreenListResponse.class);
        if (struct != null && struct instanceof GetOemOpenScreenListResponse) {
            return (GetOemOpenScreenListResponse) struct;
        }
        return null;
    }

    private OpenScreenInfo loadCachedInfo(){
        OpenScreenInfo openScreenInfo = null;
        GetOemOpenScreenListResponse cacheData = loadCachedResponse();
        if(cacheData != null){
            openScreenInfo = selectValidInfo(cacheData);
        }
        return openScreenInfo;
    }

    /**
     * Eligible entries are those inside their time window whose package is not installed. Only the
     * entries tied at the highest priority are kept. For example, priorities 2, 5, 5, 3 give [2],
     * then [5a] after the list is cleared, then [5a, 5b]; the 3 is ignored. One of the tied
     * entries is then picked uniformly at random, here with a 1/2 chance each. The method returns
     * null when nothing is eligible.
     */
    private OpenScreenInfo selectValidInfo(GetOemOpenScreenListResponse cacheData) {
        ArrayList<OpenScreenInfo> openScreenInfoArrayList = cacheData.activityList;
        ArrayList<OpenScreenInfo> availableInfoList = new ArrayList<>();
        OpenScreenInfo highestPriorityInfo = null;
        if(openScreenInfoArrayList != null && openScreenInfoArrayList.size() > 0){
            for (OpenScreenInfo info : openScreenInfoArrayList) {
                if (isInTimeWindow(info) && !isPackageInstalled(info)) {
                    if (availableInfoList.size() == 0) {
                        highestPriorityInfo = info;
                        availableInfoList.add(info);
                    } else {
                        if (info.priority > highestPriorityInfo.priority) {
                            highestPriorityInfo = info;
                            availableInfoList.clear();
                            availableInfoList.add(info);
                        } else if (info.priority == highestPriorityInfo.priority) {
                            availableInfoList.add(info);
                        }
                    }
                }
            }
        }
        OpenScreenInfo result = null;
        if (availableInfoList.size() > 0) {
            int availableSplashCount = availableInfoList.size();
            LogUtil.d(TAG_SPLASH, "满足条件的闪屏" + availableSplashCount + "个");
            Random random = new Random();
            int selected = random.nextInt(availableSplashCount);
            LogUtil.d(TAG_SPLASH, "选中闪屏第" + (selected + 1) + "个 名字：" + availableInfoList.get(selected).activityName);
            result = availableInfoList.get(selected);
        }
        return result;
    }

    private boolean isInTimeWindow(OpenScreenInfo info) {
        if (info == null) {
            return false;
        }
        boolean result = false;
        long svrTime = Global.getSvrCurrentTime();
        // Both bounds are strict, so an entry whose startTime or endTime equals the server time is
        // excluded.
        if (info.startTime < svrTime && info.endTime > svrTime) {
            result = true;
        }
        return result;
    }

    private boolean isPackageInstalled(OpenScreenInfo info) {
        // An entry with no package name counts as not installed, so it remains eligible.
        if (info != null && !TextUtils.isEmpty(info.packageName)) {
            return LocalApkManager.getInstance().isInstalled(info.packageName);
        }
        return false;
    }

    private void cacheSplashBitmaps(final ArrayList<OpenScreenInfo> activityList) {
        LogUtil.d(TAG_SPLASH, ">> cacheSplashBmp");
        if (activityList == null || activityList.size() <= 0) {
            return;
        }
        // Each non-empty URL is loaded on its own. Only loads that deliver a bitmap reach
        // saveBitmap; entries whose load fails have no file, and loadCachedSplash then skips them.
        for (OpenScreenInfo splash : activityList) {
            final String imageUrl = splash.activityImg;
            if (TextUtils.isEmpty(imageUrl)) {
                continue;
            }
            Glide.with(Global.getApp()).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (bitmap != null) {
                        saveBitmap(bitmap, imageUrl);
                    }
                }
            });
        }
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality argument of 100 has no effect.
     * If the write throws an IOException, the target path is deleted so that loadCachedSplash's
     * exists() check does not accept a partial file.
     */
    private void saveBitmap(Bitmap bmp, String imgUrl){
        try {
            String filePath = buildFilePath(imgUrl);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            if (!TextUtils.isEmpty(filePath)) {
                FileUtil.writeToFile(bos, filePath);
                if(bos != null){
                    bos.close();
                }
            }
        } catch (IOException e) {
            LogUtil.d(TAG_SPLASH, ">> saveBitmap failed " + e);
            new File(buildFilePath(imgUrl)).delete();
        }
    }

    /**
     * The same URL always maps to the same file. This is what lets saveBitmap and loadCachedSplash
     * agree on the path, and a repeated download of one URL writes to the same file.
     */
    private String buildFilePath(String imgUrl){
        return FileUtil.getSplashImageDir() + File.separator + buildFileName(imgUrl);
    }

    private String buildFileName(String imgUrl){
        return HashUtil.hash(imgUrl);
    }
}
