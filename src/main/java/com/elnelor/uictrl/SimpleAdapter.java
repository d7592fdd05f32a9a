package com.elnelor.uictrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line list: each added item is a row showing its title. The row's tag is the item's index
 * and a tap passes the row to the listener given at construction.
 */
public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder>
{
    static class Holder extends RecyclerView.ViewHolder
    {
        Holder(View v)
        {
            super(v);
        }
    }

    Context context;
    View.OnClickListener itemClick;
    List<String> titles = new ArrayList<>();
    List<Integer> indexes = new ArrayList<>();

    public SimpleAdapter(Context context, View.OnClickListener itemClick)
    {
        this.context = context;
        this.itemClick = itemClick;
    }

    // tag is accepted for the callers' sake; the row's tag is the index.
    public void addItem(String title, String tag, int index)
    {
        titles.add(title);
        indexes.add(index);
        notifyItemInserted(titles.size() - 1);
    }

    // Callers pass the row's tag, which is also its position.
    public String getItemText(int index)
    {
        return titles.get(index);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        TextView text = new TextView(context);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int)(12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(16);
        text.setOnClickListener(itemClick);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position)
    {
        ((TextView)holder.itemView).setText(titles.get(position));
        holder.itemView.setTag(indexes.get(position));
    }

    @Override
    public int getItemCount()
    {
        return titles.size();
    }
}
