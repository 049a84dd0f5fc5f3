/*
 * A single callback that receives the GiftItem that has just been received.
 */
package com.zenvono.pay.inter;

import com.zenvono.pay.entity.GiftItem;

/**
 * Told when a gift has been received, so its row can be redrawn.
 */
public interface GiftRefreshListener {
    void refreshGift(GiftItem gift);
}
