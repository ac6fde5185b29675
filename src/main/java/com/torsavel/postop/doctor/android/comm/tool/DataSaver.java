/*
 * Keeps countdown state in static fields so it outlives a redrawn screen: remaining milliseconds,
 * timers and check flags per drug ID, plus one shared remaining time and timer for paged lists.
 */
package com.torsavel.postop.doctor.android.comm.tool;

import android.os.CountDownTimer;

import java.util.HashMap;

/**
 * 使用该类保存一些数据，用于界面刷新之后重新赋值使用。
 */
public class DataSaver {
	public static HashMap<String, Long> mRemainTimeMap=new HashMap<String, Long>();//key:drugId value;剩余多少毫秒
	public static HashMap<String,CountDownTimer> mCountDownTimerMap=new HashMap<String, CountDownTimer>();//计时器map，key为drugId，value为对应的timer
	public static HashMap<String,Boolean > isCorect=new HashMap<String, Boolean>();//用药是否符合复查要求
	public static long remain_time;//大量数据倒计时剩余时间，供分页使用
	public static CountDownTimer mCountDownTimer;//大量数据倒计时timer,供分页使用
}
