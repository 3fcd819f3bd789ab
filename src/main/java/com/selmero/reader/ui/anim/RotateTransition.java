/*
 * Animates a view's 2D rotation between two scenes. Both capture passes store getRotation() under
 * one key, and createAnimator builds an ObjectAnimator on the "rotation" property of the end view,
 * from the start value to the end value. A view missing from either scene gets no animator.
 */
package com.selmero.reader.ui.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

public class RotateTransition extends Transition {
    private static final String PROPNAME_ROTATION =
            "rotate:rotation";//定义一个常量。

    private void captureValues(TransitionValues transitionValues){
        View view = transitionValues.view;//得到要捕获的View。
        transitionValues.values.put(PROPNAME_ROTATION,view.getRotation());//获取更改之前的属性值并保存。
    }

    //捕获场景中的初始值。
    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    //捕获场景中的最终值。
    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    //创建将要执行的动画。
    @Override
    public Animator createAnimator(ViewGroup sceneRoot,TransitionValues startValues,
                                   TransitionValues endValues) {
        if (startValues == null || endValues == null){
            return null;
        }

        // The values come back as boxed Floats stored by captureValues; e.g. 0 and 90 give an
        // animator that turns the view from 0 to 90 degrees.
        float startRotation = (float) startValues.values.get(PROPNAME_ROTATION);
        float endRotation = (float) endValues.values.get(PROPNAME_ROTATION);
        Animator anim = ObjectAnimator.ofFloat(endValues.view,"rotation",
                startRotation,endRotation);//执行旋转动画。
        return anim;
    }
}
