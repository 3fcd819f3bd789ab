/*
 * Centered dialog offering two selectable text rows under a title, plus cancel and submit buttons.
 * build inflates the layout and routes all four taps to onClick. onClick forwards a code to the
 * listener: 0 and 1 for the first and second rows, 2 for cancel and 3 for submit. The dialog
 * neither dismisses itself nor records which row was tapped, so the listener acts on the dialog
 * and view it receives. Setters and Function-taking methods return the dialog for chaining.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.interfaces.Function;
import com.selmero.reader.util.Util;

public class CenterTwoListDialog extends BaseDialog implements View.OnClickListener{

    public View rootView;
    private TextView mPrivateTitle;
    private TextView mListText1;
    private TextView mListText2;
    private TextView mBookSettingCancel;
    private TextView mBookSettingSubmit;

    private OnDialogClickListener mOnDialogClickListener;



    /**
     * Shared by both constructors. It looks views up through the dialog after setContentView, then
     * makes both rows clickable alongside the two buttons. Outside touches are off until
     * setOutside(true) is called.
     */
    private void build(Context context) {
        rootView= LayoutInflater.from(context).inflate(R.layout.center_two_list_dialog_layout,null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);

        mPrivateTitle=findViewById(R.id.private_title);
        mListText1=findViewById(R.id.list_text1);
        mListText2=findViewById(R.id.list_text2);
        mBookSettingCancel=findViewById(R.id.book_setting_cancel);
        mBookSettingSubmit=findViewById(R.id.book_setting_submit);

        mBookSettingCancel.setOnClickListener(this);
        mBookSettingSubmit.setOnClickListener(this);
        mListText1.setOnClickListener(this);
        mListText2.setOnClickListener(this);
    }

    public CenterTwoListDialog(@NonNull Context context) {
        super(context);
        build(context);
    }

    public CenterTwoListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, every tap is ignored.
        if(mOnDialogClickListener==null){
            return;
        }
        if(view==mListText1){
            mOnDialogClickListener.onClick(this,0,view);
        }else if(view==mListText2){
            mOnDialogClickListener.onClick(this,1,view);
        }else if(view==mBookSettingCancel){
            mOnDialogClickListener.onClick(this,2,view);
        }else{
            mOnDialogClickListener.onClick(this,3,view);
        }
    }

    @Override
    public int getDialogWidth() {
        // 300 converted from dp to pixels for this context.
        return Util.dipToPixel(getContext(),300);
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    public CenterTwoListDialog setTitle(String title){
        mPrivateTitle.setText(title);
        return this;
    }

    /**
     * Takes a CharSequence, so styled text such as spans can be shown in the row.
     */
    public CenterTwoListDialog setContent1(CharSequence title){
        mListText1.setText(title);
        return this;
    }
    public CenterTwoListDialog setContent2(CharSequence title){
        mListText2.setText(title);
        return this;
    }

    public CenterTwoListDialog setLeft(String left){
        mBookSettingCancel.setText(left);
        return this;
    }

    public CenterTwoListDialog setRight(String right){
        mBookSettingSubmit.setText(right);
        return this;
    }

    public CenterTwoListDialog setOutside(boolean outside){
        setCanceledOnTouchOutside(outside);
        return this;
    }

    public CenterTwoListDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener){
        mOnDialogClickListener=onDialogClickListener;
        return this;
    }

    public View rootView() {
        return rootView;
    }

    /**
     * Hands the title view to the caller's function for styling in place; content1, content2, left
     * and right do the same for their views.
     */
    public CenterTwoListDialog title (Function<TextView> function){
        function.apply(mPrivateTitle);
        return this;
    }
    public CenterTwoListDialog content1 (Function<TextView> function){
        function.apply(mListText1);
        return this;
    }
    public CenterTwoListDialog content2 (Function<TextView> function){
        function.apply(mListText2);
        return this;
    }
    public CenterTwoListDialog left (Function<TextView> function){
        function.apply(mBookSettingCancel);
        return this;
    }
    public CenterTwoListDialog right (Function<TextView> function){
        function.apply(mBookSettingSubmit);
        return this;
    }
}
