package com.dalreren.action.impl;

class TaskStatus
{
	String title;

	String url;

	String payload;

	String source;

	int retryCount;

	public TaskState stage;

	final PaymentRunner manager;

	TaskStatus(PaymentRunner manager, String title, String url, String payload, String source)
	{
		this.manager = manager;
		this.retryCount = 0;
		this.stage = TaskState.UN_INIT;
		this.title = title;
		this.url = url;
		this.payload = payload;
		this.source = source;
	}

	TaskStatus restart()
	{
		this.retryCount = 0;
		this.stage = TaskState.RESTART;
		return this;
	}

	TaskStatus retry()
	{
		this.retryCount = 0;
		this.stage = TaskState.RETRY;
		return this;
	}

	TaskStatus finish()
	{
		this.retryCount = 0;
		this.stage = TaskState.FINISH;
		return this;
	}

	TaskStatus retryOrNotify()
	{
		if (++this.retryCount > 3)
		{ // 错误次数比较多了，就通知出错。
			this.stage = TaskState.NOTIFY_FINISH;
			return this;
		}

		// 页面错误就重新从头开始
		this.url = "";
		this.stage = TaskState.RETRY;
		return this;
	}
}
