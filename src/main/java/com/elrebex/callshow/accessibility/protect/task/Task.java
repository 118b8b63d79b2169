/*
 * Holds one configured step list for driving another app's settings screens through the
 * accessibility node tree, and the intent that opens that screen. validate checks the ROM list,
 * the installed version of pkg_name and whether getIntent resolves, and records each result in
 * fields. initActions must run before any action method, because actions is filled only there. For
 * each step index, preAction sleeps, and doAction retries performAction against the current root.
 * performAction finds a node by label, scrolling a list if needed, picks a click target and clicks
 * it. For show and refresh steps it instead broadcasts overlay windows and blocks on a shared
 * monitor until a timeout or until clickNextStepBtn/actionNotify wakes it.
 */
package com.elrebex.callshow.accessibility.protect.task;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrebex.callshow.BaseApplication;
import com.elrebex.callshow.accessibility.protect.Helper;
import com.elrebex.callshow.accessibility.protect.rom.Rom;
import com.elrebex.callshow.manager.FixTaskService;
import com.elrebex.callshow.util.SystemUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The node cache mScrollerNode is transient and so is left out of serialization.
 */
public class Task implements Serializable
{
	private static final String TAG = "czc";
	/**
	 * Values of Action.perform that select a branch in performAction and the ROM helpers; any
	 * other value, including click_parent, goes down the generic click path.
	 */
	private static final String REFRESH = "refresh";
	private static final String CHECK = "check";
	private static final String BACK = "back";
	private static final String NOTHING = "nothing";
	private static final String SHOW = "show";
	
	public Task()
	{
	}

	/**
	 * Computes packageVer first because validateVersion reads it. A null rom list counts as a
	 * pass, and the version check is skipped only when both bounds are null. The three flags and
	 * march stay set on the instance after the call.
	 */
	public boolean validate(ArrayList<Rom> roms) 
	{
		packageVer = getPackageVer(pkg_name);
		
		romValidate = (rom!=null) 	? validateRom(roms) : true;
		if(romValidate && rom!=null)
		{
			Log.i(TAG, "validate rom: "+rom.toString());
		}
		// When either bound is set, validateVersion also requires the package to be installed, so
		// packageVer -1 fails here.
		verVAlidate = ((max_version ==null && min_version ==null)?true:validateVersion(packageVer));
		intentValidate = validateIntent(BaseApplication.getDefaultApplication().getPackageManager());
		march = romValidate && verVAlidate && intentValidate;
		
		return march;
	}
	
	/**
	 * Gives 1000 ms on vivo phones, for an index past the end, or for an empty sleep; otherwise
	 * sleep is parsed as an integer and a non-numeric value throws NumberFormatException.
	 */
	public int getActionSleepTime(int actionIndex)
	{
		int sleepTime = 1000;
		if(!SystemUtil.isVivoPhone() && actionIndex < actions.size() && !TextUtils.isEmpty(actions.get(actionIndex).sleep))
			sleepTime = Integer.parseInt(actions.get(actionIndex).sleep);
		return sleepTime;
	}
	
	// show和刷新时间之和
	private int getTimeMillions()
	{
		int totalTime = 0;
		for(Action action : actions)
		{
			if(SHOW.equals(action.perform) && !TextUtils.isEmpty(action.sleep))
				totalTime += Integer.parseInt(action.sleep);
			if(REFRESH.equals(action.perform) && !TextUtils.isEmpty(action.timeout))
				totalTime += Integer.parseInt(action.timeout);
		}
		
		return totalTime;
	}
	
