/*
 * Carries a boolean status, a message and a long extra value, with no logic.
 */
package com.elrebex.callshow.model;

public class StatusModel implements IModel
{
    public boolean status;
    public String message;
    public long extra;

    @Override
    public int getModelType()
    {
        return 0;
    }
}
