/*
 * Holds one task's state: completion count, sign-in days as text, completed markers and the most
 * recent completion time.
 */
package com.elrebex.callshow.model;

import java.util.List;

public class WelfareTaskStateModel implements IModel
{
    //任务完成次数
    public int num;

    //任务进行中的签到天数
    public String signDate;

    //完成的任务标识
    public List<Integer> completeList;

    //最近任务完成时间
    public long startTimestamp;

    @Override
    public int getModelType()
    {
        return 0;
    }
}