	/**
	 * Blocks the calling thread for the step's delay; an interrupt is caught and printed, so the
	 * sleep ends early and the interrupt flag stays cleared.
	 */
	public void preAction(int actionIndex)
	{
		try 
		{
			int sleepTime = getActionSleepTime(actionIndex);
			Log.i(TAG, "Action sleep = "+sleepTime);
			Thread.sleep(sleepTime);
		} 
		catch (InterruptedException e1) 
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Returns Failure for an index past the end or a null root; otherwise it runs performAction up
	 * to three times, returning the first non-Failure result, and falls back to
	 * NodeUtil.getActionResult when attempts or the timeout run out.
	 */
	public TaskResult doAction(final int actionIndex, AccessibilityNodeInfo rootNode)
	{
		if(actionIndex>=actions.size()) return TaskResult.Failure;
		// Clearing the cache makes findNode look up the scroller again inside this root instead of
		// reusing a node from an earlier step's tree.
		mScrollerNode = null;//must clear scroller node
		Action action = actions.get(actionIndex);
		if(action==null || rootNode==null) 
			return TaskResult.Failure;
		
		Log.i(TAG, "Action = " + action.id);
		
		if(!TextUtils.isEmpty(action.class_))
		{
			// The counter is reset only when class_ is set; otherwise it keeps whatever
			// findNodeByClassTimes left in it. class_times "-2" gives 2, and a parse failure
			// leaves 1.
			findClassTimes = 1;
			if(action.class_times !=  null)
			{
				try
				{
					findClassTimes = Math.abs(Integer.parseInt(action.class_times));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		long tsBeginMillion = System.currentTimeMillis();
		int loopTimes = 0;
		
		while(true)
		{
			long tsMillions = System.currentTimeMillis();
			
			// Elapsed time is measured from before the first attempt, and the timeout string is
			// parsed on each pass.
			if(!TextUtils.isEmpty(action.timeout) && (tsMillions - tsBeginMillion) > Integer.parseInt(action.timeout))
			{
				Log.e(TAG, "out of time");
				break;
			}
			else if(loopTimes++>2)
			{
				Log.e(TAG, "have try 2 times");
				break;
			}
			
			TaskResult result = performAction(action, rootNode);
			
			Log.i("666666", "loopTimes: " + loopTimes + ", result: " + result);
			
			if(result != TaskResult.Failure)
				return result;
		}
		
		return NodeUtil.getActionResult(action);
	}
	
	// 执行具体动作
	private boolean mActionWaiting = false;
	/**
	 * Monitor shared by actionWait and actionNotify, so another thread calling clickNextStepBtn
	 * can end a blocking wait early.
	 */
	private Object mActionSyncObject = new Object();
	/**
	 * Set by clickNextStepBtn; the vivo refresh branch skips its wait when it is already true,
	 * then resets it.
	 */
	private boolean mHasClickNextBtn = false;
	/**
	 * The order of checks decides the result. The node lookup runs first. back and nothing return
	 * Skip whatever was found. The vivo branch then handles show and refresh, followed by refresh.
	 * Last comes the choice of click target: check first, then index, status, click or the target
	 * itself.
	 */
	private TaskResult performAction(Action action, AccessibilityNodeInfo sourceNode)
	{
		// 先找到节点
		AccessibilityNodeInfo targetNode = findNode(action, sourceNode, true);

		if(BACK.equals(action.perform))
		{
			// performGlobalAction needs API 16; below it Failure is returned so doAction retries.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) 
				FixTaskService.getInstance().performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
			else
				return TaskResult.Failure;
			
			return TaskResult.Skip;
		}
		else if(NOTHING.equals(action.perform))
		{
			return TaskResult.Skip;
		}

		Log.i("666666", "performAction");
		
		// On vivo a missing target node is Failure; show and refresh end here with Skip, and other
		// performs continue to the generic path.
		if(SystemUtil.isVivoPhone())
		{
			if(targetNode == null)
				return TaskResult.Failure;
			
			if(doActionVivo(action, targetNode))
				return TaskResult.Skip;
		}
		
		//用户不操作的情况
		if(REFRESH.equals(action.perform))
		{
			// The timeout is made absolute and used in ms; for example "8000" tells the slide-lock
			// window 8 seconds and waits up to 8000 ms. Without a timeout the step returns Skip at
			// once.
			if(!TextUtils.isEmpty(action.timeout))
			{
				int tmp = Math.abs(Integer.parseInt(action.timeout));
				if(action.id.equals("refresh_recent"))
				{
					showSlideLockWindow(tmp / 1000);
					actionWait(tmp);
					hideToastWindow();
					
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && FixTaskService.getInstance() != null) 
						FixTaskService.getInstance().performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
				}
				else
				{
					actionWait(tmp);
					hideToastWindow();
				}
			}
			return TaskResult.Skip;
		}
		
		AccessibilityNodeInfo clickTarget = null;
		//check相关的
		if(CHECK.equals(action.perform))
		{
			Log.i(TAG, "check");
			
			if(action.click != null && targetNode != null)
			{
				AccessibilityNodeInfo checkNode = findNodeByClassTimes(targetNode.getParent()==null ? targetNode:targetNode.getParent(), action.click);
				if(checkNode != null)
				{
					if(!NodeUtil.shouldPerformAction(action, checkNode))
					{
						return TaskResult.Finish;
					}
					clickTarget = NodeUtil.findClickNode(checkNode);
				}
			}
		}
		
		// The index branch replaces any target chosen by check and searches from the root, not the
		// label node; index must parse as an integer.
		if(action.index != null)
		{
			if(action.class_ != null)
			{
				AccessibilityNodeInfo tmpNode = NodeUtil.findNodeByClassName(sourceNode, action.class_);
				if(tmpNode != null)
				{
					if(action.click != null)
					{
						AccessibilityNodeInfo tmpInfo = NodeUtil.findNodeByClassNameAndIndex(tmpNode, action.click, Integer.parseInt(action.index));
						clickTarget = NodeUtil.findClickNode(tmpInfo);
					}
				}
			}
		}
		else if(action.status != null )
		{
			if(targetNode != null)
			{
				AccessibilityNodeInfo objectNode = targetNode;
				if(targetNode.getParent()!=null)
				{
					objectNode = targetNode.getParent();
				}
				objectNode = (objectNode == null ? targetNode:objectNode);
				AccessibilityNodeInfo statusNode = findNodeByClassTimes(objectNode, action.click);
				if(statusNode != null)
				{
					objectNode = statusNode;
				}

				if(objectNode != null)
				{
					if(!NodeUtil.shouldPerformAction(action, objectNode))
					{
						return TaskResult.Finish;
					}
					clickTarget = NodeUtil.findClickNode(objectNode);
				}
				else
				{
					Log.i(TAG, "找不到相关class的控件");
				}
			}
		}
		else if(action.click != null)
		{
			if(targetNode != null)
			{
				clickTarget = NodeUtil.findClickNode(findNodeByClassTimes(targetNode.getParent()==null ? targetNode:targetNode.getParent(), action.click));
			}
		}
		else
		{
			if(targetNode != null)
				clickTarget = targetNode;
		}
		
		// The label node goes in as sourceNode, so click can also click it when it differs from
		// clickTarget.
		return click(action, targetNode, clickTarget);
	}
	
	/**
	 * Scrollable container found by findNode, kept between its recursive calls and cleared at the
	 * start of each doAction.
	 */
	private transient AccessibilityNodeInfo mScrollerNode;
	
	/**
	 * Returns true only for show and refresh, which it handles fully; any other perform returns
	 * false and performAction continues.
	 */
	private boolean doActionVivo(Action action, final AccessibilityNodeInfo targetNode)
	{
		// show
		if(SHOW.equals(action.perform))
		{
			Log.i("666666", "perform: " + action.perform + ", label: " + action.label);
			
			// Default of 1 ms keeps the wait short; an explicit "0" would become wait(0), which
			// blocks until notified.
			int sleepMillions = 1;
			if(!TextUtils.isEmpty(action.sleep))
				sleepMillions = Math.abs(Integer.parseInt(action.sleep));
			
			if(targetNode != null)
			{
				Rect rect = new Rect();
				targetNode.getBoundsInScreen(rect);
				// The overlay is placed at the target's top edge and shown for the total of all
				// show and refresh times, in seconds.
				showClickWindow(rect.top, getTimeMillions() / 1000);
				
				// 等待点击下一步按钮
				Log.i(TAG, "休眠时间：" + sleepMillions);
				actionWait(sleepMillions);
				
				Log.i("666666", "actionWait count down");
			}
			
			return true;
		}
		// refresh
		else if(REFRESH.equals(action.perform))
		{
			int sleepMillions = 1;
			if(!TextUtils.isEmpty(action.timeout))
				sleepMillions = Math.abs(Integer.parseInt(action.timeout));
			
			if(action.id.equals("refresh_recent"))
			{
				showSlideLockWindow(sleepMillions / 1000);
				actionWait(sleepMillions);
				hideToastWindow();
				
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && FixTaskService.getInstance() != null) 
					FixTaskService.getInstance().performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
			}
			else
			{
				// 等待点击下一步按钮
				if(!mHasClickNextBtn)
				{
					Log.i(TAG, "等待时间：" + sleepMillions);
					actionWait(sleepMillions);
				}
				
				mHasClickNextBtn = false;
				hideToastWindow();
			}
			
			try {
				// Fixed 500 ms pause after the window is hidden, before the step reports Skip.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same contract as doActionVivo, except a non-empty alert takes precedence over perform: it
	 * shows the alert text with a countdown in seconds, waits up to timeout ms, hides the window
	 * and returns true.
	 */
	private boolean doActionMiui(Action action, final AccessibilityNodeInfo targetNode)
	{
		if(!TextUtils.isEmpty(action.alert))
		{
			int sleepMillions = 1;
			if(!TextUtils.isEmpty(action.timeout))
				sleepMillions = Math.abs(Integer.parseInt(action.timeout));
			
			showAlertWindow(action.alert, sleepMillions / 1000);
			
			Log.i(TAG, "等待时间：" + sleepMillions);
			actionWait(sleepMillions);
			hideToastWindow();
			return true;
		}
		
		// show
		if(SHOW.equals(action.perform))
		{
			int sleepMillions = 1;
			if(!TextUtils.isEmpty(action.sleep))
				sleepMillions = Math.abs(Integer.parseInt(action.sleep));
			
			Log.i(TAG, "休眠时间：" + sleepMillions);
			if(targetNode != null)
			{
				Rect rect = new Rect();
				targetNode.getBoundsInScreen(rect);
				showClickWindow(rect.top, getTimeMillions() / 1000);
				actionWait(sleepMillions);
			}
			
			return true;
		}
		// refresh
		else if(REFRESH.equals(action.perform))
		{
			int sleepMillions = 1;
			if(!TextUtils.isEmpty(action.timeout))
				sleepMillions = Math.abs(Integer.parseInt(action.timeout));
			
			Log.i(TAG, "等待时间：" + sleepMillions);
			if(action.id.equals("refresh_recent"))
			{
				showSlideLockWindow(sleepMillions / 1000);
				actionWait(sleepMillions);
				hideToastWindow();
				
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && FixTaskService.getInstance() != null) 
					FixTaskService.getInstance().performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
			}
			else
			{
				actionWait(sleepMillions);
				hideToastWindow();
			}
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * A null target defers to getActionResult and a rejected target gives Skip. Success comes when
	 * either the target click or the extra source-node click reports true; otherwise
	 * getActionResult decides.
	 */
	private TaskResult click(Action action, AccessibilityNodeInfo sourceNode, AccessibilityNodeInfo clickTarget)
	{
		if(clickTarget == null)
		{
			Log.e(TAG, "there is no clickTarget");
			return NodeUtil.getActionResult(action);
		}
		
		if(!NodeUtil.shouldPerformAction(action, clickTarget))
		{
			return TaskResult.Skip;
		}
		
		// click_parent swaps the target for its parent only when a parent exists.
		if(action.perform!=null && action.perform.equals("click_parent"))
		{
			AccessibilityNodeInfo parent = clickTarget.getParent();
			if(parent!=null)
				clickTarget = parent;
		}
		
		boolean clickResult = NodeUtil.clickNode(clickTarget);
		
		// Checked again after the click: when the node still qualifies, and the ROM property reads
		// V2.1 on an OPPO phone, the parent is clicked as well.
		if(NodeUtil.shouldPerformAction(action, clickTarget))
		{
			if(clickTarget.getParent() != null)
			{
				String vVersion = Helper.getPropertyByName("ro.build.version.opporom");
				if(vVersion.equals("V2.1") && SystemUtil.isOppoPhone())
					NodeUtil.clickNode(clickTarget.getParent());
			}
		}
		
		// 没有指定点击控件时，再点击源节点
		boolean sourceClickResult = false;
		// Reference comparison; the source node is clicked only when no click class was configured
		// and it is a different object from the target.
		if((action.click == null || action.click.isEmpty()) && sourceNode != clickTarget)
		{
			if(NodeUtil.shouldPerformAction(action, clickTarget))
			{
				sourceClickResult = NodeUtil.clickNode(sourceNode);
			}
		}
		
		if(clickResult || sourceClickResult)
		{
			Log.i(TAG, "clickResult=" + clickResult);
			return TaskResult.Success;
		}
		
		return NodeUtil.getActionResult(action);
	}
	
	/**
	 * Returns the label_start match in preference to the label match, or null. retry is true only
	 * on the outer call.
	 */
	private AccessibilityNodeInfo findNode(Action action, AccessibilityNodeInfo sourceNode, boolean retry)
	{
		AccessibilityNodeInfo labelStartNode = null;
		AccessibilityNodeInfo labelNode = null;
		if(action.class_ != null)
		{
			ArrayList<String> list = new ArrayList<String>();
			// Normalises class_ in place, so repeated calls are idempotent; for example
			// ["a.B","c.D"] with quotes becomes a.B,c.D and the list becomes a.B, c.D plus
			// RecyclerView.
			action.class_ = action.class_.replace("[", "").replace("]", "").replace("\"", "");
			if(action.class_.contains(","))
			{
				list.addAll(Arrays.asList(action.class_.split(",")));
			}
			else
			{
				list.add(action.class_);
			}
			list.add("android.support.v7.widget.RecyclerView");
			if(mScrollerNode == null)
				mScrollerNode = NodeUtil.findNodeByClassNameListAndTime(sourceNode, list, findClassTimes);
		}

		if(action.label_start != null)
		{
			labelStartNode = NodeUtil.findNodeByLabelStart(sourceNode, action.label_start);
		}
		if(action.label != null)
		{
			labelNode = NodeUtil.findNodeByLabelList(sourceNode, action.label);
		}

		// With no label match, it scrolls forward and searches again after 500 ms. The first call
		// recurses even if the scroll fails; later calls recurse only while scrolling succeeds,
		// which bounds the depth by the list length.
		if(labelStartNode==null && labelNode==null &&
			action.scroll!=null && mScrollerNode!=null)
		{
			// 首次查找时即使滚动失败也再找一次
			if(mScrollerNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) || retry)
			{
				Log.e(TAG, "scroller list and findNode again ······");
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return findNode(action, sourceNode, false);
			}
		}

		if (labelStartNode != null)
			return labelStartNode;

		if (labelNode != null)
			return labelNode;

		return null;
	}
	
	/**
	 * Match counter shared by doAction, findNode and findNodeByClassTimes. It is not reset per
	 * search, so it carries across calls, and once it reaches 0 the first match found is returned.
	 */
	int findClassTimes = 1;
	/**
	 * Depth-first pre-order search: each child is tested before its own subtree. With the counter
	 * at 2 and two matching descendants in order, the first drops it to 1 and the search
	 * continues; the second drops it to 0 and is returned.
	 */
	private AccessibilityNodeInfo findNodeByClassTimes(AccessibilityNodeInfo nodeInfo, List<String> list)
	{
		if(nodeInfo == null) return null;

		Log.i(TAG, "nodeText="+nodeInfo.getText() + ",nodeClass=" + nodeInfo.getClassName().toString());
		
		if(list == null || list.isEmpty()) return null;

		int childCount = nodeInfo.getChildCount();
		for(int i = 0; i < childCount; i++)
		{
			AccessibilityNodeInfo node = nodeInfo.getChild(i);
			if(node != null)
			{
				for (String str : list)
				{
					if(str.equals(node.getClassName().toString()))
					{
						Log.i(TAG, "findClassTimes=" + findClassTimes + ",nodeClass="+ node.getClassName().toString());
						
						findClassTimes--;
						if(findClassTimes < 0)
							findClassTimes = 0;

						if(Math.abs(findClassTimes) == 0)
							return node;
						
						break;
					}
				}
				
				AccessibilityNodeInfo result = findNodeByClassTimes(node, list);
				if(result != null)
					return result;
			}
		}
		
		return null;
	}
	
	String task_name = "";
	String pkg_name;
	String activity;
	/**
	 * Step ids from the configuration; actions holds the resolved Action objects built by
	 * initActions.
	 */
	List<String> action;

	public String getPackageName()
	{
		return pkg_name==null? "":pkg_name;
	}

	public String getActivity()
	{
		return activity==null? "":activity;
	}

	/**
	 * Counts configured ids, which can exceed actions.size() when initActions dropped unknown ids.
	 */
	public int getActionCount()
	{
		return action == null? 0 : action.size();
	}
	
	List<Action> actions;

	public String getTaskName()
	{
		return task_name==null?"":task_name;
	}

	public void setTaskName(String name)
	{
		task_name = name;
	}

	String id;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	List<String> rom;

	/**
	 * Uses List.toString, so two entries read like "[a, b]".
	 */
	public String getRom()
	{
		return rom == null ? "" : rom.toString();
	}

	String intent;
	String data;

	String follow_up;
	String min_version;
	String max_version;
	String guide_url;
	List<Seek> seek;
	String extra;

	/**
	 * march and the three flags below are written only by validate and stay false until it runs.
	 */
	boolean march = false;

	/**
	 * -1 when the package is not installed.
	 */
	int packageVer;
	boolean romValidate = false;
	boolean verVAlidate = false;
	boolean intentValidate = false;

	
	public String getIntentString()
	{
		return intent;
	}
	
	/**
	 * Returns null when there is neither an intent string nor both pkg_name and activity. Keywords
	 * map to fixed settings actions, and any other string becomes the action. vlocker_detail
	 * returns early with its own flags, and so skips component, extra, data and the flags added at
	 * the end.
	 */
	public Intent getIntent()
	{
		if (intent == null && (pkg_name == null || activity == null))
			return null;
		
		Intent ret = new Intent();
		if(intent!=null)
		{
			if (intent.equals("notify"))
				ret = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			else if (intent.equals("detail"))
				ret = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			else if (intent.equals("usage_access"))
				ret = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
			else if (intent.equals("vlocker_detail"))
			{
				Intent detail = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", 
						Uri.fromParts("package", BaseApplication.getDefaultApplication().getPackageName(), null));
				detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				return detail;
			}
			else if (intent.equals("perm_manager_miui"))
			{
				ret = new Intent("miui.intent.action.APP_PERM_EDITOR");
				ret.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
				ret.putExtra("extra_pkgname", BaseApplication.getDefaultApplication().getPackageName());
			}
			else
				ret = new Intent(intent);
		}

		if (pkg_name != null)
		{
			if (activity != null)
			{
				ret.setComponent(new ComponentName(pkg_name, activity));
			}
		}
		
		// A "main" string first became the action "main" through the else branch; here it is
		// replaced by ACTION_MAIN with the launcher category.
		if(intent!=null && intent.equals("main"))
		{
			ret.setAction(Intent.ACTION_MAIN);
			ret.addCategory(Intent.CATEGORY_LAUNCHER);
		}

		if (extra != null)
		{
			Bundle bd = getExtraBundle(extra);
			if (bd !=null)
				ret.putExtras(bd);
		}
		
		if(this.data!=null)
		{
			ret.setData(Uri.parse(data));
		}
		
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return ret;
	}
	
	/**
	 * intentDesc is an out-parameter whose slot 0 gets the desc of each entry tried, so it must
	 * have at least one element. The first entry whose intent validates wins. If none validate,
	 * ret keeps the last entry's intent, and getIntent is used only when that is null or seek is
	 * empty.
	 */
	public Intent getSeekIntent(String[] intentDesc) 
	{
		if(intentDesc == null) return null;
		Intent ret = null;
		if(seek != null)
		{
			for (Seek seek2 : seek)
			{
				if(seek2.desc != null)
					intentDesc[0] = seek2.desc;
				
				ret = getSpecialIntent(seek2.act_name, seek2.pkg_name, seek2.cls_name, seek2.extra, seek2.data);
				if(Helper.validateIntent(BaseApplication.getDefaultApplication().getPackageManager(), ret))
					break;
			}
		}
		
		if(ret == null)
			ret = getIntent();
		return ret;
	}

	/**
	 * Same mapping as getIntent but driven by the arguments; actName is used as the class name,
	 * and no launch flags are added.
	 */
	private Intent getSpecialIntent(String intent, String pkgName, String actName, String extra, String data)
	{
		if (intent == null && (pkgName == null || actName == null))
			return null;
		
		Intent ret = new Intent();
		if(intent!=null)
		{
			if (intent.equals("notify"))
				ret = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			else if (intent.equals("detail"))
				ret = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			else if (intent.equals("usage_access"))
				ret = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
			else if (intent.equals("vlocker_detail"))
			{
				Intent detail = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", 
						Uri.fromParts("package", BaseApplication.getDefaultApplication().getPackageName(), null));
				detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				return detail;
			}
			else if (intent.equals("perm_manager_miui"))
			{
				ret = new Intent("miui.intent.action.APP_PERM_EDITOR");
				ret.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
				ret.putExtra("extra_pkgname", BaseApplication.getDefaultApplication().getPackageName());
			}
			else
				ret = new Intent(intent);
		}

		if (pkgName != null)
		{
			if (actName != null)
			{
				ret.setComponent(new ComponentName(pkgName, actName));
			}
		}
		
		if(intent!=null && intent.equals("main"))
		{
			ret.setAction(Intent.ACTION_MAIN);
			ret.addCategory(Intent.CATEGORY_LAUNCHER);
		}

		if (extra != null)
		{
			Bundle bd = getExtraBundle(extra);
			if (bd !=null)
				ret.putExtras(bd);
		}
		
		if(data!=null)
		{
			ret.setData(Uri.parse(data));
		}
		
		return ret;
	}
	
	private int getPackageVer(String pkgName)
	{
		int version_code = -1;
		try
		{
			PackageManager pm = BaseApplication.getDefaultApplication().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pkgName, 0);
			version_code = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
		}
		return version_code;
	}

	private boolean validateIntent(PackageManager pm)
	{
		return  Helper.validateIntent(pm, getIntent());
	}

	/**
	 * Entries are checked in order against every comma-separated ROM name. "-name" returns false
	 * on any match, and "name" returns true on the first match. With no early return, the last
	 * entry decides: for example ["-miui"] against "emui,huawei" gives true, and ["miui"] gives
	 * false.
	 */
	private boolean validateRom(ArrayList<Rom> roms)
	{
		boolean ret= false;
		if (rom != null)
		{
			for (String t : rom)
			{
				if (t.startsWith("-"))
				{
					String t2 = t.substring(1);
					ret= true;
					for (Rom r : roms)
					{
						String[] ss = r.name.split(",");
						for (String s : ss)
						{
							if (t2.equals(s))
							{
								return false;
							}
						}
					}
				}
				else
				{
					ret = false;
					for (Rom r : roms)
					{
						String[] ss = r.name.split(",");
						for (String s : ss)
						{
							if (t.equals(s))
							{
								return true;
							}
						}
					}
				}
			}
		}
		else
			Log.d(TAG, "rom Empty");
		return ret;
	}

	/**
	 * Bounds are parsed with Integer.valueOf, so non-numeric text throws. The rule is min
	 * inclusive and max exclusive, with -1 meaning open. For example, min 100 and max 200 accept
	 * 150 but reject 200 and an uninstalled -1.
	 */
	private boolean validateVersion(int ver)
	{
		int mn = (min_version!=null)?Integer.valueOf(min_version):-1;
		int mx = (max_version!=null)?Integer.valueOf(max_version):-1;
		if (pkg_name == null) return false;
		if ((mn > 0 || mx > 0))
		{
			if (ver > 0)
			{
				if (ver >= mn)
				{
					if(mx==-1)
					{
						return true;
						
					}
					else
					{
						if (ver < mx)
						{
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * extra must hold a single key=value pair; text after a second '=' is ignored. "$uid@pkg"
	 * stores that package's uid, or yields null when it is not installed so callers skip
	 * putExtras. A numeric value such as "foo=12" is stored as an int, anything else as a string.
	 */
	private Bundle getExtraBundle(String extra)
	{
		// A fixed package name inside extra is rewritten to this app's own package name.
		extra = extra.replace("com.vlocker.locker", BaseApplication.getDefaultApplication().getPackageName());
		Bundle bundle = new Bundle();
		String[] args = extra.split("=");
		String key = args[0];
		String value = args[1];
		if (value.startsWith("$uid@"))
		{
			String pkg = value.substring("$uid@".length());
			try
			{
				bundle.putInt(key, BaseApplication.getDefaultApplication().getPackageManager().getPackageInfo(pkg, 0).applicationInfo.uid);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
				bundle = null;
			}
		}
		else if (Helper.isNumeric(value))
		{
			bundle.putInt(key, Integer.valueOf(value));
		}
		else
		{
			bundle.putString(key, value);
		}

		return bundle;
	}
	
	/**
	 * Local broadcast starting the slide-lock overlay; callers pass the countdown in seconds, not
	 * ms.
	 */
	private void showSlideLockWindow(int waitTime)
	{
		Intent intent = new Intent();
		intent.setAction("com.elrebex.callshow.ACTION_AUTO_FIX");
		intent.putExtra("KEY_IS_TASK_WAITTING", true);
		intent.putExtra("KEY_TOAST_TYPE", "TYPE_WINDOW_SLIDE_LOCK");

		intent.putExtra("KEY_SETTING_TIME_COUNT_DOWN_MILLIONS", waitTime);

		LocalBroadcastManager.getInstance(BaseApplication.getDefaultApplication()).sendBroadcast(intent);
	}
	
	private void showAlertWindow(String strAlert, int waitTime)
	{
		Intent intent = new Intent();
		intent.setAction("com.elrebex.callshow.ACTION_AUTO_FIX");
		intent.putExtra("KEY_IS_TASK_WAITTING", true);
		intent.putExtra("KEY_TOAST_TYPE", "TYPE_WINDOW_ALERT");
		intent.putExtra("KEY_SETTING_TIME_COUNT_DOWN_MILLIONS", waitTime);
		intent.putExtra("KEY_SETTING_ALERT_TEXT", strAlert);

		LocalBroadcastManager.getInstance(BaseApplication.getDefaultApplication()).sendBroadcast(intent);
	}
	
	// 显示可点击窗口
	private void showClickWindow(int clickViewMarginTop, int showTime)
	{
		// Posts the overlay request on the default EventBus, with its duration in seconds and its
		// offset taken from the target's top edge.
		FixTaskService.FixActionContent event = new FixTaskService.FixActionContent(3);
		event.showDuration = showTime;
		event.clickViewMarginTop = clickViewMarginTop;
		EventBus.getDefault().post(event);
	}
		
	// 隐藏Toast窗口
	private void hideToastWindow()
	{
		// Same action as the show broadcasts, with the waiting flag false and no toast type.
		Intent intent = new Intent();
		intent.setAction("com.elrebex.callshow.ACTION_AUTO_FIX");
		intent.putExtra("KEY_IS_TASK_WAITTING", false);

		LocalBroadcastManager.getInstance(BaseApplication.getDefaultApplication()).sendBroadcast(intent);
	}
	
	/**
	 * The flag is set before waking so a vivo refresh step that has not started waiting yet still
	 * skips its wait.
	 */
	public void clickNextStepBtn()
	{
		mHasClickNextBtn = true;
		// 唤醒等待中的线程
		actionNotify();
	}
	
	/**
	 * Timed wait on the shared monitor that returns on timeout, notify or spurious wakeup; 0 waits
	 * until notified, and exceptions, including interrupts, are caught and printed.
	 */
	public void actionWait(long waitTime)
	{
		synchronized (mActionSyncObject) 
		{
			try 
			{
				mActionWaiting = true;
				Log.i(TAG, "等待···");
				mActionSyncObject.wait(waitTime);
				mActionWaiting = false;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Wakes every thread in actionWait; with no waiter the notification is not remembered.
	 */
	public void actionNotify()
	{
		synchronized (mActionSyncObject) 
		{
			try 
			{
				mActionSyncObject.notifyAll();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces any earlier list and resolves ids in order through the map, silently dropping ids
	 * it cannot find; a null id list gives an empty list.
	 */
	public void initActions(Map<String, Action> actionsFromTasks)
	{
		actions = new ArrayList();
		if(action != null)
		{
			for (String string : action)
			{
				Action action1 = actionsFromTasks.get(string);
				if(action1!=null)
					actions.add(action1);
			}
		}
	}

	/**
	 * Multi-line debug text that leaves out actions, seek and data.
	 */
	@Override
	public String toString()
	{
		return "Task [task_name=" + task_name + "\n id=" + id + "\n rom=" + rom + "\n intent=" + intent
				+ "\n pkg_name=" + pkg_name + "\n activity=" + activity + "\n follow_up=" + follow_up
				+ "\n min_version=" + min_version + "\n max_version=" + max_version + "\n guide_url=" + guide_url
				+ "\n extra=" + extra + "]";
	}
}
