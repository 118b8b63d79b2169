/*
 * Lazily created singleton that loads template pages and holds the state of one template-making
 * session. Screens fill a fixed-size list of photo slots, where null means empty and positions
 * match the template's assets, plus text items keyed by idx. submitMakeTask turns both lists into
 * JSON parameters and starts the make request, and queryMakeProgress polls it. Both requests share
 * MakeProgressListener, which maps each server status to one MakeTaskListener call. The session
 * lives in shared fields, so every screen sees the same template, slots and texts until reset.
 */
package com.elrebex.callshow.manager;

import android.graphics.Point;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.model.TemplateModel;
import com.elrebex.callshow.model.TemplateVideoModel;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.response.TemplateResponse;
import com.elrebex.callshow.util.DensityUtils;
import com.elrebex.callshow.util.Lg;
import com.elrebex.callshow.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板管理：模板列表分页加载，以及一次模板制作的会话（模板、照片槽位、编辑信息、文字）和制作任务。
 * 一个会话从 reset、prepare、setTemplate 开始，照片槽位为 null 表示尚未填入照片。
 */
public class TemplateManager
{
    private final String TAG = getClass().getName();

    /**
     * 每页请求的模板个数
     */
    public static final int NUMBER_PER_PAGE = 6;

    /**
     * 制作进度的状态
     */
    public static final int MAKE_STATE_QUEUED = 0;
    public static final int MAKE_STATE_MAKING = 1;
    public static final int MAKE_STATE_FINISHED = 2;
    /**
     * A status other than 0, 1 or 2 is handled like -1, as a failure.
     */
    public static final int MAKE_STATE_FAILED = -1;

    private static TemplateManager mInstance;

    // 当前制作的模板
    private TemplateModel mTemplate = null;
    // 照片槽位，下标与模板 assets 的下标一致
    private List<AssetEditInfo> mAssetEditInfoList = new ArrayList<>();
    // 可替换文字
    private List<TextItem> mTextItemList = new ArrayList<>();

    public interface TemplateListCallback
    {
        void onTemplatesLoaded(List<TemplateModel> templateModels);

        void onTemplatesLoadFailed(String errorMessage);
    }

    /**
     * The progressId from a queued or making callback is the one that queryMakeProgress takes.
     * Every failure path reports progressId 0 and a null model.
     */
    public interface MakeTaskListener
    {
        void onMakeQueued(long progressId, String id, long total, long deadline);

        void onMakeProgress(long progressId, String id, int progress);

        void onMakeFinished(long progressId, String id, boolean success, MaterialModel model);
    }

    /**
     * 一个照片槽位的图片和它在编辑框中的位移、旋转、缩放
     */
    public static class AssetEditInfo
    {
        public String imagePath;
        public int translateX;
        public int translateY;
        public int rotation;
        /**
         * A slot that is never edited is sent with scale 1 and zero offsets and rotation.
         */
        public float scale = 1.0f;

        public AssetEditInfo(String imagePath)
        {
            this.imagePath = imagePath;
        }
    }

    /**
     * 一段可替换文字，previewPath 是这段文字在模板中的预览图
     */
    public static class TextItem
    {
        public int idx;
        public String text;
        public String previewPath;
    }

    /**
     * 服务器返回的制作进度：排队中带总数和预计完成时间，制作中带百分比，完成时带制作好的视频
     */
    public static class MakeProgress
    {
        public int status;
        public long progressId;
        public long total;
        public long deadline;
        public int progress;
        public TemplateVideoModel video;
    }

    public static TemplateManager getInstance()
    {
        if (mInstance == null)
        {
            synchronized (TemplateManager.class)
            {
                if (mInstance == null)
                {
                    mInstance = new TemplateManager();
                }
            }
        }
        return mInstance;
    }

    private TemplateManager()
    {
    }

