/*
 * A vertical list of 50 centered text rows. Each constructor runs init after the superclass
 * constructor. init builds the backing list, attaches a LinearLayoutManager and installs an
 * anonymous adapter. The adapter takes its item count from that list, and each row shows its own
 * position number.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ContentView extends SuperRecycleView{
    /**
     * Holds the strings "0" to "49". The adapter reads only its size, so the row count follows
     * this list and not its contents.
     */
    private List<String> contents;

    public ContentView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        contents = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            contents.add(String.valueOf(i));
        }
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new RecyclerView.Adapter<ItemHolder>() {
            @Override
            public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView textView=new TextView(context);
                textView.setGravity(Gravity.CENTER);
                // Rows match the parent's width and are 60 tall. Raw LayoutParams values are
                // pixels, not dp.
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
                return new ItemHolder(textView);
            }

            @Override
            public int getItemCount() {
                return contents.size();
            }

            @Override
            public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
                ((TextView)holder.itemView).setText(String.valueOf(position));
            }
        });
    }

    public ContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Wraps the created TextView. onBindViewHolder casts itemView back to TextView, so
     * onCreateViewHolder must keep returning a TextView.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View view) {
            super(view);
        }
    }
}
