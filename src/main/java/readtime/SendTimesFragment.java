/*
 * Builds its layout in code rather than from XML; the record count comes from the local store
 * while the view is made, and the button only forwards a request to RequestManager.
 */
package readtime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.dao.ReaderTimeOrProgressManager;
import com.selmero.reader.dao.bean.ReaderTimeOrProgress;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.request.RequestManager;

import java.util.List;

/**
 * 阅读时长上报页（page://main/aaa）：显示待上报的阅读时长/进度记录数，点击后交给 RequestManager 上报(类型16)。
 */
public class SendTimesFragment extends BaseFragment<FragmentPresenter> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView countView = new TextView(inflater.getContext());
        // Read once per view creation; the label does not change after sending until the view is
        // built again.
        List<ReaderTimeOrProgress> records = ReaderTimeOrProgressManager.getInstance().queryReaderTimeOrProgress(1);
        // A null result counts as 0 records.
        countView.setText("待上报阅读记录：" + (records == null ? 0 : records.size()));
        root.addView(countView);
        Button send = new Button(inflater.getContext());
        send.setText("上报阅读时长");
        // The button passes the request type to RequestManager as is and does nothing else here.
        send.setOnClickListener(v -> RequestManager.getInstance().sendRequest(16));
        root.addView(send);
        return root;
    }
}
