package com.callatra.adapter;

import androidx.recyclerview.widget.RecyclerView;

/** Base of the app's list adapters. */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract int getCount();
}
