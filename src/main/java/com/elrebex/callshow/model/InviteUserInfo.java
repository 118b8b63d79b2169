/*
 * Holds one invite record: a user profile that exists from construction, its creation time as text
 * and as a timestamp, and the coins earned.
 */
package com.elrebex.callshow.model;

public class InviteUserInfo implements IModel
{
    //用户信息
    public UserInfo user = new UserInfo();

    //创建时间
    public String createdTime;

    //创建时间
    public long createdTimeStamp;

    //获得的金币数
    public int coin;

    @Override
    public int getModelType()
    {
        return 0;
    }
}
