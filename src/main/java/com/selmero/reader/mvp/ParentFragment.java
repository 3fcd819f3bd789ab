/*
 * Hosts a stack of child fragments inside this fragment through its own ParentFragmentManager,
 * which is created on attach with this fragment as the bottom entry. Each lifecycle, key, back,
 * intent and result callback is final and first checks whether this fragment is still the
 * manager's top. If it is, the base behaviour and the matching onParent hook run. If not, the call
 * is handed to the manager, except configuration changes, which go straight to the top fragment.
 * Subclasses supply their view through onParentCreateView, and that view is placed inside the
 * manager's root container, which is what the framework receives.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ParentFragment<P extends FragmentPresenter>
		extends BaseFragment<P> {

	/**
	 * Set only in onAttach, so every callback below that reads it depends on onAttach having run
	 * first.
	 */
	private ParentFragmentManager parentFragmentManager;

	@Override
	public final void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Top equals this only when no child fragment has been started above this one, because
		// this fragment is the first entry in the manager's list.
		if ( getExtParentFragmentManager().getTopFragment() == this ) {
			onParentActivityResult( requestCode, resultCode, data );
		}else{
			getExtParentFragmentManager().onActivityResult( requestCode, resultCode, data );
		}
	}

	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );
		// Each attach builds a fresh manager whose list starts with just this fragment, so
		// children stacked during an earlier attach are not carried over.
		parentFragmentManager = new ParentFragmentManager( activity, this );
	}

	@Override
	public final boolean onBackPress() {
		if ( getExtParentFragmentManager().getTopFragment() == this ) {
			return onParentBackPress();
		}else{
			return getExtParentFragmentManager().onBackPress();
		}
	}

	@Override
	public final void onConfigurationChanged( Configuration newConfig ) {
		if ( getExtParentFragmentManager().getTopFragment() == this ) {
			super.onConfigurationChanged( newConfig );
			onParentConfigurationChanged( newConfig );
		}else{
			// Unlike the other callbacks, this goes straight to the top fragment rather than
			// through a manager method.
			getExtParentFragmentManager().getTopFragment().onConfigurationChanged( newConfig );
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// The subclass receives the manager's root container as its container argument.
		View view = onParentCreateView( inflater, getExtParentFragmentManager().getRootContent(), savedInstanceState );
		// Adding a view that already has a parent throws IllegalStateException, so the view is
		// added only if the subclass did not attach it itself.
		if ( view.getParent() == null ) {
			getExtParentFragmentManager().getRootContent().addView( view );
		}
		// The framework gets the root container, not the subclass view, so this fragment's view
		// becomes child 0 and later child views stack above it in the same container.
		return getExtParentFragmentManager().getRootContent();
	}

	@Override
	public final void onDestroy() {
		if ( getExtParentFragmentManager().getTopFragment() == this ) {
			super.onDestroy();
			onParentDestroy();
		}else{
			getExtParentFragmentManager().onDestroy();
		}
	}

	@Override
	public final boolean onKeyDown( int keyCode, KeyEvent event ) {
		if ( getExtParentFragmentManager().getTopFragment() == this ) {
			return onParentKeyDown( keyCode, event );
		}else{
			return getExtParentFragmentManager().onKeyDown( keyCode, event );
		}
	}

	@Override
	public final boolean onKeyUp( int keyCode, KeyEvent event ) {
		if ( getExtParentFragmentManager().getTopFragment() == this ) {
			return onParentKeyUp( keyCode, event );
		}else{
			return getExtParentFragmentManager().onKeyUp( keyCode, event );
		}
	}

	@Override
	public final void onNewIntent( Intent intent ) {
		if ( getExtParentFragmentManager().getTopFragment() == this ) {
			onParentNewIntent( intent );
		}else{
			getExtParentFragmentManager().onNewIntent( intent );
		}
	}

	@Override
	public final void onPause() {
		if ( getExtParentFragmentManager().getTopFragment() == this ) {
			super.onPause();
			onParentPause();
		}else{
			getExtParentFragmentManager().onPause();
		}
	}

	@Override
	public final void onResume() {
		if ( getExtParentFragmentManager().getTopFragment() == this ) {
			super.onResume();
			onParentResume();
		}else{
			getExtParentFragmentManager().onResume();
		}
	}

	@Override
	public final void onStart() {
		if ( getExtParentFragmentManager().getTopFragment() == this ) {
			super.onStart();
			onParentStart();
		}else{
			getExtParentFragmentManager().onStart();
		}
	}

	@Override
	public final void onStop() {
		if ( getExtParentFragmentManager().getTopFragment() == this ) {
			super.onStop();
			onParentStop();
		}else{
			getExtParentFragmentManager().onStop();
		}
	}

	/**
	 * Must return a non-null view, because onCreateView reads its parent right away.
	 */
	public abstract View onParentCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState );

	/**
	 * Hooks with a body fall back to the BaseFragment behaviour. The empty hooks are also called
	 * directly by the manager when this fragment is hidden or torn down as a child.
	 */
	public boolean onParentBackPress() {
		return super.onBackPress();
	}

	public void onParentActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
	}

	public void onParentConfigurationChanged( Configuration newConfig ) {

	}

	public void onParentDestroy() {

	}

	public boolean onParentKeyDown( int keyCode, KeyEvent event ) {
		return super.onKeyDown( keyCode, event );
	}

	public boolean onParentKeyUp( int keyCode, KeyEvent event ) {
		return super.onKeyUp( keyCode, event );
	}

	public void onParentNewIntent( Intent intent ) {
		super.onNewIntent( intent );
	}

	public void onParentPause() {

	}

	public void onParentResume() {

	}

	public void onParentStart() {

	}

	public void onParentStop() {

	}

	public ParentFragmentManager getExtParentFragmentManager() {
		return parentFragmentManager;
	}

	/**
	 * Final so subclasses cannot change how finishing works.
	 */
	@Override
	public final void finish() {
		super.finish();
	}
}
