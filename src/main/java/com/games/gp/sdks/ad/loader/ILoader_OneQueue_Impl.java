package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One queue of all items, unit type by unit type; a round is its next item, whatever type asks.
 */
public class ILoader_OneQueue_Impl implements ILoader {
    private final HashMap<PushType, List<PushItem>> maps;

    public ILoader_OneQueue_Impl(HashMap<PushType, List<PushItem>> maps) {
        this.maps = maps;
    }

    @Override
    public boolean isInitFinished(PushType type) {
        for (List<PushItem> items : maps.values()) {
            if (!items.isEmpty()) {
                return false;
            }
        }
        return true;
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
