/*
 * Holds a user's coin balance, the money amount it converts to, a version number, and created and
 * updated time strings.
 */
package com.elrebex.callshow.model;

public class UserCoinInfo implements IModel
{
    //用户id
    public long userId;

    //金币数量
    public int coin;

    //金币转换的钱数
    public float money;

    //版本号
    public int version;

    //创建时间
    public String createdTime;

    //更新时间
    public String updatedTime;

    @Override
    public int getModelType()
    {
        return 0;
    }
}
