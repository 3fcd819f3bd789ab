/*
 * Fragment counterpart of the skin activity. On attach it gives the fragment its own inflater
 * whose Factory2 is a SkinLayoutInflater. That inflater is returned from onGetLayoutInflater, so
 * the fragment's views are created through it. The fragment registers with SkinManager at the end
 * of onAttach and unregisters in onDetach, where the factory's tracked state is also cleared. Skin
 * changes go to the factory only, with no status bar update.
 */
package com.selmero.reader.ui.skin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selmero.reader.ui.skin.callback.IAddSkinView;
import com.selmero.reader.ui.skin.callback.OnSkinChangedListener;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import skin.SkinLayoutInflater;
import skin.SkinManager;

import java.lang.reflect.Field;

public class SkinFragment extends Fragment implements IAddSkinView,
        OnSkinChangedListener {

    private LayoutInflater mInflater;
    private SkinLayoutInflater mFactory;

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // This returns null if it runs before onAttach and no inflater was given through
        // setLayoutInflater.
        return mInflater;
    }


    @Override
    public void addSkinView(View view, String name, int resId) {
        mFactory.addSkinAttr(getActivity(), view, name, resId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SkinManager.getInstance().unregisterListener(this);
        mFactory.clearAll();
    }

    @Override
    public void onSkinChanged(boolean isNightMode) {
        mFactory.notifyThemeChanged(isNightMode);
    }

    @Override
    public void addSkinView(OnSkinChangedListener listener) {
        mFactory.registerListener(listener);
    }

    public void setLayoutInflater(LayoutInflater inflater) {
        mInflater = inflater;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mInflater == null) {
            // Cloning gives the fragment its own inflater, so replacing the factory below leaves
            // the activity's inflater untouched. An inflater given earlier through
            // setLayoutInflater is used as it is.
            mInflater = LayoutInflater.from(activity).cloneInContext(activity);//此处使用clone方式
        }
        // The null checks keep the same inflater and factory across a detach and re-attach; only
        // the reflection steps and the registration repeat.
        if (mFactory == null) {
            mFactory = new SkinLayoutInflater(mInflater, mInflater.getFactory2());
        }

        try {
            Field mField = LayoutInflater.class.getDeclaredField("mFactorySet");
            mField.setAccessible(true);
            mField.setBoolean(mInflater, false);
            mInflater.setFactory2(mFactory);
            Util.setField(mInflater, "mFactory2", mFactory);
        } catch (Exception e) {
            Logger.e(e);
        }


        SkinManager.getInstance().registerListener(this);
    }
}
