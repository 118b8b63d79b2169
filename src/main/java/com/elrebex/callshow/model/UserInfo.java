/*
 * Profile of one user. Identity fields (id, name, sex, age, avatar) live in the inner UserBean
 * created by the constructor, and their accessors read and write through it. The outer class adds
 * the token, counts, VIP and SVIP state, credit and follow state. Derived views are getName, which
 * strips line breaks; getSexString, which maps the sex code to a label; and getTalentLevel, which
 * turns credit into a level from 0 to 3.
 */
package com.elrebex.callshow.model;

public class UserInfo implements IModel {
    public static final int PLACE_DIARY_DETAIL = 0;
    public static final int PLACE_DIARY_NORMAL = 1;

    public static final int STATUS_UNFOLLOW = 0;//未关注
    public static final int STATUS_FOLLOW = 1;//关注
    public static final int STATUS_MUTUAL_FOLLOW = 2;//互相关注
    public static final int STATUS_FANS = 3;//粉丝

    private UserBean user;
    private String appToken;
    private String source;
    private String email;
    private int likeNum;
    private int followNum;
    private int fansNum;
    private int isVip;
    private int isSvip;
    private String svipExpiretime;
    private int svipDay;
    private int credit;
    private int followStatus = -1;   //默认为-1,-1表示当前用户信息，不需要关注状态
    private String userMiddleImg;
    private String userSmallImg;
    private String userDesc;
    private int userInfoPlace = 1;//1表示日记的非详情页，0表示日记详情页
    private String updateDatetime;

    public UserInfo() {
        user = new UserBean();
        // isSvip starts at 0, so isSVip is false until setIsSvip(1) is called.
        isSvip = 0;
    }

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public String getUserImg() {
        return user.userImg;
    }

    public void setUserImg(String userImg) {
        this.user.userImg = userImg;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public long getId() {
        return user.userId;
    }

    public void setId(long id) {
        this.user.userId = id;
    }

    /**
     * A null name becomes "", and every newline is removed; for example, "Ann\nLee" gives
     * "AnnLee".
     */
    public String getName() {
        if (user.userName == null) {
            return "";
        } else {
            return user.userName.replaceAll("\n", "");
        }
    }

    public void setName(String name) {
        this.user.userName = name;
    }

    public int getSex() {
        return this.user.sex;
    }

    /**
     * Code 0 gives "男", 1 gives "女", and any other value, such as 2 or -1, gives "未知".
     */
    public String getSexString() {
        if (getSex() == 0) {
            return "男";
        } else if (getSex() == 1) {
            return "女";
        } else {
            return "未知";
        }
    }

    public void setSex(int sex) {
        this.user.sex = sex;
    }

    public int getAge() {
        return this.user.age;
    }

    public void setAge(int age) {
        this.user.age = age;
    }

    public String getDesc() {
        return userDesc;
    }

    public void setDesc(String desc) {
        this.userDesc = desc;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    /**
     * Returns the raw int; unlike isSvip, there is no boolean view of it.
     */
    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public String getUserMiddleImg() {
        return userMiddleImg;
    }

    public void setUserMiddleImg(String userMiddleImg) {
        this.userMiddleImg = userMiddleImg;
    }

    public String getUserSmallImg() {
        return userSmallImg;
    }

    public void setUserSmallImg(String userSmallImg) {
        this.userSmallImg = userSmallImg;
    }

    @Override
    public int getModelType() {
        // Returns 0, a value that no ModelType constant uses.
        return 0;
    }

    public int getUserInfoPlace() {
        return userInfoPlace;
    }

    public void setUserInfoPlace(int userInfoPlace) {
        this.userInfoPlace = userInfoPlace;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public void setIsSvip(int isSvip){
        this.isSvip = isSvip;
    }

    /**
     * Only the exact value 1 counts as SVIP; 2 or -1 give false.
     */
    public boolean isSVip(){
        return this.isSvip == 1;
    }

    /**
     * Thresholds are checked from the top down. Credit of 2000 or more gives 3, 1000 to 1999 gives
     * 2, 300 to 999 gives 1, and anything below 300, including negatives, gives 0; for example,
     * 1500 gives 2.
     */
    public int getTalentLevel() {
        if (credit >= 2000) {
            return 3;
        } else if (credit >= 1000) {
            return 2;
        } else if (credit >= 300) {
            return 1;
        }
        return 0;
    }

    public int getCredit(){
        return this.credit;
    }

    public void setCredit(int credit){
        this.credit = credit;
    }

    public String getSvipExpiretime() {
        return svipExpiretime;
    }

    public void setSvipExpiretime(String svipExpiretime) {
        this.svipExpiretime = svipExpiretime;
    }

    public int getSvipDay() {
        return svipDay;
    }

    public void setSvipDay(int svipDay) {
        this.svipDay = svipDay;
    }

    /**
     * Identity fields, reached only through UserInfo's accessors. As a non-static inner class,
     * each instance is tied to its enclosing UserInfo.
     */
    public class UserBean {
        private long userId;
        private int sex;
        private int age;
        private String userName;
        private String userImg;
        private String introduction;
    }
}
