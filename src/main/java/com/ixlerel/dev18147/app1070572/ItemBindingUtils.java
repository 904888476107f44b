package com.ixlerel.dev18147.app1070572;

/**
 * Shows a list item in the views of its row.
 */
public interface ItemBindingUtils {
    void bind(ListItem item, ItemViewHolder holder);
}
