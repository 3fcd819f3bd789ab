/*
 * Base activity that sends all view inflation through a SkinLayoutInflater, so views can be
 * restyled when SkinManager reports a skin change. onCreate registers the activity as a listener
 * and installs the factory. onSkinChanged passes the night-mode flag to the factory and recolors
 * the status bar. onDestroy unregisters the activity and clears what the factory tracked.
 * Subclasses tie views or listeners to skin updates through the two addSkinView methods.
 */
package com.selmero.reader.ui.skin.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selmero.reader.ui.skin.callback.IAddSkinView;
import com.selmero.reader.ui.skin.callback.OnSkinChangedListener;
import com.selmero.reader.util.Util;

import skin.SkinLayoutInflater;
import skin.SkinManager;
import skin.SkinStatusBarHelper;
import statusbar.StatusBarUtil;

import java.lang.reflect.Field;

@SuppressLint("Registered")
public class SkinActivity extends AppCompatActivity implements
        OnSkinChangedListener, IAddSkinView {

    private LayoutInflater mInflater;
    private SkinLayoutInflater mFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because AppCompatActivity installs its own Factory2
        // there; the line below then wraps that factory as the delegate of mFactory.
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().registerListener(this);
        mInflater = getLayoutInflater();
        mFactory = new SkinLayoutInflater(mInflater, mInflater.getFactory2());
        try {
            // LayoutInflater refuses a second factory once mFactorySet is true, so clearing it by
            // reflection lets setFactory2 succeed. If getDeclaredField or setBoolean throws,
            // setFactory2 is skipped and only the stack trace is printed.
            Field mField = LayoutInflater.class.getDeclaredField("mFactorySet");
            mField.setAccessible(true);
            mField.setBoolean(mInflater, false);
            mInflater.setFactory2(mFactory);
            Util.setField(mInflater, "mFactory2", mFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void addSkinView(View view, String name, int resId) {
        mFactory.addSkinAttr(this, view, name, resId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregisterListener(this);
        mFactory.clearAll();
    }

    @Override
    public void onSkinChanged(boolean isNightMode) {
        mFactory.notifyThemeChanged(isNightMode);
        StatusBarUtil.setStatusBarColor(this, SkinStatusBarHelper.getStatusBarColor());
    }

    @Override
    public void addSkinView(OnSkinChangedListener listener){
        mFactory.registerListener(listener);
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // Until mInflater is assigned, including the call in onCreate that assigns it, the
        // superclass inflater is returned.
        LayoutInflater result = mInflater;
        return result == null ? super.getLayoutInflater() : result;
    }

    /**
     * This only swaps the inflater that getLayoutInflater returns; mFactory keeps wrapping the
     * inflater installed in onCreate.
     */
    public void setlayoutInflater(LayoutInflater inflater){
        mInflater=inflater;
    }

}
