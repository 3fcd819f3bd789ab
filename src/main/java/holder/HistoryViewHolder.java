/*
 * Renders search history as a row of tappable keyword chips plus a clear icon. The clear icon and
 * every chip share the listener passed in. The icon carries click type 3, and each chip carries
 * click type 2 plus its keyword as the object tag. bind rebuilds all chips from scratch with
 * createTagView, and create inflates the layout with no parent.
 */
package holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.model.bean.HistoryInfo;
import com.selmero.reader.ui.widget.IconView;

import java.util.List;

public class HistoryViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout contentRoot;
    public IconView clearIcon;
    /**
     * Kept because chips are created later, in bind, and must get the same listener as the clear
     * icon.
     */
    public final View.OnClickListener listener;

    public HistoryViewHolder(View itemView, View.OnClickListener l) {
        super(itemView);
        contentRoot = itemView.findViewById(R.id.content_root);
        clearIcon = itemView.findViewById(R.id.iv_clear);
        listener = l;
        clearIcon.setTag(R.id.view_click_type, 3);
        clearIcon.setOnClickListener(l);
    }

    public void bind(List<HistoryInfo> list, int highlightColor) {
        // Old chips are removed first, so a recycled holder never mixes in the previous list's
        // entries.
        contentRoot.removeAllViews();
        // An empty list leaves the row empty; a null list throws on size().
        for (int i = 0; i < list.size(); i++) {
            TextView textView = createTagView(itemView.getContext(), list.get(i));
            textView.setTag(R.id.view_click_type, 2);
            textView.setTag(R.id.view_click_obj, list.get(i).getKeyword());
            textView.setOnClickListener(listener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            // Every chip, the first included, gets the dp_12 left margin.
            params.leftMargin = itemView.getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_12);
            contentRoot.addView(textView, params);
        }
    }

    public final TextView createTagView(Context context, HistoryInfo info) {
        TextView textView = new TextView(context);
        textView.setBackgroundResource(com.selmero.reader.resources.R.drawable.shape1_bg);
        int p12 = context.getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_12);
        int p4 = context.getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_4);
        textView.setPadding(p12, p4, p12, p4);
        textView.setSingleLine(true);
        textView.setTextSize(12);
        textView.setTextColor(context.getResources().getColor(com.selmero.reader.resources.R.color.text_two_level_color));
        // At most 9 ems wide on one line, with the end ellipsized, so long keywords are cut. The
        // dp_56 minimum width keeps short keywords from giving tiny chips.
        textView.setMaxEms(9);
        textView.setMinimumWidth(context.getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_56));
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(info.getKeyword());
        return textView;
    }

    public static HistoryViewHolder create(Context context, View.OnClickListener l) {
        // Inflating with a null parent means the layout root's layout_ attributes are not applied.
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history_layout, null), l);
    }
}
