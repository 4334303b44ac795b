package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One queue of all items, unit type by unit type; a round is its next item, whatever type asks.
 */
public class ILoader_OneQueue_Impl extends ILoader_MulQueue_WithUnits_Impl {

    public ILoader_OneQueue_Impl(HashMap<PushType, List<PushItem>> maps) {
        super(maps);
    }

    @Override
    public boolean isInitFinished(PushType type) {
        return super.isInitFinished(PushType.Null);
    }

    @Override
    public List<PushItem> getNextInitItems(PushType type) {
        List<PushItem> items = new ArrayList<>();
        for (PushType t : PushType.values()) {
            List<PushItem> queue = maps.get(t);
            if (queue != null && !queue.isEmpty()) {
                items.add(queue.remove(0));
                break;
            }
        }
        return items;
    }
}
