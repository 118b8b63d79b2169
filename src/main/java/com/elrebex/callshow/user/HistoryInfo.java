/*
 * Serializable holder for a list of history strings, which UserCache saves to and reads from
 * ACache as one object.
 */
package com.elrebex.callshow.user;

import java.io.Serializable;
import java.util.List;

public class HistoryInfo implements Serializable
{
	private List<String> mHistoryList;

	public List<String> getHistoryList()
	{
		return mHistoryList;
	}

	public void setHistoryList(List<String> historyList)
	{
		mHistoryList = historyList;
	}
}