    /**
     * 加载某个分类第 pageNumber 页的模板。成功时回调的列表不为 null。
     */
    public void loadTemplates(long categoryId, int pageNumber, TemplateListCallback callback)
    {
        Api.getInstance().getTemplateList(categoryId, pageNumber, NUMBER_PER_PAGE).subscribe(new ApiListener<TemplateResponse>()
        {
            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                if (callback != null)
                {
                    callback.onTemplatesLoadFailed(e.getMessage());
                }
            }

            @Override
            public void onNext(TemplateResponse response)
            {
                if (callback == null)
                {
                    return;
                }

                if (response != null && response.isSucceed())
                {
                    List<TemplateModel> templates = response.getData();
                    // A successful response with no data counts as an empty page, not a failure.
                    callback.onTemplatesLoaded(templates != null ? templates : new ArrayList<TemplateModel>());
                }
                else
                {
                    callback.onTemplatesLoadFailed(response == null ? "Unknown" : response.message);
                }
            }
        });
    }

    /**
     * 清空当前会话
     */
    public void reset()
    {
        // reset clears the lists in place, so any list previously returned by the getters empties
        // too. prepare instead swaps in new lists and leaves old references untouched.
        mTemplate = null;
        mAssetEditInfoList.clear();
        mTextItemList.clear();
    }

    /**
     * 为新的会话准备空的槽位和文字列表
     */
    public void prepare()
    {
        // prepare leaves mTemplate as it is, which is why a session starts with reset and then
        // setTemplate.
        mAssetEditInfoList = new ArrayList<>();
        mTextItemList = new ArrayList<>();
    }

    public void setTemplate(TemplateModel template)
    {
        mTemplate = template;
    }

    public TemplateModel getCurrentTemplate()
    {
        return mTemplate;
    }

    /**
     * 槽位个数等于模板需要的照片数，已填的槽位保留
     */
    public void setAssetCount(int count)
    {
        // Growing pads with null (empty) slots, and shrinking drops slots from the end, so filled
        // slots below count keep their photos. Example: slots [A, null, B] with count 2 become [A,
        // null].
        while (mAssetEditInfoList.size() < count)
        {
            mAssetEditInfoList.add(null);
        }
        while (mAssetEditInfoList.size() > count)
        {
            mAssetEditInfoList.remove(mAssetEditInfoList.size() - 1);
        }
    }

    /**
     * 第一个空槽位的下标，全部填满时为 -1
     */
    public int getSelectedIndex()
    {
        // Example: slots [A, null, null] give 1, and an empty or full list gives -1.
        for (int i = 0; i < mAssetEditInfoList.size(); i++)
        {
            if (mAssetEditInfoList.get(i) == null)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * 把照片放进第一个空槽位，没有空槽位或路径为空时返回 false
     */
    public boolean addAsset(String path)
    {
        int index = getSelectedIndex();
        // index < 0 covers both a full list and a list that setAssetCount never sized.
        if (TextUtils.isEmpty(path) || index < 0)
        {
            return false;
        }

        // A newly added photo starts with default edits: no offset, no rotation and scale 1.
        mAssetEditInfoList.set(index, new AssetEditInfo(path));
        return true;
    }

    /**
     * 清空槽位，槽位个数不变
     */
    public void removeAsset(int index)
    {
        if (index >= 0 && index < mAssetEditInfoList.size())
        {
            // Setting null instead of removing keeps later slots at their positions, which must
            // line up with the template's assets.
            mAssetEditInfoList.set(index, null);
        }
    }

    public AssetEditInfo getAssetEditInfo(int index)
    {
        if (index >= 0 && index < mAssetEditInfoList.size())
        {
            return mAssetEditInfoList.get(index);
        }
        return null;
    }

    public List<AssetEditInfo> getAssetEditInfoList()
    {
        // Returns the live list, so changes a caller makes through it are what submitMakeTask
        // sends.
        return mAssetEditInfoList;
    }

    public void updateAssetEditInfo(int index, String path, int translateX, int translateY, int rotation, float scale)
    {
        if (index < 0 || index >= mAssetEditInfoList.size() || TextUtils.isEmpty(path))
        {
            return;
        }

        AssetEditInfo editInfo = mAssetEditInfoList.get(index);
        // Editing an empty slot fills it, so this method can also place a photo at a chosen index.
        if (editInfo == null)
        {
            editInfo = new AssetEditInfo(path);
            mAssetEditInfoList.set(index, editInfo);
        }
        editInfo.imagePath = path;
        editInfo.translateX = translateX;
        editInfo.translateY = translateY;
        editInfo.rotation = rotation;
        editInfo.scale = scale;
    }

    /**
     * 按 idx 记录一段文字，相同 idx 的文字被替换
     */
    public void setTextParam(int idx, String text, String previewPath)
    {
        TextItem textItem = null;
        // Searching by idx keeps at most one item per idx. A new idx is appended, so list order is
        // the order in which idx values were first set.
        for (TextItem item : mTextItemList)
        {
            if (item.idx == idx)
            {
                textItem = item;
                break;
            }
        }

        if (textItem == null)
        {
            textItem = new TextItem();
            textItem.idx = idx;
            mTextItemList.add(textItem);
        }
        textItem.text = text;
        textItem.previewPath = previewPath;
    }

    public List<TextItem> getTextItemList()
    {
        return mTextItemList;
    }

    /**
     * 修改列表中第 index 段文字
     */
    public void updateText(int index, String text)
    {
        // index is a position in the list, not a TextItem's idx. The two differ unless items were
        // added in idx order starting at 0.
        if (index >= 0 && index < mTextItemList.size())
        {
            mTextItemList.get(index).text = text;
        }
    }

    /**
     * 素材宽高等比缩放到屏幕编辑区内的大小，编辑区为屏幕宽度左右各留 20dp、高度上下共留 280dp
     */
    public Point getEditSize(int width, int height)
    {
        if (width <= 0 || height <= 0)
        {
            // Sizes of zero or less give 0x0 instead of dividing by zero.
            return new Point(0, 0);
        }

        // Example: with an area of 960x1500 px, a 720x1280 asset scales by min(960/720, 1500/1280)
        // = min(1.333, 1.172) = 1.172 to 844x1500. Taking the smaller ratio keeps the whole asset
        // inside the area, and small assets are scaled up.
        int areaWidth = ScreenUtil.getRawScreenWidth() - DensityUtils.dpToPx(40);
        int areaHeight = ScreenUtil.getRawScreenHeight() - DensityUtils.dpToPx(280);
        float scale = Math.min(areaWidth * 1.0f / width, areaHeight * 1.0f / height);
        return new Point(Math.round(width * scale), Math.round(height * scale));
    }

    /**
     * 提交制作：模板id、各槽位照片和它们的编辑信息、文字
     */
    public void submitMakeTask(String taskId, MakeTaskListener listener)
    {
        // With no template, the listener gets an immediate failure with progressId 0, and no
        // request is made.
        if (mTemplate == null)
        {
            if (listener != null)
            {
                listener.onMakeFinished(0, taskId, false, null);
            }
            return;
        }

        TemplateModel.TemplateConfigBean config = mTemplate.getConfig();
        List<String> photoPaths = new ArrayList<>();
        List<Map<String, Object>> assetParams = new ArrayList<>();
        for (int i = 0; i < mAssetEditInfoList.size(); i++)
        {
            AssetEditInfo editInfo = mAssetEditInfoList.get(i);
            // Empty slots are skipped, so photoPaths can be shorter than the slot list. Each
            // param's index keeps its original slot position despite the gaps.
            if (editInfo == null)
            {
                continue;
            }
            photoPaths.add(editInfo.imagePath);

            Map<String, Object> param = new HashMap<>();
            param.put("index", i);
            // The asset id is added only when the config has an asset at that position. Otherwise
            // the param carries only the index and the edit values.
            if (config != null && config.assets != null && i < config.assets.size())
            {
                param.put("id", config.assets.get(i).id);
            }
            param.put("translateX", editInfo.translateX);
            param.put("translateY", editInfo.translateY);
            param.put("rotation", editInfo.rotation);
            param.put("scale", editInfo.scale);
            assetParams.add(param);
        }

        List<Map<String, Object>> textParams = new ArrayList<>();
        for (TextItem textItem : mTextItemList)
        {
            Map<String, Object> param = new HashMap<>();
            // Only idx and text are sent, and previewPath is left out.
            param.put("idx", textItem.idx);
            param.put("text", textItem.text);
            textParams.add(param);
        }

        // Photo paths go as a list. The slot and text params are serialized by fastjson into JSON
        // array strings, with one object per filled slot or text item.
        Api.getInstance().makeTemplateVideo(mTemplate.templateId, taskId, photoPaths, JSON.toJSONString(assetParams), JSON.toJSONString(textParams))
                .subscribe(new MakeProgressListener(taskId, listener));
    }

    /**
     * 查询制作进度，结果按状态回调 listener
     */
    public void queryMakeProgress(String taskId, long progressId, long total, MakeTaskListener listener)
    {
        // Each call returns one status. Polling again with the progressId from the last callback
        // is up to the listener's owner.
        Api.getInstance().getMakeProgress(taskId, progressId, total).subscribe(new MakeProgressListener(taskId, listener));
    }

    /**
     * A non-static inner class, so it can use TAG. Each request gets its own instance, which
     * carries the taskId into every callback.
     */
    class MakeProgressListener extends ApiListener<BaseResponse<MakeProgress>>
    {
        private String taskId;
        private MakeTaskListener listener;

        MakeProgressListener(String taskId, MakeTaskListener listener)
        {
            this.taskId = taskId;
            this.listener = listener;
        }

        @Override
        public void onError(Throwable e)
        {
            super.onError(e);
            if (listener != null)
            {
                listener.onMakeFinished(0, taskId, false, null);
            }
        }

        @Override
        public void onNext(BaseResponse<MakeProgress> response)
        {
            if (listener == null)
            {
                return;
            }

            // A null response, a failed response and a success without data all end as a failure.
            MakeProgress progress = (response != null && response.isSucceed()) ? response.getData() : null;
            if (progress == null)
            {
                Lg.e(TAG, "make task " + taskId + " failed: " + (response == null ? "Unknown" : response.getMessage()));
                listener.onMakeFinished(0, taskId, false, null);
                return;
            }

            switch (progress.status)
            {
                case MAKE_STATE_QUEUED:
                    listener.onMakeQueued(progress.progressId, taskId, progress.total, progress.deadline);
                    break;
                case MAKE_STATE_MAKING:
                    listener.onMakeProgress(progress.progressId, taskId, progress.progress);
                    break;
                case MAKE_STATE_FINISHED:
                    // FINISHED counts as success only when the video is present. The model is
                    // built by toMaterialInfo.
                    listener.onMakeFinished(progress.progressId, taskId, progress.video != null,
                            progress.video != null ? progress.video.toMaterialInfo() : null);
                    break;
                default:
                    listener.onMakeFinished(progress.progressId, taskId, false, null);
                    break;
            }
        }
    }
}
