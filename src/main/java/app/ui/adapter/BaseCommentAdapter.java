/*
 * RecyclerView adapter base whose setItems does nothing unless a subclass overrides it.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseCommentAdapter extends RecyclerView.Adapter {

    public void setItems(int viewType, List list) {
    }
}
