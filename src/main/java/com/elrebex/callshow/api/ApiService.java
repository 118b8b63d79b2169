package com.elrebex.callshow.api;

import com.elrebex.callshow.model.CategoryModel;
import com.elrebex.callshow.model.HotTagModel;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.model.UserInfo;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.response.JuhePhoneQueryResponse;
import com.elrebex.callshow.response.MaterialResponse;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {
    /**
     * These base URLs have no path. Endpoint paths start with "/", which Retrofit resolves against
     * the host root.
     */
    String DEBUG_URL = "https://api-test.service.example";
    String RELEASE_URL = "https://api.service.example";

    /**
     * Host for the Juhe phone query. It is separate from the app's own API hosts.
     */
    String JUHE_QUERY_PHONE_URL = "https://op.juhe.cn";

    /**
     * 访客登录接口
     */
    @POST("/user/visitorLogin")
    Observable<BaseResponse<UserInfo>> visitorLogin(@Query("ua") String ua, @Query("platform") String platform);

    /**
     * Takes no parameters and returns the whole list in a BaseResponse, not a paged
     * MaterialResponse.
     */
    @GET("/material/getCategoryList")
    Observable<BaseResponse<List<CategoryModel>>> getCategoryList();

    /**
     *
     * @param categoryId
     * @param page 第几页
     * @param size 每页的个数
     * @return
     */
    @GET("/material/getMaterialList")
    Observable<MaterialResponse<MaterialModel>> getMaterialList(@Query("categoryId") long categoryId, @Query("page") int page, @Query("size") int size);


    /**
     * 关键词搜索来电秀接口
     *
     * @param key  关键字
     * @param page 第几页
     * @param size 每页个数
     */
    @GET("/material/searchMaterial")
    Observable<MaterialResponse<MaterialModel>> searchMaterial(@Query("key")String key, @Query("page")int page, @Query("size")int size);

    /**
     * 获取热门搜索关键词的接口
     */
    @GET("/material/getTagList")
    Observable<MaterialResponse<HotTagModel>> getHotSearchTags();

    /**
     * 聚合电话号码查询
     * @param tel 查询的号码
     * @param key 聚合key
     */
    @POST("/onebox/phone/query")
    Observable<JuhePhoneQueryResponse> queryPhoneWithJuhe(@Query("tel") String tel, @Query("key") String key);

    /**
     * 获取来电秀的分享网页
     * @param materialId
     * @return
     */
    @GET("/material/getShareUrl")
    Observable<BaseResponse<String>> getCallShowShareUrl(@Query("materialId") long materialId);

    /**
     * 获取来电秀的分享视频地址
     * @param materialId
     * @return
     */
    @GET("/material/getShareVideoUrl")
    Observable<BaseResponse<String>> getCallShowShareVideoUrl(@Query("materialId") long materialId);

    /**
     * 收藏&取消收藏
     * @param targetId 收藏目标的id
     * @param targetType 收藏目标的类型
     * @return
     */
    @POST("/collection/collect")
    Observable<BaseResponse<Integer>> collectCallShow(@Query("targetType") String targetType, @Query("targetId") long targetId);

    /**
     * 获取收藏的来电秀
     * @param targetType
     * @param page
     * @param size
     * @return
     */
    @GET("/collection/getUserCollectList")
    Observable<MaterialResponse<MaterialModel>> getUserCollectList(@Query("targetType") String targetType, @Query("page") int page, @Query("size") int size);

    /**
     * 来电秀是否被收藏
     */
    @GET("/collection/isCollect")
    Observable<BaseResponse<Boolean>> isCallShowCollected(@Query("targetType") String targetType, @Query("targetId") long targetId);


    /**
     * 意见反馈
     */
    @POST("/feedback/saveFeedback")
    Observable<ResponseBody> feedBack(@Body RequestBody body);

    /**
     * 直接下载文件
     * @param url
     * @return
     */
    @GET
    Call<ResponseBody> downLoadFile(@Url String url);
}
