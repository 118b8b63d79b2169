/*
 * Holds the app's call-show settings and carries out setting a material as the call show. One
 * lazily created instance keeps the material being set, a display state, the authorize page class,
 * a global material id, and a map from material id to the contacts that get that material.
 * initialize reloads the id and the map from preferences. Every change to them writes them back
 * and updates DataCleanManager's list of folders not to delete. setAsCallShow runs
 * SetCallShowTask, which makes sure the video, audio, preview and JSON description files exist, in
 * that order, then sets the ringtone and records the target. It reports the outcome to
 * OnSetListener through progress updates, so setShowMaterial must be called first.
 */
package com.elrebex.callshow.manager;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrebex.callshow.BaseApplication;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.db.PreferenceHelper;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.util.FileUtil;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.util.PhoneUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class CallShowManager {
    public static final int SET_TARGET_NONE = -1; //不做任何设置
    public static final int SET_TARGET_ALL = 0;   //全部设置铃声和来电秀
    public static final int SET_TARGET_SPECIAL = 1;   //精准设置铃声和来电秀

    public static final int SET_OPTION_VIDEO_AND_AUDIO = 0;   //设置视频和音频
    public static final int SET_OPTION_ONLY_VIDEO = 1;   //只设置视频

    /**
     * Stored by setShowState and returned by getShowState; nothing else in this class acts on it.
     */
    public static enum eShowState {
        eNormal,
        ePreview,
    }

    /**
     * Log tag used in onProgressUpdate.
     */
    private final String TAG = getClass().getName();
    /**
     * Created on the first getInstance call; because getInstance is synchronized, concurrent first
     * calls share one instance.
     */
    private static CallShowManager mInstance;
    /**
     * The material setAsCallShow works on. It is cleared after each progress report, so it has to
     * be set again before the next call.
     */
    private MaterialModel mShowMaterial = null;
    private Class<?> mAuthorizeSource = null;
    /**
     * Keys are material ids as decimal strings, and values are the contacts who get that material.
     * setSpecialPublishInfo removes the new contacts from every other entry.
     */
    private Map<String, List<ContactManager.ContactInfo>> mSpecialPublishList = null;
    /**
     * -1 means no global material is set.
     */
    private long mAllPublishMaterialID = -1;
    private eShowState mState = eShowState.eNormal;

    private CallShowManager()
    {

    }

    public static synchronized CallShowManager getInstance() {
        if(mInstance == null) {
            mInstance = new CallShowManager();
        }
        return mInstance;
    }

    public void initialize() {
        mSpecialPublishList = new HashMap<>();
        String specialPublishInfoString = PreferenceHelper.getString("PREF_CALLSHOW_SPECIAL_PUBLISH_INFO", "");
        if (!TextUtils.isEmpty(specialPublishInfoString)) {
            // The stored JSON maps id strings to contact arrays. Each value is serialized again so
            // parseArray can turn it into typed ContactInfo objects.
            Map<String, Object> specialPublishInfoMap = (Map<String, Object>) JSON.parse(specialPublishInfoString);
            Iterator iterator = specialPublishInfoMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                mSpecialPublishList.put((String) entry.getKey(), JSONObject.parseArray(JSON.toJSONString(entry.getValue()), ContactManager.ContactInfo.class));
                //不删除的文件夹
                DataCleanManager.addPathToNotDelFolders((String) entry.getKey());
            }
        }

        // -1 is the default when nothing is stored, and only a real id is added to the folders not
        // to delete.
        mAllPublishMaterialID = PreferenceHelper.getLong("PREF_CALLSHOW_ALL_PUBLISH_INFO", -1);
        if (mAllPublishMaterialID != -1) {
            DataCleanManager.addPathToNotDelFolders(String.valueOf(mAllPublishMaterialID));
        }
    }

    public eShowState getShowState() {
        return mState;
    }

    public void setShowState(eShowState eState) {
        mState = eState;
    }

    public void setShowMaterial(MaterialModel model) {
        mShowMaterial = model;
    }

    //获取当前素材数据
    public final MaterialModel getShowMaterial() {
        return mShowMaterial;
    }

    /**
     * 来电秀权限申请页面
     * @param authorizeSource
     */
    public void setCallShowAuthorizeSource(Class<?> authorizeSource)
    {
        mAuthorizeSource = authorizeSource;
    }

    public Class<?> getCallShowAuthorizeSource()
    {
        return mAuthorizeSource;
    }

    /**
     * 设置精准来电秀信息
     * @param materialId
     * @param contactInfo
     */
    public void setSpecialPublishInfo(long materialId, List<ContactManager.ContactInfo> contactInfo) {
        // A null or empty list is ignored, so an existing entry cannot be cleared this way;
        // removeSpecialPublishInfo does that.
        if (contactInfo == null || contactInfo.isEmpty()) {
            return;
        }

        if (mSpecialPublishList == null) {
            mSpecialPublishList = new HashMap<>();
        }

        // Replaces any earlier contact list stored for this id.
        mSpecialPublishList.put(String.valueOf(materialId), contactInfo);
        //不删除目录
        DataCleanManager.addPathToNotDelFolders(String.valueOf(materialId));

        // Removes contacts equal to the new ones from every other entry, and drops entries that
        // end up empty. For example, {5:[A,B], 7:[B]} set with id 9 and [B] becomes {5:[A],
        // 9:[B]}, and folder 7 is no longer protected.
        Iterator<Map.Entry<String, List<ContactManager.ContactInfo>>> iterator = mSpecialPublishList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<ContactManager.ContactInfo>> entry = iterator.next();

            // 不是当前秀图
            if (!entry.getKey().equals(String.valueOf(materialId))) {

                // 从其他联系人列表中删除与当前相同的联系人数据
                entry.getValue().removeAll(contactInfo);

                // 删除空的联系人列表
                if (entry.getValue().isEmpty()) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the map is being iterated.
                    iterator.remove();
                    //删除不删除目录
                    DataCleanManager.removePathFromNotDelFolders(entry.getKey());
                }
            }
        }
        // The whole map is saved as JSON, in the form that initialize parses back.
        PreferenceHelper.putString("PREF_CALLSHOW_SPECIAL_PUBLISH_INFO", JSON.toJSONString(mSpecialPublishList));
    }

    /**
     * 获取精准来电秀信息
     * @param materialId
     * @return
     */
    public List<ContactManager.ContactInfo> getSpecialPublishInfo(long materialId) {
        if (mSpecialPublishList == null || !mSpecialPublishList.containsKey(String.valueOf(materialId))) {
            return null;
        }

        // Returns the stored list itself, so changes a caller makes to it affect the map but are
        // saved only by the next write.
        return mSpecialPublishList.get(String.valueOf(materialId));
    }

    /**
     * 删除精准来电秀中的素材设置数据
     * @param materialId
     */
    public void removeSpecialPublishInfo(long materialId) {
        if (mSpecialPublishList == null || !mSpecialPublishList.containsKey(String.valueOf(materialId))) {
            return;
        }

        mSpecialPublishList.remove(String.valueOf(materialId));
        //删除不删除目录
        DataCleanManager.removePathFromNotDelFolders(String.valueOf(materialId));

        PreferenceHelper.putString("PREF_CALLSHOW_SPECIAL_PUBLISH_INFO", JSON.toJSONString(mSpecialPublishList));
    }

    /**
     * 通过电话号码获取应该显示的特殊来电以秀
     * @param phoneNumber
     * @return 返回素材id
     */
    public long getSpecialMaterialID(String phoneNumber) {
        // Returns -1 for an empty number, an empty map or no match.
        if (TextUtils.isEmpty(phoneNumber)) {
            return -1;
        }

        if (mSpecialPublishList == null || mSpecialPublishList.isEmpty()) {
            return -1;
        }

        long materialId = -1;
        Iterator<Map.Entry<String, List<ContactManager.ContactInfo>>> iterator = mSpecialPublishList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<ContactManager.ContactInfo>> entry = iterator.next();
            for (ContactManager.ContactInfo contactInfo : entry.getValue()) {
                // Exact string comparison with no normalization, so "+86 138..." does not match
                // "138...". The first match found ends both loops.
                if (contactInfo.contactPhoneNumber.equals(phoneNumber)) {
                    materialId = Long.parseLong(entry.getKey());
                    break;
                }
            }

            if (materialId != -1) {
                break;
            }
        }
        return materialId;
    }


    /**
     * 设置全局来电秀素材，会删除已经设置的
     * @param materialId
     */
    public void setAllPublishMaterialID(long materialId) {
        // The previous id loses its protection before the new one gains it. With no previous id,
        // the value passed here is "-1".
        DataCleanManager.removePathFromNotDelFolders(String.valueOf(mAllPublishMaterialID));
        mAllPublishMaterialID = materialId;
        DataCleanManager.addPathToNotDelFolders(String.valueOf(mAllPublishMaterialID));
        PreferenceHelper.putLong("PREF_CALLSHOW_ALL_PUBLISH_INFO", mAllPublishMaterialID);
    }

    /**
     * 获取全局来电秀id
     * @return
     */
    public long getAllPublishMaterialID() {
        return mAllPublishMaterialID;
    }

    /**
     * 删除全局来电秀素材设置
     */
    public void removeAllPublishMaterialID() {
        DataCleanManager.removePathFromNotDelFolders(String.valueOf(mAllPublishMaterialID));
        mAllPublishMaterialID = -1;
        // Removing the key makes the next initialize fall back to -1.
        PreferenceHelper.remove("PREF_CALLSHOW_ALL_PUBLISH_INFO");
    }

    /**
     * 异步下载文件，并完成来电秀的铃声设置、来电秀设置
     * 铃声设置：1.直接设定文件 2.下载声音文件,并设定铃声位置
     * 视频设置：1.下载视频文件和.json描述文件,并完成来电秀设定 2.只设定视频设定直接设定本地路径
     * @param target
     * @param option
     */
    public void setAsCallShow(int target, int option, List<ContactManager.ContactInfo> contactInfoList, CallShowManager.OnSetListener setListener) {
        // Invalid arguments return without any callback; SET_TARGET_NONE (-1) is one such case.
        if (setListener == null || target < 0 || option < 0) {
            return;
        }

        MaterialModel model = getShowMaterial();
        if (model == null) {
            // A missing material is reported as a failure at once, on the calling thread.
            setListener.onSetResponse(null, false, "material is null");
            return;
        }

        new SetCallShowTask(target, option, contactInfoList, setListener).execute(model);
    }

    class SetCallShowTask extends AsyncTask<MaterialModel, Integer, Boolean> {
        private int target;
        private int option;
        private String videoPath;
        private String audioPath;
        private List<ContactManager.ContactInfo> contactList = null;
        private OnSetListener listener = null;

        public SetCallShowTask(int target, int option, List<ContactManager.ContactInfo> contactList, OnSetListener listener) {
            this.target = target;
            this.option = option;
            this.contactList = contactList;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(MaterialModel... materialModels) {
            final MaterialModel model = materialModels[0];
            if (model == null) {
                // Progress 0 makes onProgressUpdate report failure to the listener on the main
                // thread.
                publishProgress(0);
                return false;
            }

            // Both paths depend only on the material id, so files fetched for the same material
            // earlier are reused.
            videoPath = PathUtil.getMaterialVideoFile(model.getMaterialID());
            audioPath = PathUtil.getMaterialAudioFile(model.getMaterialID());

            // Each step receives the previous step's flag; once a flag is false, every later step
            // just passes false along. Video has to come before audio, because the audio may be
            // extracted from the video file.
            Observable.just(model).doOnSubscribe(new Action0() {
                @Override
                public void call() {

                }
            }).flatMap(new Func1<MaterialModel, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(MaterialModel model) {
                    return prepareVideo(model, videoPath);
                }
            }).flatMap(new Func1<Boolean, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(Boolean aBoolean) {
                    return aBoolean ? prepareAudio(model, videoPath, audioPath) : createBooleanObservable(false);
                }
            }).flatMap(new Func1<Boolean, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(Boolean aBoolean) {
                    String previewImage = PathUtil.getMaterialPreviewFile(model.getMaterialID());
                    return aBoolean ? preparePreviewImage(model, previewImage) : createBooleanObservable(false);
                }
            }).flatMap(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean aBoolean) {
                            String jsonDesc = PathUtil.getMaterialJsonFile(model.getMaterialID());
                            return aBoolean ? prepareJsonDesc(model, jsonDesc) : createBooleanObservable(false);
                        }
                    }).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // The ringtone and the record are only changed when every preparation
                            // step reported success.
                            if (aBoolean) {
                                setAudioAndRecordInfo(model);
                            }
                            publishProgress(aBoolean ? 1 : 0);
                        }
                    });

            // The listener learns the outcome from publishProgress inside the chain, not from this
            // return value.
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            Log.i(TAG, "onProgressUpdate: " + values[0]);
            if (listener != null) {
                // A value of 1 means success. The listener gets mShowMaterial, which is cleared
                // right after, so any later report would pass null.
                listener.onSetResponse(mShowMaterial, 1 == values[0], "");
            }
            mShowMaterial = null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

        }

        private void setAudioAndRecordInfo(MaterialModel model) {
            //设置音频
            if (option == SET_OPTION_VIDEO_AND_AUDIO) {
                // Splits on / or \ to take the last path segment as the ringtone name; for
                // example, "/x/y/a.mp3" gives "a.mp3".
                String[] array = audioPath.split("[/\\\\]");
                String audioFileName = array[array.length - 1];
                try {
                    PhoneUtil.setPhoneRing(BaseApplication.getDefaultApplication().getApplicationContext(), RingtoneManager.TYPE_RINGTONE, audioPath, audioFileName);
                } catch (Exception e) {
                    // A ringtone failure is only printed, so the setting is still recorded below.
                    e.printStackTrace();
                }
            }

            //记录设定信息
            if (target == SET_TARGET_ALL) {
                setAllPublishMaterialID(model.getMaterialID());
            } else if (SET_TARGET_SPECIAL == target && contactList != null) {
                setSpecialPublishInfo(model.getMaterialID(), contactList);
            }
        }
    }

    /**
     * 下载视频文件
     * @param videoPath
     */
    private Observable<Boolean> prepareVideo(MaterialModel model, String videoPath) {
        Observable<Boolean> result;
        //是否存在视频文件
        if (FileUtil.isFileExist(videoPath)) {
            //直接设定本地路径
            result = createBooleanObservable(true);
        } else {
            //下载视频文件
            result = Api.getInstance().downloadFile(model.getMaterialUrl(), videoPath);
        }
        return result;
    }

    /**
     * 准备音频
     * @param model
     * @param videoPath
     * @param audioPath
     */
    private Observable<Boolean> prepareAudio(final MaterialModel model, final String videoPath, final String audioPath) {
        Observable<Boolean> resultObservable = null;
        // 先检查本地音频文件是否存在
        if (FileUtil.isFileExist(audioPath)) {
            //直接设定本地路径
            resultObservable = createBooleanObservable(true);
        } else if(model.getMusicUrl() != null && !model.getMusicUrl().isEmpty()) {
            //下载音频文件
            resultObservable = Api.getInstance().downloadFile(model.getMusicUrl(), audioPath);
        } else {
            resultObservable = Observable.create(new Action1<Emitter<Boolean>>() {
                @Override
                public void call(Emitter<Boolean> booleanEmitter) {
                    //从视频文件获取音频文件
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        separateAudio(videoPath, audioPath);
                    }
                    // Success is judged by whether the audio file exists afterwards, because
                    // separateAudio returns nothing.
                    booleanEmitter.onNext(FileUtil.isFileExist(audioPath));
                }
            }, Emitter.BackpressureMode.NONE);
        }
        return resultObservable;
    }

    /**
     * 准备图片
     * @param model
     * @param previewPath
     */
    private Observable<Boolean> preparePreviewImage(MaterialModel model, String previewPath) {
        Observable<Boolean> resultObservable = null;
        if (FileUtil.isFileExist(previewPath)) {
            //直接设定本地路径
            resultObservable = createBooleanObservable(true);
        } else {
            //下载预览图片
            resultObservable = Api.getInstance().downloadFile(model.getPreviewImageUrl(), previewPath);
        }
        return resultObservable;
    }

    /**
     * 准备生成简介信息
     * @param model
     * @param descPath
     */
    private Observable<Boolean> prepareJsonDesc(MaterialModel model, String descPath) {
        // Writes {"desc": description}. Write errors are only printed and true is still returned,
        // so a failed write does not stop the ringtone step.
        JSONObject desc = new JSONObject();
        desc.put("desc", model.getDescription());

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(descPath);
            outputStream.write(desc.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return createBooleanObservable(true);
    }

    private Observable<Boolean> createBooleanObservable(final boolean result) {
        // Emits the given flag once when subscribed, without signalling completion.
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> booleanEmitter) {
                booleanEmitter.onNext(result);
            }
        }, Emitter.BackpressureMode.NONE);
    }

    private void separateAudio(String videoPath, String audioPath) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isFindAudio = false;
        MediaFormat mediaFormat = null;
        int trackCount = mediaExtractor.getTrackCount();
        int audioTrackIndex = -1;
        // The first track whose MIME type begins with "audio" is used, and all other tracks are
        // ignored.
        for (int i = 0; i < trackCount; ++i) {
            MediaFormat format = mediaExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio")) {
                audioTrackIndex = i;
                mediaFormat = mediaExtractor.getTrackFormat(i);
                isFindAudio = true;
                break;
            }
        }

        // 没有找到音轨，退出
        if (!isFindAudio) {
            mediaExtractor.release();
            return;
        }

        mediaExtractor.selectTrack(audioTrackIndex);
        try {
            // The output is an MPEG-4 container holding only the selected audio track.
            MediaMuxer mediaMuxer = new MediaMuxer(audioPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            int writeAudioIndex = mediaMuxer.addTrack(mediaFormat);
            mediaMuxer.start();
            // The buffer is sized from the track's KEY_MAX_INPUT_SIZE. If that key is missing, the
            // exception goes to the catch below and no samples are written.
            ByteBuffer byteBuffer = ByteBuffer.allocate(mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
            // This read only loads the first sample so its flags can be checked. The loop reads
            // again from the current position, so a first sample without the sync flag is still
            // written.
            mediaExtractor.readSampleData(byteBuffer, 0);

            // skip first I frame
            if (mediaExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                mediaExtractor.advance();
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            while (true) {
                int sampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
                // readSampleData returns a negative size at the end of the track.
                if (sampleSize < 0) {
                    break;
                }

                bufferInfo.size = sampleSize;
                bufferInfo.flags = mediaExtractor.getSampleFlags();
                bufferInfo.offset = 0;
                // Copying the sample timestamps keeps the original audio timing in the output.
                bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime();
                mediaMuxer.writeSampleData(writeAudioIndex, byteBuffer, bufferInfo);
                mediaExtractor.advance();
            }

            mediaMuxer.release();
            mediaExtractor.release();

        } catch (Exception e) {
            e.printStackTrace();
            mediaExtractor.release();
        }
    }

    /**
     * 来电秀设置回调接口
     */
    public interface OnSetListener {
        /**
         * message is "material is null" for the early failure and an empty string for the task's
         * result.
         */
        public void onSetResponse(MaterialModel model, boolean succeed, String message);
    }
}
