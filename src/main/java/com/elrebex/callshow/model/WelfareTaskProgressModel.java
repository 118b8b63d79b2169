/*
 * Maps a JSON object keyed by task numbers onto four named task states. Gson's SerializedName ties
 * keys "1", "2", "4" and "5" to the fields. Gson ignores unmatched keys by default, and a missing
 * key leaves its field null.
 */
package com.elrebex.callshow.model;

import com.google.gson.annotations.SerializedName;

public class WelfareTaskProgressModel implements IModel
{
    //普通任务 签到
    @SerializedName("1")
    public WelfareTaskStateModel signinState;

    //普通任务 观看视频
    @SerializedName("2")
    public WelfareTaskStateModel watchVideoState;

    //普通任务 完成每日运动任务
    @SerializedName("4")
    public WelfareTaskStateModel dailySportState;

    //普通任务 完成每日饮水任务
    @SerializedName("5")
    public WelfareTaskStateModel dailyDrinkState;

    @Override
    public int getModelType()
    {
        return 0;
    }
}
