/*
 * Builds a white, centered layout in code, then in onViewCreated finds its QR image and info text
 * by tag, draws the QR code for this device and fills in the borrowing details kept in
 * SmallDataManager. qrView and infoView stay null until initView runs, so setQrBitmap depends on
 * it.
 */
package restitution;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.BorrowingManager;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;

/**
 * 设备归还页（page://main/restitution，pageTag "ReturnQr"）：显示本机的归还二维码和借阅信息。
 * 借阅到期（"b_st"==3）时不能返回离开。BorrowingManager 也用它把二维码画成锁屏图片。
 */
public class RestitutionFragment extends BaseFragment<FragmentPresenter> {
    public ImageView qrView;
    public TextView infoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(inflater.getContext());
        title.setText("扫描二维码办理设备借还");
        title.setTextColor(Color.BLACK);
        root.addView(title);
        ImageView qr = new ImageView(inflater.getContext());
        // The tag is how initView finds this view again.
        qr.setTag("qr");
        root.addView(qr);
        TextView info = new TextView(inflater.getContext());
        info.setTag("info");
        info.setTextColor(Color.BLACK);
        root.addView(info);
        return root;
    }

    public void initView(View view) {
        qrView = view.findViewWithTag("qr");
        infoView = view.findViewWithTag("info");
    }

    public void setQrBitmap(Bitmap bitmap) {
        qrView.setImageBitmap(bitmap);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Half the display width on both sides: a 1080-pixel display gives a 540 by 540 code.
        int size = Device.DisplayWidth() / 2;
        try {
            // The encoded text is the base path plus a query that carries this device's serial
            // number.
            setQrBitmap(BitmapUtil.encodeAsBitmap(UrlManager.getBasePath() + "?scanCode=2&codeVersion=2&deviceCode=" + Device.getSerialNo(), size, size));
        } catch (Exception e) {
            // A failed encode is only logged, and the image stays empty.
            Logger.e(e);
        }
        SmallDataManager data = SmallDataManager.getInstance();
        String start = data.getString("b_s_t");
        String end = data.getString("b_e_t");
        StringBuilder builder = new StringBuilder();
        builder.append("设备编号：").append(data.getString("b_d_c")).append('\n');
        builder.append("借阅机构：").append(data.getString("b_t_n")).append('\n');
        builder.append("借阅人：").append(data.getString("b_u_n"));
        // The duration line is added only when both start and end times are stored.
        if (start != null && end != null) {
            builder.append('\n').append("借阅时长：").append(BorrowingManager.instance().borrowingDate(start, end));
        }
        infoView.setText(builder.toString());
    }

    @Override
    public boolean onBackPress() {
        // Returns true only for status 3; any other value lets the back press go on.
        return SmallDataManager.getInstance().getInt("b_st") == 3;
    }
}
