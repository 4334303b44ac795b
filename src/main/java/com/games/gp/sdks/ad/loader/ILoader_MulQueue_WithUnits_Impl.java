/*
 * Keeps the caller's map of unit type to queue as it is, without copying, and removes items from
 * those lists as rounds are handed out; subclasses reuse the map and typesOf.
 */
package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One queue a unit type; a round is the next item of each type's queue.
 */
public class ILoader_MulQueue_WithUnits_Impl implements ILoader {
    protected final HashMap<PushType, List<PushItem>> maps;

    public ILoader_MulQueue_WithUnits_Impl(HashMap<PushType, List<PushItem>> maps) {
        this.maps = maps;
    }

    /**
     * Null stands for every key in the map. A type with no queue gives an empty list, so
     * isInitFinished returns true for it and its round is empty.
     */
    protected List<PushType> typesOf(PushType type) {
        List<PushType> types = new ArrayList<>();
        if (type == PushType.Null) {
            types.addAll(maps.keySet());
        } else if (maps.containsKey(type)) {
            types.add(type);
        }
        return types;
    }

    @Override
    public boolean isInitFinished(PushType type) {
        for (PushType t : typesOf(type)) {
            if (!maps.get(t).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<PushItem> getNextInitItems(PushType type) {
        List<PushItem> items = new ArrayList<>();
        for (PushType t : typesOf(type)) {
            if (!maps.get(t).isEmpty()) {
                // remove(0) takes the head, so each queue is served in list order.
                items.add(maps.get(t).remove(0));
            }
        }
        return items;
    }
}
