/*
 * Keeps a stack of fragments in one container. The fragment list runs from the host at index 0 to
 * the newest child last, and the child views sit inside rootContent. startChildFragment drives a
 * new fragment's lifecycle by hand, shows it and hides the one below. finishFragmentWithAnimation
 * removes a fragment, shows whatever is now on top and tears the removed one down. onDestroy tears
 * down every entry from top to bottom. Hidden fragments keep their views in the container, set to
 * GONE.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有Fragment的跳转回退等
 * 
 */
public class ParentFragmentManager extends CustomFragmentManager {

	/**
	 * Built in the constructor. The host's view is expected at child 0, because showChild and
	 * hideChild reach the host through index 0.
	 */
	public ViewGroup rootContent;

	/**
	 * Ordered bottom to top. The host is added first in the constructor.
	 */
	public List<BaseFragment<?>> childFragments = new ArrayList<BaseFragment<?>>();

	public BaseFragment<?> hostFragment;

	public ParentFragmentManager( Activity activity, BaseFragment<?> hostFragment ) {
		super( activity );
		this.hostFragment = hostFragment;
		childFragments.add( hostFragment );
		rootContent = new NoSaveStateFrameLayout( activity );
	}

	/**
	 * Skips a fragment that is already listed, so it keeps its old position instead of moving to
	 * the top.
	 */
	private void addChildFragment( BaseFragment<?> fragment ) {
		if ( !childFragments.contains( fragment ) )
			childFragments.add( fragment );
	}

	private void configFragment( BaseFragment<?> fragment, Bundle bundle ) {
		// The order follows the framework lifecycle: attach, create, create view, view created,
		// activity created.
		fragment.preAttach( this, getContext(), hostFragment );
		fragment.onAttach( getContext() );
		fragment.onCreate( bundle );
		View view = fragment.onCreateView( fragment.getLayoutInflater(), rootContent,
				bundle );
		// Stores the view in the fragment's mView field so that getView() returns it, which
		// showChild, hideChild and teardown rely on.
		Util.setField( fragment, "mView", view );
		fragment.onViewCreated( view, bundle );
		fragment.onActivityCreated( bundle );
		// Added last, so it becomes the top entry.
		addChildFragment( fragment );
	}

	/**
	 * 获取子Fragment， index为获取序号
	 * 
	 * @param index
	 *            子Fragment顺序，0为栈顶，(即为堆栈的反序)
	 * @return 取序号为index的子Fragment
	 */
	private BaseFragment<?> getChildLastFragment( int index ) {
		// With three entries, index 0 maps to position 2 (the top) and index 1 to position 1. An
		// index of 3 or more gives null.
		if ( childFragments.size() > index ) {
			return childFragments.get( childFragments.size() - 1 - index );
		}
		return null;
	}

	/**
	 * 获取子View， index为获取序号
	 * 
	 * @param index
	 *            子View顺序，0为栈顶，(即为堆栈的反序)
	 * @return 取序号为index的子View
	 */
	private View getChildLastView( int index ) {
		if ( rootContent.getChildCount() > index ) {
			return rootContent.getChildAt( rootContent.getChildCount() - 1 - index );
		}
		return null;
	}

	private void hideChild( int index ) {
		BaseFragment<?> fragment = getChildLastFragment( index );
		if ( fragment != null ) {
			if ( fragment == hostFragment ) {
				rootContent.getChildAt( 0 ).setVisibility( View.GONE );
			}else{
				// The index is -1 when the view is not in the container. In that case only the
				// lifecycle calls below run.
				int i = rootContent.indexOfChild( fragment.getView() );
				if ( i != -1 ) {
					rootContent.getChildAt( i ).setVisibility( View.GONE );
				}
			}
			// A ParentFragment gets only its onParentPause and onParentStop hooks, so its final
			// onPause and onStop are not entered. Other fragments get the full callbacks.
			if ( fragment instanceof ParentFragment ) {
				ParentFragment<?> pf = (ParentFragment<?>) fragment;
				pf.onParentPause();
				pf.onParentStop();
			}else{
				fragment.onPause();
				fragment.onStop();
			}
		}
	}

	private void removeThisView( View view ) {
		if ( view != null ) {
			if ( view.getParent() != null ) {
				ViewGroup vg = (ViewGroup) view.getParent();
				vg.removeView( view );
			}
		}
	}

	private void showChild( int index ) {
		BaseFragment<?> fragment = getChildLastFragment( index );
		if ( fragment != null ) {
			if ( fragment == hostFragment ) {
				rootContent.getChildAt( 0 ).setVisibility( View.VISIBLE );
			}else{
				int i = rootContent.indexOfChild( fragment.getView() );
				// A freshly configured fragment's view is not in the container yet, so it is
				// appended on top. Otherwise the existing view is made visible again.
				if ( i == -1 ) {
					rootContent.addView( fragment.getView() );
				}else{
					rootContent.getChildAt( i ).setVisibility( View.VISIBLE );
				}
			}
			// These run on every show, including an already visible top fragment.
			fragment.onStart();
			fragment.onResume();
		}
	}

	@Override
	public void finishFragmentWithAnimation( BaseFragment<?> fragment ) {
		View view = fragment.getView();
		if ( view != null ) {
			if ( view.getParent() != null ) {
				ViewGroup vg = (ViewGroup) view.getParent();
				vg.removeView( view );
			}
		}
		// The fragment is removed before showChild(0), so the entry below it becomes the top and
		// is started and resumed. After that, the removed fragment goes through pause, stop,
		// destroy view, destroy and detach.
		removeChildFragment( fragment );
		showChild( 0 );
		fragment.onPause();
		fragment.onStop();
		fragment.onDestroyView();
		if ( fragment instanceof ParentFragment ) {
			ParentFragment<?> pf = (ParentFragment<?>) fragment;
			pf.onParentDestroy();
		}else{
			fragment.onDestroy();
		}
		fragment.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if ( childFragments.size() == 0 )
			return;
		// Walks from the top down to the host at index 0, marking each entry as finishing before
		// its teardown.
		for ( int i = childFragments.size() - 1; i >= 0; --i ) {
			BaseFragment<?> fragment = childFragments.get( i );
			if ( fragment != null ) {
				removeThisView( fragment.getView() );
				fragment.setIsFinishing( true );
				fragment.onDestroyView();
				if ( fragment instanceof ParentFragment ) {
					ParentFragment<?> pf = (ParentFragment<?>) fragment;
					pf.onParentDestroy();
				}else{
					fragment.onDestroy();
				}
				fragment.onDetach();
			}
		}
	}

	public void startChildFragment( BaseFragment<?> fragment, Bundle bundle ) {
		configFragment( fragment, bundle );
		// Example: with the list [host, A], starting B gives [host, A, B]. Index 0 is B, whose
		// view is added and resumed, and then index 1, A, is hidden and paused.
		showChild( 0 );
		hideChild( 1 );
	}

	private void removeChildFragment( BaseFragment<?> fragment ) {
		childFragments.remove( fragment );
	}

	public ViewGroup getRootContent() {
		return rootContent;
	}

	@Override
	public BaseFragment<?> getTopFragment() {
		// With only the host listed, this returns the host. An empty list gives null.
		return getChildLastFragment( 0 );
	}
}
