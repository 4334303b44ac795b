package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.List;

/**
 * Hands out the queued units round by round. PushType.Null stands for every unit type; the items
 * given are taken off their queue.
 */
public interface ILoader {
    boolean isInitFinished(PushType type);

    List<PushItem> getNextInitItems(PushType type);
}
