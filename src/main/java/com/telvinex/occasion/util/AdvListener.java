package com.telvinex.occasion.util;

import com.telvinex.occasion.model.AdvItem;

/**
 * Told when an advert picture is tapped.
 */
public interface AdvListener {
    void onAdvClick(AdvItem item);
}
