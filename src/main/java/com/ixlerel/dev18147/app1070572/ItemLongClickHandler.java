package com.ixlerel.dev18147.app1070572;

public interface ItemLongClickHandler {
    /**
     * @return true when the long click was consumed
     */
    boolean onItemLongClick(ItemViewHolder holder);
}
