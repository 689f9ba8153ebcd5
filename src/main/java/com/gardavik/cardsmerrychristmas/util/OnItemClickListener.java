/*
 * Click callback taking a view and position, the same signature as OnCatItemClickListener.
 */
package com.gardavik.cardsmerrychristmas.util;

import android.view.View;

public interface OnItemClickListener {

    void onClick(View view, int position);
}
