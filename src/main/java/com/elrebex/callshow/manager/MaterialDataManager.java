/*
 * Serves call-show materials page by page from four sources: server categories, server search
 * results, the user's collection list and folders on local storage. The three server sources share
 * one path. A getter answers from its in-memory cache when the page is already held; otherwise it
 * asks Api for NUMBER_PER_PAGE items, and handleMaterialResponse stores the page and calls the
 * callback. The caches are maps created on first use, and clearSearchDatas and clearCollectDatas
 * empty theirs. Local materials are read from disk on every call and are not cached.
 */
package com.elrebex.callshow.manager;

import android.text.TextUtils;

import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.response.MaterialResponse;
import com.elrebex.callshow.util.FileUtil;
import com.elrebex.callshow.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialDataManager {
    private final String TAG = this.getClass().getName();

    private static MaterialDataManager mInstance;

    /**
     * Creates the one shared instance on first use. The second null check inside the lock stops
     * two threads that both saw null from each building an instance.
     */
    public static MaterialDataManager getInstance() {
        if (mInstance == null) {
            synchronized (MaterialDataManager.class) {
                if (mInstance == null) {
                    mInstance = new MaterialDataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Page size passed to each Api call in this class.
     */
    public static final int NUMBER_PER_PAGE = 6;

    public static final int MATERIAL_USAGE_CATEGORY = 1;
    public static final int MATERIAL_USAGE_SEARCH = 2;
    public static final int MATERIAL_USAGE_COLLECT = 3;
    public static final int MATERIAL_USAGE_LOCAL = 4;

    /**
     * Category cache, keyed by the category id as a decimal string; for example, id 12 becomes
     * "12".
     */
    private Map<String, MaterialContent> mCategoryMaterialMap = null;
    /**
     * Search cache, keyed by the search keyword itself.
     */
    private Map<String, MaterialContent> mSearchMaterialMap = null;
    /**
     * The only key used in mCollectMaterialMap, since the collection list has no category or
     * keyword.
     */
    private final String COLLECT_MAP_KEY = "COLLECT_MAP_KEY";
    private Map<String, MaterialContent> mCollectMaterialMap = null;

    /**
     * Pages held for one key: pageDataList index i holds page i+1, and hasNextPage is the server
     * flag from the last page that was appended.
     */
    class MaterialContent {
        List<List<MaterialModel>> pageDataList = new ArrayList<>();
        boolean hasNextPage = false;
    }

    /**
     * Receives a page either at once, from cache or local disk, or later from the Api
     * subscription; onFailed gets the error or server message.
     */
    public interface MaterialDataCallback {
        void onPageDataArrived(List<MaterialModel> pageData);

        void onFailed(String message);
    }

    public MaterialDataManager() {
    }

    /**
     * Returns false only when pageNumber is below 1, and then neither the callback nor the network
     * is touched. Otherwise it returns true, whether the page came from cache or a request was
     * started. Example: with pages 1 and 2 cached for a category, page 2 is delivered at once from
     * index 1, while page 3 starts a request.
     */
    public boolean getCategoryDatas(long categoryId, int pageNumber, MaterialDataCallback callback) {
        //如果PageNumber不对，不走请求逻辑
        if (pageNumber < 1) {
            return false;
        }
        if (mCategoryMaterialMap == null) {
            mCategoryMaterialMap = new HashMap<>();
        }

        String key = String.valueOf(categoryId);
        // This size check decides a cache hit: page n counts as held only when at least n pages
        // are stored.
        if (mCategoryMaterialMap.containsKey(key) && pageNumber <= mCategoryMaterialMap.get(key).pageDataList.size()) {
            if (callback != null) {
                callback.onPageDataArrived(mCategoryMaterialMap.get(key).pageDataList.get(pageNumber - 1));
            }
        } else {
            //走网络请求拿数据
            Api.getInstance().getMaterialList(categoryId, pageNumber, NUMBER_PER_PAGE).subscribe(new ApiListener<MaterialResponse<MaterialModel>>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failed request stores nothing, so a later call for the same page asks the
                    // network again.
                    if (callback != null) {
                        callback.onFailed(e.getMessage());
                    }
                }

                @Override
                public void onNext(MaterialResponse<MaterialModel> response) {
                    handleMaterialResponse(response, mCategoryMaterialMap, key, pageNumber, callback);
                }
            });
        }

        return true;
    }

    /**
     * Returns the server flag stored with the last page appended for this category, or false when
     * the category has no cache yet.
     */
    public boolean hasNextPage(long categoryId, int pageNumber) {
        String key = String.valueOf(categoryId);
        MaterialContent materialContent = null;
        if (mCategoryMaterialMap != null && mCategoryMaterialMap.containsKey(key)) {
            materialContent = mCategoryMaterialMap.get(key);
        }
        return materialContent == null ? false : materialContent.hasNextPage;
    }

    /**
     * Same flow as getCategoryDatas, with the search keyword as cache key; results for different
     * keywords stay apart until clearSearchDatas.
     */
    public boolean getSearchDatas(String key, int pageNumber, MaterialDataCallback callback) {
        //如果PageNumber不对，不走请求逻辑
        if (pageNumber < 1) {
            return false;
        }
        if (mSearchMaterialMap == null) {
            mSearchMaterialMap = new HashMap<>();
        }

        if (mSearchMaterialMap.containsKey(key) && pageNumber <= mSearchMaterialMap.get(key).pageDataList.size()) {
            if (callback != null) {
                callback.onPageDataArrived(mSearchMaterialMap.get(key).pageDataList.get(pageNumber - 1));
            }
        } else {
            //走网络请求拿数据
            Api.getInstance().searchMaterial(key, pageNumber, NUMBER_PER_PAGE).subscribe(new ApiListener<MaterialResponse<MaterialModel>>() {
                @Override
                public void onNext(MaterialResponse<MaterialModel> response) {
                    handleMaterialResponse(response, mSearchMaterialMap, key, pageNumber, callback);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (callback != null) {
                        callback.onFailed(e.getMessage());
                    }
                }
            });
        }
        return true;
    }

    /**
     * Drops every cached search page, so later getSearchDatas calls fetch from the server.
     */
    public void clearSearchDatas() {
        if (mSearchMaterialMap != null) {
            mSearchMaterialMap.clear();
        }
    }

    /**
     * Same flow as getCategoryDatas for the user's collection list, cached under COLLECT_MAP_KEY.
     */
    public boolean getCollectDatas(int pageNumber, MaterialDataCallback callback) {
        //如果PageNumber不对，不走请求逻辑
        if (pageNumber < 1) {
            return false;
        }
        if (mCollectMaterialMap == null) {
            mCollectMaterialMap = new HashMap<>();
        }

        if (mCollectMaterialMap.containsKey(COLLECT_MAP_KEY) && pageNumber <= mCollectMaterialMap.get(COLLECT_MAP_KEY).pageDataList.size()) {
            if (callback != null) {
                callback.onPageDataArrived(mCollectMaterialMap.get(COLLECT_MAP_KEY).pageDataList.get(pageNumber - 1));
            }
        } else {
            //走网络请求拿数据
            Api.getInstance().getUserCollectList(pageNumber, NUMBER_PER_PAGE).subscribe(new ApiListener<MaterialResponse<MaterialModel>>() {
                @Override
                public void onNext(MaterialResponse<MaterialModel> response) {
                    handleMaterialResponse(response, mCollectMaterialMap, COLLECT_MAP_KEY, pageNumber, callback);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (callback != null) {
                        callback.onFailed(e.getMessage());
                    }
                }
            });
        }
        return true;
    }

    /**
     * Empties the collection cache so the next getCollectDatas call reloads it from the server.
     */
    public void clearCollectDatas() {
        if (mCollectMaterialMap != null) {
            mCollectMaterialMap.clear();
        }
    }

    /**
     * Delivers every local material as one page and always returns true. If the root path is empty,
     * is not a directory or cannot be listed, an empty list is delivered.
     */
    public boolean getLocalDatas(MaterialDataCallback callback) {
        //直接本地读取数据放到一页中
        List<MaterialModel> pageDatas = new ArrayList<>();
        String materialRootPath = PathUtil.getMaterialRoot();

        if (!TextUtils.isEmpty(materialRootPath)) {
            File container = new File(materialRootPath);
            if (container.isDirectory()) {
                MaterialModel materialModel = null;
                MaterialModel publishToAllContacts = null;
                // File does not specify the order of listFiles, so ordinary entries follow
                // whatever order the file system returns.
                File[] files = container.listFiles();
                // listFiles gives null when the folder cannot be listed, e.g. without the storage
                // permission; then the page is empty.
                for (int i = 0; files != null && i < files.length; i++) {
                    materialModel = materialByLocalFile(files[i]);
                    if (materialModel != null) {
                        // Ordering: each material with special publish info is inserted at the
                        // front, so several of them end up in reverse listing order. The material
                        // whose id equals the all-contacts publish id is held back and put in
                        // front of them after the loop. All others keep listing order. A material
                        // that passes both tests goes through this first branch.
                        if (CallShowManager.getInstance().getSpecialPublishInfo((materialModel.getMaterialID()))!=null
                                && !CallShowManager.getInstance().getSpecialPublishInfo((materialModel.getMaterialID())).isEmpty()){
                            //如果是特殊发布的来电秀，放到列表第一个
                            pageDatas.add(0, materialModel);
                        }else if (CallShowManager.getInstance().getAllPublishMaterialID() == materialModel.getMaterialID()){
                            publishToAllContacts = materialModel;
                        }else {
                            pageDatas.add(materialModel);
                        }
                    }
                }
                if (publishToAllContacts != null){
                    //如果有全局发布的来电秀，放到第一个，排在特殊发布的来电秀前面
                    pageDatas.add(0, publishToAllContacts);
                }
            }
        }
        if (callback != null) {
            callback.onPageDataArrived(pageDatas);
        }
        return true;
    }

    /***
     * 解析本地素材目录为materialModel
     * 目录名为materialID，目录下按 id.mp4 / id.aac / id.gif / id.json 读取视频、音乐、预览图和描述
     * 目录名不是数字或没有视频文件时返回null
     * 调用方：MaterialDataManager#getLocalDatas
     * */
    private MaterialModel materialByLocalFile(File localMaterialFile) {

        MaterialModel materialModel = null;
        // Anything that is not a directory, such as a loose file in the root, yields null.
        if (localMaterialFile.isDirectory()) {
            File[] array = localMaterialFile.listFiles();
            // An empty or unlistable folder yields null.
            if (array != null && array.length > 0) {
                materialModel = new MaterialModel();
                long materialId;
                try {
                    // A folder named "42" gives id 42; a name such as "abc" fails to parse and the
                    // folder is skipped.
                    materialId = Long.parseLong(localMaterialFile.getName());
                } catch (Exception ex) {
                    return null;
                }
                materialModel.setMaterialID(materialId);
                // Only files named exactly after the id match. In folder 42, 42.mp4 sets the video
                // path and 42.gif the preview; other names are ignored, and fields with no
                // matching file stay unset.
                for (File item : array) {
                    String name = item.getName();
                    if (name.equals(String.valueOf(materialId) + ".mp4")) {
                        materialModel.setMaterialUrl(item.getAbsolutePath());
                    } else if (name.equals(String.valueOf(materialId) + ".aac")) {
                        materialModel.setMusicUrl(item.getAbsolutePath());
                    } else if (name.equals(String.valueOf(materialId) + ".gif")) {
                        materialModel.setPreviewImageUrl(item.getAbsolutePath());
                    } else if (name.equals(String.valueOf(materialId) + ".json")) {
                        // 读取json数据，内容为详情
                        String jsonString = FileUtil.readStringFromFile(item);
                        // Text that fails to parse or lacks "desc" throws JSONException, which is
                        // caught, so the material is still returned without a description.
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String description = jsonObject.getString("desc");
                            materialModel.setDescription(description);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A folder without id.mp4 yields null, even when it has music or a preview.
                if (materialModel.getMaterialUrl() != null
                        && !materialModel.getMaterialUrl().isEmpty()) {
                    return materialModel;
                }
            }
        }
        return null;
    }

    /**
     * Shared result handler for the three server sources; map and key choose which cache receives
     * the page.
     */
    private void handleMaterialResponse(MaterialResponse<MaterialModel> response, Map<String, MaterialContent> map, String key
            , int pageNumber, MaterialDataCallback callback) {
        // The cache entry is created only on success, so a failed response leaves no empty
        // MaterialContent behind.
        if (response != null && response.isSucceed()) {
            MaterialContent content = null;
            if (!map.containsKey(key)) {
                content = new MaterialContent();
                map.put(key, content);
            } else {
                content = map.get(key);
            }

            List<MaterialModel> datas = response.getData();
            // A page beyond the stored count is appended, and only an append updates hasNextPage.
            // When pages are requested in order, page n lands at index n-1, which matches the
            // cache lookup.
            if (pageNumber > content.pageDataList.size()) {
                content.pageDataList.add(datas);
                content.hasNextPage = response.getPageInfo().isHasNextPage();
            } else {
                // A page that is already stored, e.g. asked for twice before the first answer,
                // is replaced by the new items so it never holds them twice.
                content.pageDataList.set(pageNumber - 1, datas);
            }
            if (callback != null) {
                // The callback gets the same list object that is cached, so changing it changes
                // the cached page.
                callback.onPageDataArrived(datas);
            }
        } else {
            if (callback != null) {
                // "Unknown" is used when the server returned no response object.
                callback.onFailed(response==null?"Unknown":response.getMessage());
            }
        }
    }
}
