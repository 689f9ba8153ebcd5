/*
 * Callback that receives a clicked view and an int position.
 */
package com.gardavik.cardsmerrychristmas.util;

import android.view.View;

public interface OnCatItemClickListener {

    void onClick(View view, int position);
}
