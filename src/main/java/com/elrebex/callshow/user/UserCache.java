/*
 * Holds the signed-in user's session state in one lazily created, process-wide instance. The
 * constructor rebuilds a minimal UserInfo (id and token) from preferences saved at last login, so
 * login checks work before a full profile is saved. Most queries (token, login, id, VIP) read the
 * user through getUserInfo. Search history goes to a disk cache under the app files directory,
 * while coin info is kept only in memory. clearUserInfo drops the user and the stored login
 * preferences.
 */
package com.elrebex.callshow.user;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.elrebex.callshow.BaseApplication;
import com.elrebex.callshow.db.PreferenceHelper;
import com.elrebex.callshow.model.UserCoinInfo;
import com.elrebex.callshow.model.UserInfo;
import com.elrebex.callshow.util.ACache;

import rx.Subscription;

public class UserCache
{
	//单例
	private static volatile UserCache mInstance;

	//缓存
	private ACache mCache;

	private LruCache<String, Object> mLruCache;

	//1M 字节数
	private static int BYTES_PER_MB = 1024 * 1024;

	private static final String HISTORY_INFO = "historyInfo";

	private static final String USER_RECENT_TAG = "recentTagInfo";

	//用户
	private UserInfo mUserInfo;

	//用户数据订阅
	private Subscription mUserSubscription;

	//用户金币
	private UserCoinInfo mUserCoinInfo;

	private UserCache()
	{
		mCache = ACache.get(BaseApplication.getDefaultApplication().getFilesDir());
		// The bound is 5 * 1048576 = 5242880 in LruCache's own size units.
		mLruCache = new LruCache<>(BYTES_PER_MB * 5);

		long userId = PreferenceHelper.getLong("PREF_LAST_LOGIN_USER_ID", 0);
		String token = PreferenceHelper.getString("PREF_LAST_LOGIN_USER_TOKEN", "");

		Log.i("PREF_UserCache", "userId: " + String.valueOf(userId) + ", hasToken: " + !TextUtils.isEmpty(token));

		// Both a positive id and a non-empty token are required. With id 0 or an empty token,
		// mUserInfo stays null and isUserLogin reports false.
		if (userId > 0 && !TextUtils.isEmpty(token))
		{
			mUserInfo = new UserInfo();
			mUserInfo.setId(userId);
			mUserInfo.setAppToken(token);
		}
	}

	/**
	 * 单例模式
	 */
	public static UserCache getInstance()
	{
		// Double-checked locking: the volatile field lets other threads see the finished instance,
		// and the inner check stops two threads that pass the first check from building two
		// instances.
		if (mInstance == null)
		{
			synchronized (UserCache.class)
			{
				if (mInstance == null)
				{
					mInstance = new UserCache();
				}
			}
		}

		return mInstance;
	}

	/**
	 * 获取用户token key
	 */
	public String getToken()
	{
		UserInfo userInfo = getUserInfo();
		String token = null;
		if (userInfo != null)
		{
			token = userInfo.getAppToken();
		}
		// The method never returns null. When there is no user or the token is null, it returns an
		// empty string.
		if (token == null)
		{
			token = "";
		}
		return token;
	}

	/**
	 * 缓存saveUserInfo
	 */
	public void saveUserInfo(UserInfo userInfo)
	{
		// Kept in memory only. The login preferences that the constructor reads are not written
		// here.
		mUserInfo = userInfo;
	}

	/**
	 * 获取在线用户信息
	 */
	public UserInfo getUserInfo()
	{
		if (mUserInfo != null)
		{
			Log.i("UserCache", "userId: " + mUserInfo.getId());
		}
		else
		{
			Log.i("UserCache", "empty");
		}
		return mUserInfo;
	}

	/**
	 * 缓存用户金币，福利页面请求到后保存
	 */
	public void saveUserCoinInfo(UserCoinInfo userCoinInfo)
	{
		mUserCoinInfo = userCoinInfo;
	}

	/**
	 * 获取用户金币
	 */
	public UserCoinInfo getUserCoinInfo()
	{
		return mUserCoinInfo;
	}

	/**
	 * 用户昵称
	 */
	public String getUserName()
	{
		if (mUserInfo == null)
		{
			return null;
		}

		return mUserInfo.getName();
	}

	/**
	 * 清除所有用户缓存记载
	 */
	public void clearUserInfo()
	{
		Log.i("UserCache", "clearUserInfo");
		mUserInfo = null;
		// With these keys removed, a newly constructed instance starts with no user.
		PreferenceHelper.remove("PREF_LAST_LOGIN_USER_ID");
		PreferenceHelper.remove("PREF_LAST_LOGIN_USER_TOKEN");
		PreferenceHelper.remove("PREF_IS_VIP");
	}

	/**
	 * save历史搜索
	 */
	public void saveHistoryInfo(HistoryInfo historyInfo)
	{
		// Stored under one fixed key, so each save replaces the previous history.
		mCache.put(HISTORY_INFO, historyInfo);
	}

	/**
	 * 获取历史搜索
	 */
	public HistoryInfo getHistoryInfo()
	{
		return (HistoryInfo) mCache.getAsObject(HISTORY_INFO);
	}

	/**
	 * 是否登录
	 */
	public boolean isUserLogin()
	{
		// A user whose token is null or empty counts as logged out.
		return getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getAppToken());
	}

	/**
	 * 返回userId
	 */
	public long getUserId()
	{
		// 0 stands for no user, which matches the constructor treating non-positive ids as absent.
		return getUserInfo() != null ? getUserInfo().getId() : 0;
	}

	/**
	 * 判断是否为当前用户
	 */
	public boolean isCurrentLoginUser(UserInfo userInfo)
	{
		if (userInfo == null)
		{
			return false;
		}

		UserInfo currentUserInfo = getUserInfo();

		if (currentUserInfo == null)
		{
			return false;
		}

		// Compares ids only, so two UserInfo objects with the same id match even if their other
		// fields differ.
		return userInfo.getId() == currentUserInfo.getId();
	}

	/**
	 * return是否VIP用户
	 */
	public boolean isVip()
	{
		UserInfo userInfo = getUserInfo();
		// Only a value of exactly 1 counts as VIP.
		return (userInfo != null && userInfo.getIsVip() == 1);
	}

	public boolean isSVip()
	{
		UserInfo userInfo = getUserInfo();
		return (userInfo != null && userInfo.isSVip());
	}

	public boolean isVipMaterialUnlock()
	{
		// True when the user is neither SVIP nor VIP, which includes the case where no user is
		// loaded.
		return !isSVip() && !isVip();
	}

	/**
	 * 刷新用户信息
	 */
	public void updateUserInfo()
	{
		PreferenceHelper.getLong("PREF_LAST_LOGIN_USER_ID", 0);
	}

	/**
	 * 清理资源
	 */
	public void clear()
	{
		// Only an active subscription is unsubscribed, so an already-unsubscribed one is left
		// alone.
		if (mUserSubscription != null && !mUserSubscription.isUnsubscribed())
		{
			mUserSubscription.unsubscribe();
		}
	}
}
