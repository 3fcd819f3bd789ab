/*
 * Centered dialog that collects text from one input, or from up to three after addEditView, and
 * hands it to a listener. build inflates the layout and wires cancel and submit to onClick. Cancel
 * reports code 0. Submit trims every input, refuses empty ones with a toast unless emptyEdit(true)
 * was set, stores the result as the submit view's tag and reports code 1. The tag holds a String
 * in single-input mode, or a List<String> in input order once addEditView has moved the inputs
 * into mEditRoot, so listeners read getTag and cast according to the mode they set up.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.Function;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框弹窗
 * 提交按钮校验输入框不能为空（emptyEdit 时不校验），返回String 或者 List<String>
 */
public class CenterEditDialog extends BaseDialog implements View.OnClickListener{


    /**
     * When true, submit accepts blank or whitespace-only input; it defaults to false, so blank
     * input is refused.
     */
    private boolean emptyEdit;

    /**
     * Typed as LinearLayout because addEditView inserts a container into it by child index.
     */
    public LinearLayout rootView;
    private TextView mBookGroupTitle;
    private TextView mBookGroupSubTitle;
    private EditText mBookGroupEdit;
    private TextView mBookGroupCancel;
    private TextView mBookGroupSubmit;
    /**
     * Null until addEditView runs; onClick uses this null check to choose between returning one
     * String and returning a List.
     */
    private LinearLayout mEditRoot;

    private OnDialogClickListener mOnDialogClickListener;


    /**
     * Uses the dialog's own findViewById, which only finds views after setContentView has attached
     * the layout on the line above.
     */
    private void build(Context context) {
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.center_comment_edit_dialog_layout,null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        mBookGroupTitle=findViewById(R.id.book_group_title);
        mBookGroupSubTitle=findViewById(R.id.book_group_subTitle);
        mBookGroupEdit=findViewById(R.id.book_group_edit);
        mBookGroupCancel=findViewById(R.id.book_group_cancel);
        mBookGroupSubmit=findViewById(R.id.book_group_submit);

        mBookGroupCancel.setOnClickListener(this);
        mBookGroupSubmit.setOnClickListener(this);
    }

