package com.games.gp.sdks.ad.inf;

import com.games.gp.sdks.AdjustAPI;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

// 回调管理器
public class ADCallBack {
	private static ADCallBack _intance = null;
	private ADCallBack() {
	}

	public static ADCallBack getInstance() {
		if (_intance == null) {
			_intance = new ADCallBack();
		}
		return _intance;
	}

	// 广告播放成功
	public void onPlayCompletion(ChannelType _channel, PushType _adType, String unitId,
								 int _srv_type) {
		// The controller is updated before the result log, which always reports "1" for a
		// completed play.
		AdController.getInstance().OnPlaySuccess(_adType, _srv_type);
		AdLogManager.sendADPlayResultLog(_channel, _adType, unitId, _srv_type, "1");
		try {
			// This throws when the Adjust SDK is not on the classpath, which skips the event. The
			// empty catch also swallows any failure inside sendAdEvent.
			Class.forName("com.adjust.sdk.Adjust");
			String type;
			switch (_channel) {
				case admob:
					type = "admob";
					break;
				case facebook:
					type = "fan";
					break;
				default:
					type = "other_ads";
			}
			// The event name is a channel prefix plus a type suffix, so facebook with Video gives
			// "fan_v". Any other PushType gets "_n".
			switch (_adType) {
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
	public void onPlayError(ChannelType _channel, PushType _type, String unitId, String reson,
							int _srv_type) {

		AdController.getInstance().OnPlayFailed(_type, _srv_type);
		AdLogManager.sendADPlayResultLog(_channel, _type, unitId, _srv_type, reson);
	}

}
