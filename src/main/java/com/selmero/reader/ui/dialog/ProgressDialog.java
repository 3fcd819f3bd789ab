/*
 * Shows a centered progress dialog with a title, a progress bar and a "current/max" label;
 * touching outside does not close it. Callers set the maximum with setMax before pushing values
 * through setProgress, because the label reads the bar's max each time it is updated.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmero.reader.common.R;
import com.selmero.reader.util.Util;

/**
 * 进度条
 */
public class ProgressDialog extends BaseDialog {
    private TextView mProgressTitle, mProgressText;
    private ProgressBar mProgressPb;
    /**
     * Bound in build, but this class attaches no listeners to them.
     */
    private TextView mBookSettingCancel, mBookSettingSubmit;

    public ProgressDialog(Context context) {
        super(context);
        build(context);
    }

    private void build(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.center_progress_dialog_layout, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        mProgressTitle = view.findViewById(R.id.progress_title);
        mProgressPb = view.findViewById(R.id.progress_pb);
        mProgressText = view.findViewById(R.id.progress_text);
        mBookSettingCancel = view.findViewById(R.id.book_setting_cancel);
        mBookSettingSubmit = view.findViewById(R.id.book_setting_submit);
    }

    /**
     * Updates the bar and the label together; with max 20, setProgress(5) shows "5/20". The label
     * prints the requested value even where ProgressBar clamps the bar to its range.
     */
    public void setProgress(int progress) {
        mProgressPb.setProgress(progress);
        mProgressText.setText(progress + "/" +mProgressPb.getMax());
    }

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogWidth() {
        // 300 dp converted to pixels for the current density.
        int width = Util.dipToPixel(getContext(), 300);
        return width;
    }

    public void setMax(int max){
        mProgressPb.setMax(max);
    }

    public void setTitle(String title){
        mProgressTitle.setText(title);
    }
}
