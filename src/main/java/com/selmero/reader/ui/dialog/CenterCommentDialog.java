/*
 * Shows a centered confirmation dialog with a title icon, a title, body text and two footers: a
 * two-button row, or a single submit button with a clear icon. Both constructors inflate the
 * layout and wire five clickable views to onClick. onClick turns each tap into a code, CLEAR_TEXT
 * (0) for cancel or either clear icon and 1 for either submit button, and passes that code and the
 * tapped view to the registered listener. Setters and Function-taking methods return the dialog,
 * so callers can chain text, styling and showType before showing it.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.interfaces.Function;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

public class CenterCommentDialog extends BaseDialog implements View.OnClickListener{


    /**
     * Code sent to the listener when the cancel text or either clear icon is tapped; submit taps
     * send the literal 1 instead.
     */
    public static final int CLEAR_TEXT=0;
    public static final int CLEAR_ICON_TOP=1;
    public static final int CLEAR_ICON_BOTTOM=2;
    /**
     * Inflated layout root, set in build and also returned by rootView(); it is public, so callers
     * can also read the field directly.
     */
    public View rootView;
    //Dialog基础
    private LinearLayout mContentRoot;
    private ImageView mTitleIcon;
    private TextView mTitle;
    private TextView mContentText;
    private View mContentLine;
    //type1
    private LinearLayout mType1;
    private TextView mType1Cancel;
    private View mType1Line;
    private TextView mType1Submit;

    //type2
    private TextView mType2Submit;
    private IconView mType2Clear1;
    private IconView mType2Clear2;

    //回调
    private OnDialogClickListener mOnDialogClickListener;


    /**
     * Shared by both constructors: inflates the layout without a parent, installs it as the dialog
     * content and looks up every view once so later setters can use the fields. Outside touches
     * stay off until setOutside(true) is called.
     */
    private void build(Context context) {
        rootView= LayoutInflater.from(context).inflate(R.layout.center_comment_dialog_layout,null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);

        mContentRoot=rootView.findViewById(R.id.content_root);
        mTitleIcon=rootView.findViewById(R.id.title_icon);
        mTitle=rootView.findViewById(R.id.title);
        mContentText=rootView.findViewById(R.id.content_text);
        mContentLine=rootView.findViewById(R.id.content_line);

        mType1=rootView.findViewById(R.id.type1);
        mType1Cancel=rootView.findViewById(R.id.type1_cancel);
        mType1Line=rootView.findViewById(R.id.type1_line);
        mType1Submit=rootView.findViewById(R.id.type1_submit);

        mType2Submit=rootView.findViewById(R.id.type2_submit);
        mType2Clear1=rootView.findViewById(R.id.type2_clear1);
        mType2Clear2=rootView.findViewById(R.id.type2_clear2);

        // This dialog is the single click handler for all five views; onClick tells them apart by
        // comparing identity.
        mType1Submit.setOnClickListener(this);
        mType2Submit.setOnClickListener(this);
        mType1Cancel.setOnClickListener(this);
        mType2Clear1.setOnClickListener(this);
        mType2Clear2.setOnClickListener(this);

    }



    public CenterCommentDialog(@NonNull Context context) {
        super(context);
        build(context);
    }

    public CenterCommentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }

    /**
     * Replaces the button's background with a left-to-right theme gradient built by ViewUtil,
     * passing the dp_22 dimension resolved to pixels.
     */
    private void setSubmitBackground(TextView textView){
        int left=getContext().getResources().getDimensionPixelSize(R.dimen.dp_22);
        textView.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT,left));
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a tap does nothing; onClick never dismisses the dialog in either
        // branch.
        if(mOnDialogClickListener==null){
            return;
        }
        // Cancel and both clear icons share one code, so a listener that needs to tell them apart
        // must compare the view argument.
        if(view==mType1Cancel||view==mType2Clear1||view==mType2Clear2){
            mOnDialogClickListener.onClick(this,CLEAR_TEXT,view);
        }else{
            // Reached by mType1Submit and mType2Submit, the only other views wired in build.
            mOnDialogClickListener.onClick(this,1,view);
        }
    }

    @Override
    public int getDialogWidth() {
        // Width handed to BaseDialog: 300 converted from dp to pixels for this context.
        return Util.dipToPixel(getContext(),300);
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    public CenterCommentDialog setTitle(String title){
        mTitle.setText(title);
        return this;
    }

    public CenterCommentDialog setContent(CharSequence content){
        mContentText.setText(content);
        return this;
    }

    public CenterCommentDialog setLeft(String left){
        mType1Cancel.setText(left);
        return this;
    }

    public CenterCommentDialog setRight(String right){
        mType1Submit.setText(right);
        return this;
    }

    public CenterCommentDialog setType2Submit(String text){
        mType2Submit.setText(text);
        return this;
    }

    public CenterCommentDialog setOutside(boolean outside){
        setCanceledOnTouchOutside(outside);
        return this;
    }

    /**
     * Switches to the single-button footer. Type 1 keeps the first clear icon and type 2 keeps the
     * second. Both hide the two-button row and the divider and repaint the submit button with the
     * gradient. Any other value leaves every view as it was.
     */
    public CenterCommentDialog showType(int type){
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

    public CenterCommentDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener){
        mOnDialogClickListener=onDialogClickListener;
        return this;
    }

    public View rootView(){
        return rootView;
    }

    /**
     * Hands the icon view to the caller's function for styling in place, then returns this dialog;
     * title, content, left and right below do the same for their own views.
     */
    public CenterCommentDialog titleIcon(Function<ImageView> function){
        function.apply(mTitleIcon);
        return this;
    }

    public CenterCommentDialog title (Function<TextView> function){
        function.apply(mTitle);
        return this;
    }

    public CenterCommentDialog content (Function<TextView> function){
        function.apply(mContentText);
        return this;
    }

    public CenterCommentDialog left (Function<TextView> function){
        function.apply(mType1Cancel);
        return this;
    }

    public CenterCommentDialog right (Function<TextView> function){
        function.apply(mType1Submit);
        return this;
    }

}
