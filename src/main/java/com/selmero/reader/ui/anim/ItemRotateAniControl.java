/*
 * Flips a sequence of added views around the Y axis, from 0 to -180 degrees over 400 ms, one after
 * another with overlap. Each view's AnimationItem starts the next view once its own rotation
 * passes 55 degrees, and asks the listener to update that view's data once it passes 90 degrees,
 * when the front face is turned away. When the last view has started, aniEnd receives that view.
 * viewsRun records which views are mid-flip; addAniView, clearAniView and start do nothing while
 * any of them is running.
 */
package com.selmero.reader.ui.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：对项目通用的动画类,只支持左右翻转,依次对添加的View执行翻转
 * 只要确定好需要动画的View,在翻转过半时通知刷新数据,可以实现无缝翻转操作
 * 注意：实现接口 IUpdateViewListener,使用update()刷新数据;
 *       往容器里增加动画的View时,请使用add方法,否则 在翻转执行刷新时会出现问题
 *
 */
public class ItemRotateAniControl<VIEW extends View> {

    /**
     * update is called once per view per run, when its rotation passes 90 degrees; aniEnd is
     * called when the sequence has started its last view, or when stop is called.
     */
    public interface IUpdateViewListener<V extends View>{
        /**
         * 更行数据
         *
         * @param position view在列表中的位置索引
         * @param view     要更行数据的View
         */
        void update(int position,V view);
        /* End the animation * */
        void aniEnd(V aniView);
    }

    /**
     * rotateHiddenChild turns every child of this root by 180 degrees at the flip point.
     */
    public interface UpdateDataView{
        ViewGroup getRoot();
    }

    /**
     * rotateHiddenChild turns only the first GONE child of this root by 180 degrees at the flip
     * point.
     */
    public interface UpdateChildView{

        ViewGroup getRoot();

    }


    private IUpdateViewListener<VIEW> listener;

    /* 每个View的资源 * */
    private final Map<VIEW,AnimationItem> viewsAnimations = new LinkedHashMap<>();
    /* View正在运行的记录 * */
    private final Map<VIEW,Boolean> viewsRun = new HashMap<>();

    /* 当前正在运行的View的位置 * */
    private int runPosition = 0;
    /* 容器要播放动画的View * */
    private final List<VIEW> views = new ArrayList<>();



    /* Whether to run * */
    private boolean isRun() {
        // True if any view is marked running.
        for (VIEW v : viewsRun.keySet()) {
            if ( Boolean.TRUE.equals(viewsRun.get(v))) return true;
        }
        return false;
    }

    /* Cue next animation * */
    private void next(){
        // Called when a view passes 55 degrees, not when it ends, so the next view starts while
        // the previous one is still turning. Past the end, aniEnd gets the last view; e.g. with 3
        // views, runPosition becomes 3, so end is 2, and runPosition resets to 0.
        runPosition ++;
        if(runPosition < views.size()){
            startItemView(views.get(runPosition));
        }else{
            int end = runPosition - 1;
            runPosition = 0;
            if(listener != null){
                listener.aniEnd(views.get(end));
            }
        }
    }

    /* Execute animation based on view position * */
    private void startItemView(VIEW view){
        // A cached item is pointed at the view again, because stop sets its target to null.
        AnimationItem item = viewsAnimations.get(view);
        if(item == null){
            item = new AnimationItem(view,runPosition);
            viewsAnimations.put(view,item);
        }else{
            item.retarget(view);
            item.setPosition(runPosition);
        }
        item.startAnimation();
    }

    /* Refresh data * */
    private void updateData(int pos){
        if(listener != null){
            Log.e("刷新位置" , ",,," + pos);
            // The position indexes views, so it matches the listener's own list only if views were
            // added in that order.
            listener.update(pos,views.get(pos));
        }
    }

    /* Add animated view * */
    public void addAniView(VIEW v){
        // Ignored while any flip is running; views already added are not added twice.
        if(isRun()){
            return;
        }
        if(!views.contains(v)) {
            views.add(v);
            // A large camera distance limits the perspective stretch while the view turns around
            // the Y axis.
            v.setCameraDistance(50000);
        }
    }

    /* Clear the component * */
    public boolean clearAniView(){

        // Refused, and returns false, while a flip is running.
        if(!isRun()){
            views.clear();
            viewsRun.clear();

            viewsAnimations.clear();
            return true;
        }
        return false;
    }

    /* Start the animation method * */
    public boolean start(){
        // Returns false when no views were added or a flip is already running.
        if(!views.isEmpty()){
            if(!isRun()){
                runPosition = 0;
                startItemView(views.get(0));
                return true;
            }
        }
        return false;
    }

    /* Stop the animation method * */
    public void stop(){

        // Calls aniEnd with the view at the current runPosition, then resets it to 0.
        if(views.isEmpty()){
            return;
        }
        // Cancels every running animator, which fires onAnimationEnd. Each view's rotation is reset,
        // and the item is detached from its view.
        for (VIEW v  : viewsAnimations.keySet()) {
            AnimationItem search = viewsAnimations.get(v);
            if(search == null){
                continue;
            }
            ObjectAnimator animator = AnimationItem.animatorOf(search);
            if(animator != null){
                if(animator.isRunning()){
                    animator.cancel();
                }
                // The view is marked not running even if its animator had already finished.
                viewsRun.put(v,Boolean.FALSE);
            }
            AnimationItem.resetView(search,v);
            // Detaches the animator from the view; startItemView reattaches it on the next run.
            search.retarget(null);
        }
        if(listener != null){
            listener.aniEnd(views.get(runPosition));
        }
        runPosition = 0;
    }

