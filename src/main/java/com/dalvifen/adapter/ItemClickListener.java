/*
 * Callback for reporting a clicked view together with an integer position.
 */
package com.dalvifen.adapter;

import android.view.View;

public interface ItemClickListener {

    public void onClick(View view, int position);
}
