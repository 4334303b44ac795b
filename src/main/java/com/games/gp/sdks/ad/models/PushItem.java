/*
 * Holds one ad unit: its configuration and its loading and play state. LoaderManager files it into
 * queues by mUnitType and into bidding lists by mPoolType. tryNewLoop starts a new play loop, and
 * toString builds a log line that includes today's play count from PushController.
 */
package com.games.gp.sdks.ad.models;

import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.share.OnResultListener;

// 每一个广告单元封装的实例
public class PushItem {
	public ChannelType mChannel;// 广告商（渠道商）
	public PushType mPoolType;// 加载池
	public PushType mUnitType;// 广告类型 视频/广告等
	public String mUnitId;// 广告服唯一编号
	public int mUnitMaxTimeOneDay;// 广告单元每天上限

	public int mCurrentLoopCount = 0;
	public int mUnitMaxTimeOneLoop;
	public int mCurrentOneLoopTime;
	public int mPriorityOrRate;// 展示权重

	public float ecpm;

	public UnitLoadStatus mLoadStatus = UnitLoadStatus.IDLE;
	/**
	 * LoaderManager sets this to null once the unit's load result arrives.
	 */
	public OnResultListener mInitCallback= null;


	public boolean playCompleteFlags = false;
	/**
	 * The per-loop play count goes back to 0 and the loop counter goes up by one. The
	 * mUnitMaxTimeOneLoop cap is not checked here.
	 */
	public void tryNewLoop() {
		mCurrentOneLoopTime = 0;
		mCurrentLoopCount++;
	}

	@Override
	public String toString() {
		StringBuilder msg = new StringBuilder();
		// The count for today is read from PushController on every call, so each log line shows
		// the current value.
		msg.append("渠道[" + mChannel).append("] ").append("广告池类型[" + mPoolType).append("] ").append("广告类型[" + mUnitType).append("] ").append("版位[" + mUnitId).append("] ").append("日上限[" + mUnitMaxTimeOneDay).append("] ").append("当日次数[" + PushController.getPushItemAlreadyPlayTimesToday(this)).append("] ").append("优先级/概率[" + mPriorityOrRate).append("] ").append("单次循环上限[" + mUnitMaxTimeOneLoop).append("] ").append("当前单次循环次数[" + mCurrentOneLoopTime).append("] ").append("当前循环计数[" + mCurrentLoopCount).append("] ").append("加载状态[" + mLoadStatus).append("] ");
		return msg.toString();
	}

	public WaterfallEntry bindWaterEntry;
}
