/*
 * Forwards each ad's play result from a channel to the ad controller and to the play-result log.
 * On success it also sends an Adjust ad event, but only when the Adjust SDK class can be found.
 * The single instance is created lazily on the first getInstance call.
 */
package com.games.gp.sdks.ad.inf;

import com.games.gp.sdks.AdjustAPI;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

// 回调管理器
public class ADCallBack {
	private static ADCallBack _instance = null;
	private ADCallBack() {
	}

	public static ADCallBack getInstance() {
		if (_instance == null) {
			_instance = new ADCallBack();
		}
		return _instance;
	}

	// 广告播放成功
	public void onPlayCompletion(ChannelType channel, PushType adType, String unitId,
								 int position) {
		AdController.getInstance().OnPlaySuccess(adType, position);
		// Success is logged with the result string "1", while onPlayError logs its reason string
		// in the same slot.
		AdLogManager.sendADPlayResultLog(channel, adType, unitId, position, "1");
		try {
			// If the Adjust SDK is not on the classpath this throws, and the empty catch skips the
			// event; a throwable from sendAdEvent is swallowed the same way.
			Class.forName("com.adjust.sdk.Adjust");
			String type;
			switch (channel) {
				case admob:
					type = "admob";
					break;
				case facebook:
					type = "fan";
					break;
				default:
					type = "other_ads";
			}
			// The tag is the channel part plus a suffix for the ad type: admob with Video gives
			// "admob_v", and facebook with Native falls to the default and gives "fan_n".
			switch (adType) {
				case AD:
					type += "_s";
					break;
				case Video:
					type += "_v";
					break;
				case Banner:
					type += "_b";
					break;
				default:
					type += "_n";
			}
			AdjustAPI.sendAdEvent(type);
		} catch (Throwable throwable) {
		}
	}

	// 广告加载或播放失败
	public void onPlayError(ChannelType channel, PushType adType, String unitId, String reason,
							int position) {

		AdController.getInstance().OnPlayFailed(adType, position);
		AdLogManager.sendADPlayResultLog(channel, adType, unitId, position, reason);
	}

}
