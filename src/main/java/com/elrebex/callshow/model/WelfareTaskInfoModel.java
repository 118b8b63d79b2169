/*
 * Describes one welfare task: its id, its type, extra text and a list of coin steps.
 */
package com.elrebex.callshow.model;

import java.util.List;

public class WelfareTaskInfoModel implements IModel
{
    public int id; //任务ID
    public String extra; //额外信息

    public List<CoinBean> coinObject;

    public int type; //任务类型

    /**
     * A non-static inner class, so each CoinBean belongs to an enclosing instance. isBig starts at
     * 0.
     */
    public class CoinBean{
        public int coin; //金币
        public int schedule; //进度
        public int isBig = 0;
    }

    @Override
    public int getModelType() {
        return 0;
    }
}
