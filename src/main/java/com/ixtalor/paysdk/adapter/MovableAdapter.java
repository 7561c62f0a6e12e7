package com.ixtalor.paysdk.adapter;

import android.content.Context;

/**
 * Game activities (活动) list rows: cover image, title, label, game name and introduction.
 */
public class MovableAdapter extends AdvisoryAdapter {

    /**
     * Only the row layout differs, and it needs the same view ids.
     */
    public MovableAdapter(Context context) {
        super(context, "xt_adapter_movable_list_item");
    }
}
