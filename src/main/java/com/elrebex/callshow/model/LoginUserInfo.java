/*
 * Holds a login result: a user profile created up front and the token the login returned.
 */
package com.elrebex.callshow.model;

public class LoginUserInfo implements IModel
{
    //用户信息
    public UserInfo user = new UserInfo();

    //登录成功返回的token
    public String appToken;

    @Override
    public int getModelType()
    {
        return 0;
    }
}
