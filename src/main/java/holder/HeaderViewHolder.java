/*
 * Shows the title of one search-result section, chosen by an integer section type, with an
 * optional action text on the right. The action view uses the listener passed in. bind hides that
 * view first and only type 3 shows it again, so a recycled header never keeps an action from a
 * previous section.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.StringUtil;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView lookMoreView;

    public HeaderViewHolder(View itemView, View.OnClickListener itemClickListener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        lookMoreView = itemView.findViewById(R.id.tv_look_more);
        lookMoreView.setOnClickListener(itemClickListener);
    }

    public void bind(int itemViewType, String keyWord) {
        lookMoreView.setVisibility(View.GONE);
        lookMoreView.setTag(null);
        // Types 0 to 8 map to fixed titles. Any other value leaves the previous title in place,
        // with the action still hidden.
        if (itemViewType == 0) {
            titleView.setText("书架");
        } else if (itemViewType == 1) {
            titleView.setText("书城");
        } else if (itemViewType == 2) {
            titleView.setText("内置");
        } else if (itemViewType == 3) {
            // Click type 3 is the same value the history row's clear icon carries, so both reach
            // the listener as the same kind of click.
            lookMoreView.setTag(R.id.view_click_type, 3);
            titleView.setText("搜索历史");
            lookMoreView.setVisibility(View.VISIBLE);
            lookMoreView.setText("清空");
            lookMoreView.setTextColor(PluginRely.getHighlightColor());
        } else if (itemViewType == 4) {
            titleView.setText("猜你喜欢");
        } else if (itemViewType == 5) {
            titleView.setText("电子书");
        } else if (itemViewType == 6) {
            titleView.setText("有声书");
        } else if (itemViewType == 7) {
            titleView.setText("书单");
        } else if (itemViewType == 8) {
            // The keyword goes through StringUtil.userName with 5 and is then placed between quote
            // marks inside the title.
            titleView.setText("全文中提到”" + StringUtil.userName(5, keyWord) + "“的书");
        }
    }
}
