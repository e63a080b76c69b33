/*
 * Holds the Context given at construction in a final field for its helpers.
 */
package com.dalvoto.audio;

import android.content.Context;

/**
 * Helpers that the list adapters hold, bound to a Context.
 */
public class Utils {

    private final Context mContext;

    public Utils(Context context) {
        mContext = context;
    }
}
