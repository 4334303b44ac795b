/*
 * Assigns the install once to A/B group 0 or 1 from the parity of a given test ID or a random int,
 * stores it through DataCenter under "abTestResult", and treats group 0 as the bidding group.
 */
package com.games.gp.sdks.bidding;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.Utils;

import java.util.Random;

public class ABGroupHelper {
    public static void initGroup(String useTestID) {
        // -1 means no group yet, so an existing group is kept.
        if (DataCenter.GetIntFromSp("abTestResult", -1) == -1) {
            int uid;
            String s = "";
            if (!"".equals(useTestID)) {
                s = useTestID;
            }
            else {
                Random r = new Random();
                s = "" + r.nextInt();
            }
            // A non-numeric test ID makes parseInt throw NumberFormatException.
            uid = Integer.parseInt(s);
            // 分组只取 0 或 1，负数取余后需取绝对值
            DataCenter.SetIntToSp("abTestResult", Math.abs(uid % 2));
        }
        Utils.tryShowTestToast("是否使用bid: " + isBiddingGroup());
    }

    public static boolean isBiddingGroup() {
        return DataCenter.GetIntFromSp("abTestResult", -1) == 0;
    }
}
