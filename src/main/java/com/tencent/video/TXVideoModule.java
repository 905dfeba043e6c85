/*
 * Exposes Weex JavaScript methods that set the UGC license, open the video picker, cut, record or
 * publish screens, or upload a video directly. edit, record and upload store the caller's
 * JSCallback, and edit and record also store music and save options, on the object returned by
 * SingletonCallBack.getInstance() rather than in the intent. Recording options from the JSON
 * argument are turned into intent extras, with defaults for every absent key. upload either hands
 * its parameters to a publish screen or runs a TXUGCPublish in-process and streams progress and
 * results back through the callback. The publisher is kept in a field so that canclePublish can
 * stop it.
 */
package com.tencent.video;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lib.common.SingletonCallBack;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.liteav.demo.videoediter.TCVideoCutActivity;
import com.tencent.liteav.demo.videoediter.TCVideoPickerActivity;
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivity;
import com.tencent.liteav.demo.videouploader.videopublish.TCVideoPublishActivity;
import com.tencent.liteav.demo.videouploader.videoupload.TXUGCPublish;
import com.tencent.liteav.demo.videouploader.videoupload.TXUGCPublishTypeDef;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCBase;

import java.io.File;

public class TXVideoModule extends WXSDKEngine.DestroyableModule {


    /**
     * This field is set only by the in-process upload path and stays null until then, which makes
     * canclePublish do nothing before any such upload.
     */
    private TXUGCPublish mTXugcPublish;

    /**
     * 秘钥信息设置
     * @param mJSONObject
     */
    @JSMethod
    public void setLicence(JSONObject mJSONObject) {
        // fastjson's getString gives null for an absent key, and such a null is passed on to
        // setLicence unchanged.
        String url = mJSONObject.getString("licenceURL");
        String key = mJSONObject.getString("key");
        TXUGCBase.getInstance().setLicence(mWXSDKInstance.getContext(), url, key);
    }

    /**
     * 视频编辑
     * @param mJSONObject
     * @param callBack
     */
    @JSMethod
    public void edit(JSONObject mJSONObject, JSCallback callBack) {
        // This stored callback replaces whatever callback an earlier edit, record or upload call
        // left on the shared object.
        SingletonCallBack.getInstance().setCallBack(callBack);
        String musicAddress= "";
        if (mJSONObject.containsKey("musicAddress")) {
            musicAddress = mJSONObject.getString("musicAddress");
        }
        SingletonCallBack.getInstance().musicAddress = musicAddress;

        //背景音乐通用设置
        Boolean showMusicOption= true;
        if (mJSONObject.containsKey("showMusicOption")) {
            showMusicOption = mJSONObject.getBoolean("showMusicOption");
        }
        SingletonCallBack.getInstance().showMusicOption = showMusicOption;


        Boolean saveAlert= true;
        if (mJSONObject.containsKey("saveAlert")) {
            saveAlert = mJSONObject.getBoolean("saveAlert");
        }
        SingletonCallBack.getInstance().saveAlert = saveAlert;

        String filePath = "";
        if (mJSONObject.containsKey("filePath")) {
            filePath = mJSONObject.getString("filePath");
        }
        Boolean isJoinRecord= false;
        if (mJSONObject.containsKey("edit")) {
            isJoinRecord = mJSONObject.getBoolean("edit");
        }
        // When no filePath is given the picker opens. Otherwise the cut screen opens with the
        // path, but only if the file exists. A missing file returns silently, without invoking the
        // callback.
        if(filePath.equals("")){
            Intent intent = new Intent(mWXSDKInstance.getContext(), TCVideoPickerActivity.class);
            mWXSDKInstance.getContext().startActivity(intent);
        }else {
            Intent intent = new Intent(mWXSDKInstance.getContext(), TCVideoCutActivity.class);
            File f = new File(filePath);
            if (!f.exists())
                return;
            intent.putExtra("key_video_editer_path", filePath);
            mWXSDKInstance.getContext().startActivity(intent);
        }

    }

    @JSMethod
    public void join(JSONObject mJSONObject, JSCallback callBack) {

    }

