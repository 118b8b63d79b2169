/*
 * Holds today's step count alongside a separate overall counted step total.
 */
package com.elrebex.callshow.model;

public class StepModel implements IModel
{
    //当天步数
    public int todayStep;

    //统计步数
    public int step;

    @Override
    public int getModelType()
    {
        return 0;
    }
}