    /* Set the listener * */
    public void setListener(IUpdateViewListener<VIEW> list) {
        this.listener = list;
    }


    /* view Information and viewing recording classes * */
    public class AnimationItem implements Animator.AnimatorListener,ValueAnimator.AnimatorUpdateListener
    {

        public ObjectAnimator animator ;
        public VIEW view;
        public int position;

        /**
         * One-shot flags, reset at each start, so update and next each fire once per flip.
         */
        public boolean flipped = false;
        public boolean halfway = false;

        public AnimationItem(VIEW view, int pos) {
            // Animates rotationY from 0 to -180 on the given view.
            this.animator = ObjectAnimator.ofFloat(view, "rotationY", 0,-180);
            this.view = view;
            this.position = pos;
            this.animator.addUpdateListener(this);
            this.animator.addListener(this);
            this.animator.setDuration(400);
        }

        public void retarget(VIEW view){
            this.view = view;
            this.animator.setTarget(view);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void startAnimation() {
            Log.e("刷新位置" , "开始运行,,," + position);
            this.animator.start();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Log.e("测试点击动画" , "开始动画=" + view.getClass().getSimpleName());
            this.flipped = false;
            this.halfway = false;
            runStates(ItemRotateAniControl.this).put(this.view, Boolean.TRUE);
        }


        @Override
        public void onAnimationEnd(Animator animation) {
            Log.e("测试点击动画" , "结束动画=" + view.getClass().getSimpleName());
            runStates(ItemRotateAniControl.this).put(this.view,Boolean.FALSE);
            resetRotation(this.view);
        }


        @Override
        public void onAnimationCancel(Animator animation) {
            runStates(ItemRotateAniControl.this).put(this.view,Boolean.FALSE);
            resetRotation(this.view);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value runs from 0 to -180 and its absolute value is truncated; e.g. -56.4 gives
            // 56, which starts the next view, and -91.2 gives 91, which updates data. The
            // 55-degree step fires first, so the next view starts before this view's data is
            // updated.
            float v = (float) animation.getAnimatedValue() ;
            int absRotation = (int) Math.abs(v);
            Log.e("测试旋转角度" , "v==" + v  + "-------------");
            if (absRotation > 90 && absRotation <= 180 && !this.flipped) {
                this.flipped = true;
                rotateHiddenChild(this.view, 180);
                updateDataOf(ItemRotateAniControl.this, this.position);

            }
            if (absRotation > 55 && absRotation <= 180 && !this.halfway) {
                this.halfway = true;
                next();
            }
        }



        /**
         * 翻转过半时旋转子View：UpdateChildView只旋转第一个GONE的子View,
         * UpdateDataView旋转全部子View
         */
        public final void rotateHiddenChild(VIEW view , float degrees){
            // Only the first GONE child is turned, and the method stops there.
            if(view instanceof UpdateChildView){ // 隐藏子View
                ViewGroup group = ((UpdateChildView) view).getRoot();
                float value = degrees ;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View v = group.getChildAt(i);
                    if(v.getVisibility() == View.GONE){
                        v.setRotationY(value);
                        return;
                    }
                }
            }else if(view instanceof UpdateDataView){ // 变更显示内容
                for (int i = 0; i < ((UpdateDataView)view).getRoot().getChildCount(); i++) {
                    View v = ((UpdateDataView)view).getRoot().getChildAt(i);
                    v.setRotationY(degrees);
                }
            }
        }
        /**
         * 重置View及其子View的旋转角度
         */
        public final void resetRotation(VIEW view){
            // Puts rotationY back to 0 on the root's children and on the root or view itself, so a
            // reused view starts its next flip flat.
            if(view instanceof UpdateChildView){ // 隐藏子View
                ViewGroup group = ((UpdateChildView) view).getRoot();
                for (int i = 0; i < group.getChildCount(); i++) {
                    View v = group.getChildAt(i);
                    v.setRotationY(0);
                }
                group.setRotationY(0);
            }else if(view instanceof UpdateDataView){ // 变更显示内容
                for (int i = 0; i < ((UpdateDataView)view).getRoot().getChildCount(); i++) {
                    View v = ((UpdateDataView)view).getRoot().getChildAt(i);
                    v.setRotationY(0);
                }
                view.setRotationY(0);
            }else{
                view.setRotationY(0);
            }
        }

        public static void resetView(ItemRotateAniControl.AnimationItem search,View view){
            search.resetRotation(view);
        }

        public static ObjectAnimator animatorOf(ItemRotateAniControl.AnimationItem search){
            return search.animator;
        }
    }

    /**
     * Static bridges into the outer instance's private members, used by the inner AnimationItem.
     */
    public static void updateDataOf(ItemRotateAniControl control,int position){
        control.updateData(position);
    }
    public static void advance(ItemRotateAniControl control){
        control.next();
    }
    public static Map runStates(ItemRotateAniControl control){
        return control.viewsRun;
    }


}
