/*
 * Describes a template and lazily turns its raw configJson text into a typed TemplateConfigBean of
 * paths, assets and text parameters. getConfig parses with fastjson once and caches the result in
 * a private field, so later calls return that same object. A parse failure is printed and leaves
 * an empty or partly filled bean rather than throwing.
 */
package com.elrebex.callshow.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class TemplateModel implements IModel {
    public static class TemplateConfigBean implements Serializable {
        public String inputJsonPath;
        public List<TemplateAssetBean> assets;
        public String dataJsonPath;
        public List<TemplateTextBean> textParam;
        public String configJsonPath;
    }

    public static class TemplateAssetBean implements Serializable {
        public int w;
        public int h;
        public String u;
        public String id;
        public boolean face;
        public String thumbImgUrl;
        public String p;
        public String bgImgUrl;
    }

    public static class TemplateTextBean implements Serializable {
        public String bgImgUrl;
        public String text;
        public int idx;
    }

    public long templateId;
    public String introduce;
    public String configJson;
    public String templateName;
    public String showImageUrl;
    public String previewVideoUrl;

    private TemplateConfigBean config = null;

    public TemplateConfigBean getConfig() {
        // A cached bean wins. With nothing cached and configJson null or empty, the result is
        // null, so callers must handle null.
        if (config != null || TextUtils.isEmpty(configJson)) {
            return config;
        }

        try {
            // The bean is created and cached before parsing. If parseObject throws, later calls
            // still get this same empty bean and never try again.
            config = new TemplateConfigBean();
            JSONObject jsonObject = JSON.parseObject(configJson);
            if (jsonObject != null) {
                config.configJsonPath = jsonObject.getString("configJsonPath");
                config.dataJsonPath = jsonObject.getString("dataJsonPath");
                config.inputJsonPath = jsonObject.getString("inputJsonPath");

                JSONArray assetArray = jsonObject.getJSONArray("assets");
                // The array is turned back into text and parsed again into typed beans. A missing
                // key leaves the list null, not empty.
                if (assetArray != null && !TextUtils.isEmpty(assetArray.toJSONString())) {
                    config.assets = JSON.parseArray(assetArray.toJSONString(), TemplateAssetBean.class);
                }

                JSONArray textArray = jsonObject.getJSONArray("textParam");
                if (textArray != null && !TextUtils.isEmpty(textArray.toJSONString())) {
                    config.textParam = JSON.parseArray(textArray.toJSONString(), TemplateTextBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    public int getModelType() {
        return 0;
    }
}
