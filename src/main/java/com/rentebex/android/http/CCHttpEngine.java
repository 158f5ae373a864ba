/*
 * Schedules network tasks with a cap on how many run at once. Each request becomes a
 * CCNetworkTask. The task starts immediately if fewer than mMaxRunningNum are running; otherwise
 * it joins a FIFO waiting list. When complete or cancelNetworkRequest removes a running task, the
 * oldest waiting task takes the freed slot. Both lists are guarded by the lock on mRunningList.
 */
package com.rentebex.android.http;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class CCHttpEngine implements ICCHttpEngineInterface {
	private final ICCNetwork mNetwork;

	protected static final int DEFAULT_MAX_RUNNING_NUM = 5;

	private List<CCNetworkTask> mWaitingList = new ArrayList<CCNetworkTask>();
	private List<CCNetworkTask> mRunningList = new ArrayList<CCNetworkTask>();
	protected int mMaxRunningNum = DEFAULT_MAX_RUNNING_NUM;

	private static CCHttpEngine gNetworkEngine = null;

	protected CCHttpEngine(ICCNetwork iNetwork) {
		mNetwork = iNetwork;
	}
	/**
	 * The instance is created on first use with a CCBasicNetwork; later calls return the same
	 * instance.
	 */
	public static CCHttpEngine getEngine()
	{
		if(gNetworkEngine == null)
		{
			gNetworkEngine = new CCHttpEngine(new CCBasicNetwork());
		}
		return gNetworkEngine;
	}
	/**
	 * Each task gets a Handler on the calling thread's looper, or on the main looper when the
	 * caller's thread has none.
	 */
	protected Handler getNetworkHandler() {
		Looper curLooper = Looper.myLooper();
		if (curLooper == null) {
			curLooper = Looper.getMainLooper();
		}
		return new Handler(curLooper);
	}

	/**
	 * 发送网络请求
	 */
	public void sendNetworkRequest(CCHttpRequest request, ICCHttpResponseHandler response) {
		// The size check and the push happen under one lock, so two callers cannot both take the
		// last free slot. The synchronized blocks inside the push methods re-enter this same lock.
		synchronized (mRunningList) {
			if (mRunningList.size() < mMaxRunningNum) {
				pushRunningTask(request, response);
			} else {
				pushWaitingTask(request, response);
			}
		}
	}
	/**
	 * 取消指定的网络请求
	 */
	public void cancelNetworkRequest(CCHttpRequest request)
	{
		if(request == null)
		{
			return;
		}
		// Only the running list is searched. If a task is removed, its freed slot goes to the next
		// waiting task.
		CCNetworkTask task = popRunningTask(request.getmId());
		if(null != task)
		{
			moveWaitingTaskToRunning();
		}
	}

	/**
	 * push a task and run it
	 * 
	 * @param request
	 * @param listener
	 */
	protected void pushRunningTask(CCHttpRequest request, ICCHttpResponseHandler listener) {
		synchronized (mRunningList) {
			CCNetworkTask task = CreateNetworkTask(request, listener);
			System.out.println("create task pushRunningTask:" + task.getId());
			mRunningList.add(task);
			task.start();
		}
	}

	/**
	 * 从运行map中删除制定id任务
	 * 
	 */
	protected CCNetworkTask popRunningTask(int requestId) {
		// Remove the task from running list
		synchronized (mRunningList) {
			for (int i = 0; i < mRunningList.size(); i++) {
				CCNetworkTask task = mRunningList.get(i);
				// Tasks are matched by their request's id, and only the first match is removed.
				if (null != task && task.getRequest().getmId() == requestId) {
					System.out.println("pop task:" + task.getId());
					mRunningList.remove(i);
					return task;
				}
			}
		}

		return null;
	}

	/**
	 * 任务添加到等待队列
	 * 
	 * @param request
	 * @param listener
	 */
	protected void pushWaitingTask(CCHttpRequest request, ICCHttpResponseHandler listener) {
		synchronized (mRunningList) {
			CCNetworkTask task = CreateNetworkTask(request, listener);
			System.out.println("create task pushWaitingTask:" + task.getId());
			mWaitingList.add(task);
		}
	}

	/**
	 * 从等待队列中移出一个任务并交于运行map队列，并启动
	 */
	protected void moveWaitingTaskToRunning() {
		synchronized (mRunningList) {
			int waitingSize = mWaitingList.size();
			int runningSize = mRunningList.size();
			// Starts at most one task per call, so each freed slot promotes at most one waiting
			// task.
			if (waitingSize > 0 && runningSize < mMaxRunningNum) {
				CCNetworkTask task = mWaitingList.get(0);
				if (null != task) {
					System.out.println("move task:" + task.getId());
					mRunningList.add(task);
					task.start();
				}

				// The head entry is dropped even when it is null, so a null entry cannot stall the
				// queue.
				mWaitingList.remove(0);
			}
		}
	}

	/**
	 * Takes a finished request's id, frees its running slot, then promotes the next waiting task.
	 */
	public void complete(int requestId) {
		popRunningTask(requestId);
		moveWaitingTaskToRunning();
	}

	/**
	 * 新建一个网络task
	 * 
	 * @return
	 */
	protected CCNetworkTask CreateNetworkTask(CCHttpRequest request, ICCHttpResponseHandler listener) {
		return new CCNetworkTask(request, getNetworkHandler(), listener, this);
	}

	/**
	 * 获取当前可同时运行的最大任务数
	 * 
	 * @return
	 */
	public int getmMaxRunningNum() {
		return mMaxRunningNum;
	}

	/**
	 * 设置最大允许的同时运行的任务数
	 * 
	 * @param mMaxRunningNum
	 */
	public void setmMaxRunningNum(int mMaxRunningNum) {
		// The new limit applies only to later checks. Waiting tasks are started when a slot frees,
		// not by this call.
		this.mMaxRunningNum = mMaxRunningNum;
	}

}