    @Override
    public void destroy() {

    }
    /**
     * 视频录制
     * @param mJSONObject
     * @param callBack
     */
    @JSMethod()
    public void record(JSONObject mJSONObject, JSCallback callBack) {
        SingletonCallBack.getInstance().setCallBack(callBack);
        String musicAddress= "";
        if (mJSONObject.containsKey("musicAddress")) {
            musicAddress = mJSONObject.getString("musicAddress");
        }
        SingletonCallBack.getInstance().musicAddress = musicAddress;

        //背景音乐通用设置
        Boolean showMusicOption= true;
        if (mJSONObject.containsKey("showMusicOption")) {
            showMusicOption = mJSONObject.getBoolean("showMusicOption");
        }
        SingletonCallBack.getInstance().showMusicOption = showMusicOption;


        Boolean saveAlert= true;
        if (mJSONObject.containsKey("saveAlert")) {
            saveAlert = mJSONObject.getBoolean("saveAlert");
        }
        SingletonCallBack.getInstance().saveAlert = saveAlert;

        // Defaults to true, so the record screen is told to go on to the editor unless "edit" is
        // false.
        boolean isJoinRecord= true;
        if (mJSONObject.containsKey("edit")) {
             isJoinRecord =mJSONObject.getBoolean("edit");
        }

        String quality ="";
         if (mJSONObject.containsKey("quality")) {
             quality =mJSONObject.getString("quality");
        }
        // Maps the ratio names to the codes sent to the record screen: 9_16 gives 0, 3_4 gives 1,
        // 1_1 gives 2, 16_9 gives 3 and 4_3 gives 4. An absent or unrecognised name keeps 1, the
        // same as 3_4.
        int aspectRatio = 1;
        if (mJSONObject.containsKey("ratio")) {
            String ratio = mJSONObject.getString("ratio");
            if(ratio.equals("VIDEO_ASPECT_RATIO_3_4")){
                aspectRatio = 1;
            }else  if(ratio.equals("VIDEO_ASPECT_RATIO_9_16")){
                aspectRatio = 0;
            }else  if(ratio.equals("VIDEO_ASPECT_RATIO_1_1")){
                aspectRatio = 2;
            }else  if(ratio.equals("VIDEO_ASPECT_RATIO_16_9")){
                aspectRatio = 3;
            }else  if(ratio.equals("VIDEO_ASPECT_RATIO_4_3")){
                aspectRatio = 4;
            }
        }
        // min and max are taken in seconds and multiplied by 1000 when put into the intent. The
        // defaults of 5 and 60 become 5000 and 60000 ms.
        int min=5;
        if (mJSONObject.containsKey("min")) {
            min =mJSONObject.getIntValue("min");
        }
        int max=60;
        if (mJSONObject.containsKey("max")) {
            max =mJSONObject.getIntValue("max");
        }
        // "standard", "medium" and "high" select the SDK presets LOW, MEDIUM and HIGH. Any other
        // value, including an absent key, gives -1, which later switches the intent to the custom
        // parameters.
        int recommendQuality =0;
        if(quality.equals("standard")){
            recommendQuality =TXRecordCommon.VIDEO_QUALITY_LOW;
        }else  if(quality.equals("medium")){
            recommendQuality =TXRecordCommon.VIDEO_QUALITY_MEDIUM;
        }else  if(quality.equals("high")){
            recommendQuality =TXRecordCommon.VIDEO_QUALITY_HIGH;
        }else{
            recommendQuality =-1;
        }
          // These defaults and any "custom" overrides reach the intent only when no preset quality
          // was chosen. For example, quality "high" together with a custom fps of 25 sends the
          // preset and drops the fps.
          int videoResolution=1;
          int bps=6500;
          int fps=30;
          int gop=3;
        //自定义录制设置
        if (mJSONObject.containsKey("custom")) {
            // Each of the four custom keys overrides its own default on its own, so an object that
            // holds only "fps" keeps resolution 1, bps 6500 and gop 3.
            JSONObject customJSONObject =mJSONObject.getJSONObject("custom");
            if (customJSONObject.containsKey("resolution")) {
            videoResolution = customJSONObject.getIntValue("resolution");
            }
            if (customJSONObject.containsKey("bps")) {
            bps = customJSONObject.getIntValue("bps");
            }
            if (customJSONObject.containsKey("fps")) {
                fps = customJSONObject.getIntValue("fps");
            }
            if (customJSONObject.containsKey("gop")) {
            gop = customJSONObject.getIntValue("gop");
            }
        }
        Intent intent = new Intent(mWXSDKInstance.getContext(), TCVideoRecordActivity.class);
        intent.putExtra("record_config_min_duration", min * 1000);
        intent.putExtra("record_config_max_duration", max * 1000);
        intent.putExtra("record_config_aspect_ratio", aspectRatio);
        intent.putExtra("record_config_go_editer", isJoinRecord);
        // Exactly one of the two groups is sent: the recommended-quality extra, or the resolution,
        // bit rate, fps and gop extras.
        if(recommendQuality!=-1)
        {
            intent.putExtra("record_config_recommend_quality", recommendQuality);
        }
        else
        {
            intent.putExtra("record_config_resolution", videoResolution);
            intent.putExtra("record_config_bite_rate",bps);
            intent.putExtra("record_config_fps", fps);
            intent.putExtra("record_config_gop", gop);
        }
        // Orientation 1 and touch focus are sent on every call, whatever the JSON holds.
        intent.putExtra("record_config_home_orientation", 1);
        intent.putExtra("record_config_touch_focus", true);
        mWXSDKInstance.getContext().startActivity(intent);

    }