    /**
     * Builds an extra input that matches the original: the same text and hint colors and the same
     * padding, one line and text size 15. The cursor-drawable setter exists only from API 29,
     * hence the version check.
     */
    private EditText createEditView(){
        EditText editText=new EditText(getContext());
        editText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.et1_bg));
        editText.setLines(1);
        editText.setTextColor(mBookGroupEdit.getTextColors());
        editText.setHintTextColor(mBookGroupEdit.getHintTextColors());
        editText.setTextSize(15);
        if (Build.VERSION.SDK_INT >= 29) {
            editText.setTextCursorDrawable(null);
        }
        editText.setPadding(mBookGroupEdit.getPaddingLeft(), mBookGroupEdit.getPaddingTop(),
                mBookGroupEdit.getPaddingRight(), mBookGroupEdit.getPaddingBottom());
        return editText;
    }


    public CenterEditDialog(@NonNull Context context) {
        super(context);
        build(context);
    }

    public CenterEditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }

    @Override
    public void onClick(View view) {
        if(mOnDialogClickListener==null){
            return;
        }
        // Cancel skips validation entirely and reports code 0.
        if(view==mBookGroupCancel){
            mOnDialogClickListener.onClick(this,0,view);
        }else{
            // After addEditView the inputs live in mEditRoot and are read in child order, so index
            // 0 of the list is the original input.
            if(mEditRoot!=null){
                List<String> list=new ArrayList<>();
                for(int i=0;i<mEditRoot.getChildCount();i++){
                    EditText editText = (EditText) mEditRoot.getChildAt(i);
                    String content=editText.getText().toString().trim();
                    // The first blank input aborts the whole submit with a toast, and the listener
                    // is not called. For example, with inputs "a" and "  " the second trims to
                    // empty and nothing is reported.
                    if(!emptyEdit&&TextUtils.isEmpty(content)){
                        PluginRely.showToast("请输入完成后操作");
                        return;
                    }
                    list.add(content);
                }
                // The tag is how the collected text reaches the listener, which receives this
                // view.
                view.setTag(list);
            }else{
                // Single-input mode: the one field is trimmed and validated the same way as in the
                // list branch.
                String content = mBookGroupEdit.getText().toString().trim();
                if(!emptyEdit&&TextUtils.isEmpty(content)){
                    PluginRely.showToast("请输入后操作");
                    return;
                }
                view.setTag(content);
            }
            // Reached only when validation passed or emptyEdit disabled it.
            mOnDialogClickListener.onClick(this,1,view);
        }
    }

    @Override
    public int getDialogWidth() {
        return Util.dipToPixel(getContext(),300);
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }


    public CenterEditDialog setTitle(String title){
        mBookGroupTitle.setText(title);
        return this;
    }
    public CenterEditDialog setSubTitle(String title){
        mBookGroupSubTitle.setVisibility(View.VISIBLE);
        mBookGroupSubTitle.setText(title);
        return this;
    }
    public CenterEditDialog setLeft(String left){
        mBookGroupCancel.setText(left);
        return this;
    }
    public CenterEditDialog setRight(String right){
        mBookGroupSubmit.setText(right);
        return this;
    }
    public CenterEditDialog setOutside(boolean outside){
        setCanceledOnTouchOutside(outside);
        return this;
    }
    public CenterEditDialog emptyEdit(boolean emptyEdit){
        this.emptyEdit=emptyEdit;
        return this;
    }
    public CenterEditDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener){
        mOnDialogClickListener=onDialogClickListener;
        return this;
    }
    public View rootView(){
        return rootView;
    }
    public CenterEditDialog title(Function<TextView> function){
        function.apply(mBookGroupTitle);
        return this;
    }
    public CenterEditDialog subTitle (Function<TextView> function){
        function.apply(mBookGroupSubTitle);
        return this;
    }
    public CenterEditDialog edit (Function<EditText> function){
        function.apply(mBookGroupEdit);
        return this;
    }
    /**
     * Turns the single input into a vertical stack. It removes the original input, gives the
     * input's old layout params to a new container, inserts that container at child index 2 of
     * rootView and puts the original input first inside it at full width. It then adds inputs for
     * i from 1 below min(3, count), so there are at most three inputs in all. For example, count 5
     * adds two inputs and count 1 adds none. Each extra input gets the dp_12 top margin, a tag and
     * the caller's function.
     */
    public CenterEditDialog addEditView (int count,Function<EditText> function){
        rootView.removeView(mBookGroupEdit);
        LinearLayout.LayoutParams oldParams=(LinearLayout.LayoutParams)mBookGroupEdit.getLayoutParams();
        int maxHeight=oldParams.height;
        // oldParams is the very object the container receives, so this height change shapes the
        // container and lets the stack grow with its children.
        oldParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mEditRoot=new LinearLayout(getContext());
        mEditRoot.setOrientation(LinearLayout.VERTICAL);
        mEditRoot.setLayoutParams(oldParams);
        rootView.addView(mEditRoot,2);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-1,-2);
        mBookGroupEdit.setLayoutParams(params);
        int topMargin=getContext().getResources().getDimensionPixelSize(R.dimen.dp_12);
        mEditRoot.addView(mBookGroupEdit);
        for(int i=1;i<Math.min(3,count);i++){
            EditText editText=createEditView();
            editText.setPadding(mBookGroupEdit.getPaddingLeft(), mBookGroupEdit.getPaddingTop(),
                    mBookGroupEdit.getPaddingRight(), mBookGroupEdit.getPaddingBottom());
            LinearLayout.LayoutParams paramsOther=new LinearLayout.LayoutParams(-1,-2);
            paramsOther.topMargin=topMargin;
            mEditRoot.addView(editText,paramsOther);
            // The tag is 1 or 2 so the caller's function can tell the extra inputs apart.
            editText.setTag(i);
            function.apply(editText);
        }
        return this;
    }
    public CenterEditDialog left(Function<TextView> function){
        function.apply(mBookGroupCancel);
        return this;
    }
    public CenterEditDialog right (Function<TextView> function){
        function.apply(mBookGroupSubmit);
        return this;
    }
    /**
     * Sets the hint on the original input only; extra inputs get theirs through addEditView's
     * function.
     */
    public CenterEditDialog hint(CharSequence text){
        mBookGroupEdit.setHint(text);
        return this;
    }
}
