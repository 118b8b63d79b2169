/*
 * Declares the app's server endpoints as a Retrofit interface. They cover visitor login, material
 * categories, paged and searched material lists, hot tags, share links, collections, feedback,
 * welfare tasks and coins, reminders, invites, and template video making. Every method except
 * downLoadFile returns an rx Observable, so no request is sent until a caller subscribes, and each
 * new subscription sends it again. downLoadFile returns a plain Call instead, which the caller
 * must execute or enqueue. Template making takes two calls: makeTemplateVideo submits the job with
 * its taskId in the body, and getMakeProgress asks for the progress of that same taskId.
 */
package com.elrebex.callshow.api;

import com.elrebex.callshow.manager.TemplateManager;
import com.elrebex.callshow.model.CategoryModel;
import com.elrebex.callshow.model.HotTagModel;
import com.elrebex.callshow.model.InviteUserInfo;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.model.StatusModel;
import com.elrebex.callshow.model.UserCoinInfo;
import com.elrebex.callshow.model.UserInfo;
import com.elrebex.callshow.model.UserRemindInfo;
import com.elrebex.callshow.model.WelfareTaskInfoModel;
import com.elrebex.callshow.model.WelfareTaskProgressModel;
import com.elrebex.callshow.model.WelfareTaskStateModel;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.response.JuhePhoneQueryResponse;
import com.elrebex.callshow.response.MaterialResponse;
import com.elrebex.callshow.response.TemplateResponse;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.SkipCallbackExecutor;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {
    /**
     * These are the test and production hosts. Nothing in this interface chooses between them, so
     * the relative paths below go to whichever base URL the Retrofit instance is built with.
     */
    String DEBUG_URL = "https://api-test.service.example";
    String RELEASE_URL = "https://api.service.example";

    /**
     * This is a separate host for the phone-number lookup. queryPhoneWithJuhe reaches it only
     * through a Retrofit instance built on this base URL; on either host above, the same relative
     * path would be sent to that host instead. Its key and tel travel in the query string of the
     * POST.
     */
    String JUHE_QUERY_PHONE_URL = "https://op.juhe.cn";

    /**
     * 访客登录接口
     */
    @POST("/user/visitorLogin")
    Observable<BaseResponse<UserInfo>> visitorLogin(@Query("ua") String ua, @Query("platform") String platform);

    /**
     * Unlike the material, collection, invite and template lists, this takes no page or size and
     * returns the whole category list inside a single BaseResponse.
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
     * The body is streamed, and the callbacks run on OkHttp's thread, which writes it to disk.
     * @param url
     * @return
     */
    @GET
    @Streaming
    @SkipCallbackExecutor
    Call<ResponseBody> downLoadFile(@Url String url);

    /**
     * 福利任务信息列表
     */
    @GET("/welfare/getTaskList")
    Observable<BaseResponse<List<WelfareTaskInfoModel>>> requestWelfareTaskInfos();

    /**
     * 用户金币
     */
    @GET("/welfare/getUserCoin")
    Observable<BaseResponse<UserCoinInfo>> requestUserCoinInfo();

    /**
     * 完成任务
     * @param type 任务类型
     * @param index 任务序号
     * @param isDouble 是否双倍金币
     */
    @POST("/welfare/completeTask")
    Observable<BaseResponse<WelfareTaskStateModel>> completeWelfareTask(@Query("type") int type, @Query("index") int index, @Query("isDouble") boolean isDouble);

    /**
     * 各任务的进度
     */
    @GET("/welfare/getTaskProgress")
    Observable<BaseResponse<WelfareTaskProgressModel>> requestWelfareTaskProgress();

    /**
     * 任务当前能否完成，不能完成时 extra 为可以再次完成的时间
     */
    @GET("/welfare/checkTaskStatus")
    Observable<BaseResponse<StatusModel>> checkTaskStatus(@Query("type") int type);

    /**
     * 用户消息提醒设置
     */
    @GET("/welfare/getRemindInfo")
    Observable<BaseResponse<UserRemindInfo>> requestUserRemindInfo();

    /**
     * 修改消息提醒
     * @param type 4: 走路提醒, 5: 喝水提醒
     * @param remind 1: 开, 0: 关
     */
    @POST("/welfare/updateRemind")
    Observable<BaseResponse<UserRemindInfo>> updateUserRemind(@Query("type") int type, @Query("remind") short remind);

    /**
     * 邀请的好友
     */
    @GET("/welfare/getInviteList")
    Observable<MaterialResponse<InviteUserInfo>> getInviteUserList(@Query("page") int page, @Query("size") int size);

    /**
     * 分类下的模板列表
     * @param categoryId
     * @param page 第几页
     * @param size 每页的个数
     */
    @GET("/template/getTemplateList")
    Observable<TemplateResponse> getTemplateList(@Query("categoryId") long categoryId, @Query("page") int page, @Query("size") int size);

    /**
     * 提交模板制作：templateId、taskId、照片 photo0、photo1… 及其编辑参数 assetParams、文字 textParams
     */
    @POST("/template/makeVideo")
    Observable<BaseResponse<TemplateManager.MakeProgress>> makeTemplateVideo(@Body RequestBody body);

    /**
     * 查询模板制作进度
     */
    @GET("/template/getMakeProgress")
    Observable<BaseResponse<TemplateManager.MakeProgress>> getMakeProgress(@Query("taskId") String taskId, @Query("progressId") long progressId, @Query("total") long total);
}
