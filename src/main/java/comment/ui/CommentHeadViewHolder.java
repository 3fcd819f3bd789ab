/*
 * Binds the header of a booklist detail page. It shows the book count and update time to everyone.
 * A private section with visibility and creating institution is shown only when the info reports
 * that the viewer is the creator.
 */
package comment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.CommentDetailBasicInfo;

/**
 * @description: 头部 基本信息 可见性与创建机构仅对创建者本人显示
 */
public class CommentHeadViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout privateRoot;
    public TextView visibilityText, tenantNameText, releaseInfoText;

    public CommentHeadViewHolder(View itemView) {
        super(itemView);
        privateRoot = itemView.findViewById(R.id.ll_private_root);
        visibilityText = itemView.findViewById(R.id.tv_visible);
        tenantNameText = itemView.findViewById(R.id.tv_tenant_name);
        releaseInfoText = itemView.findViewById(R.id.tv_release_info);

        // The private section starts hidden. It is revealed only by bind when isMe is true.
        privateRoot.setVisibility(View.GONE);
        visibilityText.setTextColor(PluginRely.getHighlightColor());
    }

    /**
     * The holder is returned typed as the base ViewHolder, so callers must cast it to
     * CommentHeadViewHolder to call bind.
     */
    public static RecyclerView.ViewHolder create(Context context, OnItemClickListener<Object> onItemClickListener){
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_comment_head_basic_layout, null);
        return new CommentHeadViewHolder(itemView);
    }

    public void bind(CommentDetailBasicInfo info, int position) {
        // For example, number 12 and update time T produce "共12本书 更新时间: T".
        releaseInfoText.setText("共" + info.getNumber() + "本书 " + "更新时间: " + info.getUpdateTime());
        // The else branch hides the section again, so a recycled holder does not keep showing a
        // creator's private data.
        if(info.isMe()){
            privateRoot.setVisibility(View.VISIBLE);
            int visible = info.getVisible();
            visibilityText.setText(getVisibility(visible));
            tenantNameText.setText("创建机构：" + info.getTenantName());
        }else{
            privateRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 获取可见性文字
     *
     * @param visibility 可见性
     * @return 可见性文字
     */
    public final String getVisibility(int visibility) {
        // 1, 2 and 3 map to public, institution and private. Any other value returns an empty
        // string, leaving the label blank.
        if (visibility == 1) {
            // 公开
            return "公开";
        } else if (visibility == 2) {
            // 机构
            return "机构";
        } else if (visibility == 3) {
            // 私密
            return "私密";
        } else {
            return "";
        }
    }
}
