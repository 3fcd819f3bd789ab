/*
 * Footer button of a result section; the code passed to bind chooses its label and click type.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;

public class MoreViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;
    public final View.OnClickListener listener;

    public MoreViewHolder(View itemView, View.OnClickListener l) {
        super(itemView);
        textView = itemView.findViewById(R.id.tv_text);
        listener = l;
        textView.setOnClickListener(l);
    }

    public void bind(int type) {
        // 100 gives a refresh label and 101 to 104 a view-all label, each tagged with the code
        // itself. Other codes change neither tag nor text, so a recycled holder keeps what it
        // showed before.
        switch (type) {
            case 100:
                textView.setTag(R.id.view_click_type, type);
                textView.setText("换一批");
                break;
            case 101:
            case 102:
            case 103:
            case 104:
                textView.setTag(R.id.view_click_type, type);
                textView.setText("查看全部");
                break;
        }
    }
}
