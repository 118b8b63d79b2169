/*
 * Holds a user's drink and walk reminder settings as short values, keyed by user id.
 */
package com.elrebex.callshow.model;

public class UserRemindInfo implements IModel
{
    //用户id
    public long userId;

    //喝水提醒
    public short drinkRemind;

    //走路提醒
    public short walkRemind;

    @Override
    public int getModelType()
    {
        return 0;
    }
}
