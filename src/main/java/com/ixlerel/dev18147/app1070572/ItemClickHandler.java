/*
 * Callback that receives a row's click, with the clicked view and the row's holder.
 */
package com.ixlerel.dev18147.app1070572;

import android.view.View;

public interface ItemClickHandler {
    void onItemClick(View view, ItemViewHolder holder);
}