    /**
     * 上传
     * @param mJSONObject
     * @param callBack
     */
    @JSMethod
    public void upload(JSONObject mJSONObject,JSCallback callBack) {
        SingletonCallBack.getInstance().setCallBack(callBack);
        // false, the default, opens the publish screen with the parameters. true uploads
        // in-process and reports to the callback instead.
        Boolean consoleLog= false;
        if (mJSONObject.containsKey("consoleLog")) {
            consoleLog = mJSONObject.getBoolean("consoleLog");
        }

        String fileName = "";
        if (mJSONObject.containsKey("fileName")) {
            fileName = mJSONObject.getString("fileName");
        }

        String userid = "customId";
        if (mJSONObject.containsKey("userid")) {
            userid = mJSONObject.getString("userid");
        }
        String signature = "";
        if (mJSONObject.containsKey("signature")) {
            signature = mJSONObject.getString("signature");
        }

        String coverPath = "";
        if (mJSONObject.containsKey("coverPath")) {
            coverPath = mJSONObject.getString("coverPath");
        }
        String videoPath = "";
        if (mJSONObject.containsKey("videoPath")) {
            videoPath = mJSONObject.getString("videoPath");
        }

        if(consoleLog==false)
        {
            Intent intent = new Intent(mWXSDKInstance.getContext(), TCVideoPublishActivity.class);
            intent.putExtra("coverpath", coverPath);
            intent.putExtra("key_video_editer_path", videoPath );
            intent.putExtra("CUSTOM_KEY", userid);
            intent.putExtra("SIGNATURE", signature);
            mWXSDKInstance.getContext().startActivity(intent);
        }
        else
        {
            // Each in-process upload creates a new publisher and overwrites the field, so
            // canclePublish reaches only the most recently started upload.
            mTXugcPublish = new TXUGCPublish(mWXSDKInstance.getContext(),userid);
            mTXugcPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                @Override
                public void onPublishProgress(long uploadBytes, long totalBytes) {
                     // Progress events carry type, uploadBytes and totalBytes; for example 512000
                     // of 1024000 bytes means half is sent. invokeAndKeepAlive lets the same
                     // callback fire for every event and for the final result.
                     JSONObject objectEvent = new JSONObject();
                    try {
                        objectEvent.put("type","onPublishProgress");
                        objectEvent.put("uploadBytes",uploadBytes);
                        objectEvent.put("totalBytes",totalBytes);
                        callBack.invokeAndKeepAlive(objectEvent);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                        // retCode 0 is success and sends the type, play URL, code, video id,
                        // message and cover URL.
                        if (result.retCode == 0) {
                            JSONObject objectEvent = new JSONObject();
                            try {
                                objectEvent.put("type","onPublishComplete");
                                    objectEvent.put("playUrl",result.videoURL);
                                objectEvent.put("code",result.retCode);
                                objectEvent.put("videoId",result.videoId);
                                objectEvent.put("msg",result.descMsg);
                                objectEvent.put("coverUrl",result.coverURL);
                                callBack.invokeAndKeepAlive(objectEvent);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            // Failures whose message names an unknown host or a refused connection
                            // send only msg. Other failures send code and msg. Neither error shape
                            // has a "type" field, which sets them apart from success and progress
                            // events.
                            if (result.descMsg.contains("java.net.UnknownHostException") || result.descMsg.contains("java.net.ConnectException")) {
                                JSONObject objectEvent = new JSONObject();
                                try {
                                    objectEvent.put("msg",result.descMsg);
                                    callBack.invokeAndKeepAlive(objectEvent);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }else{
                                    JSONObject objectEvent = new JSONObject();
                                    try {
                                        objectEvent.put("code",result.retCode);
                                        objectEvent.put("msg",result.descMsg);
                                        callBack.invokeAndKeepAlive(objectEvent);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                            }
                        }
                }
            });
            TXUGCPublishTypeDef.TXPublishParam publishParam = new TXUGCPublishTypeDef.TXPublishParam();
            publishParam.signature = signature;
            publishParam.videoPath = videoPath;     // 视频文件
            publishParam.coverPath = coverPath;        // 视频封面
            // An empty or absent fileName is replaced by a fixed default title.
            publishParam.fileName = TextUtils.isEmpty(fileName) ? "测试" : fileName; // 标题
            mTXugcPublish.publishVideo(publishParam);
        }
    }

    /**
     * Runs on the UI thread and does nothing when no in-process upload has been started.
     */
    @JSMethod(uiThread = true)
    public void canclePublish() {
        if (mTXugcPublish != null) {
            mTXugcPublish.canclePublish();
        }
    }
}
