/*
 * Centered dialog that frames caller-supplied views between a title and subtitle above and a
 * footer below. The footer is either two buttons or a single submit button with a clear icon.
 * addContent places views into a FrameLayout slot, while showType, the setters and the
 * Function-taking methods configure the rest and return the dialog for chaining. onClick maps
 * cancel and both clear icons to CenterCommentDialog.CLEAR_TEXT and either submit button to 1,
 * passing the tapped view on to the registered listener.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.interfaces.Function;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

public class CenterRootDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Private here, unlike the other dialogs; callers reach it through rootView().
     */
    private View rootView;
    private LinearLayout mContentRoot;
    private TextView mTitle;
    private TextView mSubTitle;
    private FrameLayout mCenterContentRoot;
    private View mContentLine;
    private LinearLayout mType1;
    private View mType1Line;
    private TextView mType1Cancel;
    private TextView mType1Submit;
    private TextView mType2Submit;
    private IconView mType2Clear1;
    private IconView mType2Clear2;

    private OnDialogClickListener mOnDialogClickListener;
    /**
     * Shared by both constructors: inflates the layout without a parent, sets it as content,
     * caches every view and wires the five clickable ones to this dialog. Outside touches are off
     * until setOutside(true) is called.
     */
    private void build(Context context) {
        rootView= LayoutInflater.from(context).inflate(R.layout.center_comment_root_dialog_layout,null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);

        mContentRoot=rootView.findViewById(R.id.content_root);
        mTitle=rootView.findViewById(R.id.title);
        mSubTitle=rootView.findViewById(R.id.subtitle);
        mCenterContentRoot=rootView.findViewById(R.id.center_content_root);
        mContentLine=rootView.findViewById(R.id.content_line);

        mType1=rootView.findViewById(R.id.type1);
        mType1Line=rootView.findViewById(R.id.type1_line);
        mType1Cancel=rootView.findViewById(R.id.type1_cancel);
        mType1Submit=rootView.findViewById(R.id.type1_submit);

        mType2Submit=rootView.findViewById(R.id.type2_submit);
        mType2Clear1=rootView.findViewById(R.id.type2_clear1);
        mType2Clear2=rootView.findViewById(R.id.type2_clear2);


        mType1Cancel.setOnClickListener(this);
        mType1Submit.setOnClickListener(this);
        mType2Submit.setOnClickListener(this);
        mType2Clear1.setOnClickListener(this);
        mType2Clear2.setOnClickListener(this);

    }

    public CenterRootDialog(@NonNull Context context) {
        super(context);
        build(context);
    }

    public CenterRootDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }
    /**
     * Replaces the button's background with a left-to-right theme gradient, passing the dp_22
     * dimension resolved to pixels.
     */
    private void setSubmitBackground(TextView textView){
        int left=getContext().getResources().getDimensionPixelSize(R.dimen.dp_22);
        textView.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT,left));
    }
    /**
     * A view without layout params is added at full width and wrap-content height, while one that
     * already has params keeps them. Views stack in the FrameLayout in call order, so later ones
     * draw above earlier ones.
     */
    public CenterRootDialog addContent(View view){
        if(view.getLayoutParams()==null){
            mCenterContentRoot.addView(view,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        }else{
            mCenterContentRoot.addView(view);
        }
        return this;
    }
    @Override
    public void onClick(View view) {
        // With no listener set, taps do nothing; this method never dismisses the dialog.
        if(mOnDialogClickListener==null){
            return;
        }
        if(view==mType1Cancel||view==mType2Clear1||view==mType2Clear2){
            // Uses CenterCommentDialog's constant, so a listener written for either dialog sees
            // the same clear code.
            mOnDialogClickListener.onClick(this,CenterCommentDialog.CLEAR_TEXT,view);
        }else{
            // Reached by mType1Submit and mType2Submit.
            mOnDialogClickListener.onClick(this,1,view);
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

    public CenterRootDialog setTitle(String title){
        mTitle.setText(title);
        return this;
    }
    /**
     * Setting a subtitle also makes it visible, so calling this method is what reveals that line.
     */
    public CenterRootDialog setSubTitle(String title){
        mSubTitle.setText(title);
        mSubTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CenterRootDialog setLeft(String left){
        mType1Cancel.setText(left);
        return this;
    }

    public CenterRootDialog setRight(String right){
        mType1Submit.setText(right);
        return this;
    }

    public CenterRootDialog setType2Submit(String text){
        mType2Submit.setText(text);
        return this;
    }

    public CenterRootDialog setOutside(boolean outside){
        setCanceledOnTouchOutside(outside);
        return this;
    }

    /**
     * Same switch as CenterCommentDialog. Type 1 keeps the first clear icon and type 2 keeps the
     * second; both hide the two-button row and divider and repaint the submit button. Any other
     * value changes nothing.
     */
    public CenterRootDialog showType(int type){
        switch (type){
            case 1:
                Util.hideViews(mType1,mContentLine,mType2Clear2);
                Util.showViews(mType2Submit,mType2Clear1);
                setSubmitBackground(mType2Submit);
                break;
            case 2:
                Util.hideViews(mType1,mContentLine,mType2Clear1);
                Util.showViews(mType2Submit,mType2Clear2);
                setSubmitBackground(mType2Submit);
                break;
        }
        return this;
    }

    public CenterRootDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener){
        mOnDialogClickListener=onDialogClickListener;
        return this;
    }
    public View rootView(){
        return rootView;
    }
    public CenterRootDialog title(Function<TextView> function){
        function.apply(mTitle);
        return this;
    }
    /**
     * Exposes the content slot itself, for example to adjust padding or to remove views added by
     * addContent.
     */
    public CenterRootDialog content (Function<FrameLayout> function){
        function.apply(mCenterContentRoot);
        return this;
    }
    public CenterRootDialog left (Function<TextView> function){
        function.apply(mType1Cancel);
        return this;
    }
    public CenterRootDialog right (Function<TextView> function){
        function.apply(mType1Submit);
        return this;
    }
}
