/*
 * In each round, takes from every requested type's queue the first item of each distinct channel,
 * so at most one unit per channel and type is handed out at a time.
 */
package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * One queue a channel within each unit type; a round is the next item of each of them.
 */
public class ILoader_MulQueue_WithChannels_Impl extends ILoader_MulQueue_WithUnits_Impl {

    public ILoader_MulQueue_WithChannels_Impl(HashMap<PushType, List<PushItem>> maps) {
        super(maps);
    }

    @Override
    public List<PushItem> getNextInitItems(PushType type) {
        List<PushItem> items = new ArrayList<>();
        for (PushType t : typesOf(type)) {
            HashSet<ChannelType> channels = new HashSet<>();
            Iterator<PushItem> it = maps.get(t).iterator();
            while (it.hasNext()) {
                PushItem item = it.next();
                // add returns false for a channel already taken this round, so its later items
                // stay queued: from [admob a, admob b, unity c] the round gives a and c and leaves
                // b.
                if (channels.add(item.mChannel)) {
                    items.add(item);
                    it.remove();
                }
            }
        }
        return items;
    }
}
