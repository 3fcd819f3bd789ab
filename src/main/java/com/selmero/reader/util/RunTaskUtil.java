/*
 * Keeps two lists of Runnables, a run list and a wait list, which callers fill, peek at, query and
 * drain in insertion order. Every list access holds the shared mLock. runTask executes a Runnable
 * directly unless it is already queued in the run list.
 */
package com.selmero.reader.util;

import java.util.ArrayList;
import java.util.List;

public class RunTaskUtil {
	private final List<Runnable> runTask = new ArrayList<Runnable>();
	private final List<Runnable> waitTask = new ArrayList<Runnable>();
	/**
	 * A zero-length array that serves only as the lock object for both lists.
	 */
	private final Object[] mLock = new Object[0];
	
	public void addRunTask(Runnable runnable) {
		synchronized (mLock) {
			runTask.add(runnable);
		}
	}
	
	public void addWaitTask(Runnable runnable) {
		synchronized (mLock) {
			waitTask.add(runnable);
		}
	}
	
	public boolean containsRunTask(Runnable runnable) {
		synchronized (mLock) {
			return runTask.contains(runnable);
		}
	}
	
	public boolean containsWaitTask(Runnable runnable) {
		synchronized (mLock) {
			return waitTask.contains(runnable);
		}
	}
	
	public Runnable firstRunTask() {
		synchronized (mLock) {
			if (runTask.isEmpty()) {
				return null;
			}
			return runTask.get(0);
		}
	}
	
	public Runnable firstWaitTask() {
		synchronized (mLock) {
			if (waitTask.isEmpty()) {
				return null;
			}
			return waitTask.get(0);
		}
	}
	
	/**
	 * Removes and returns the oldest run task, or returns null on an empty list instead of letting
	 * ArrayList.remove(0) throw.
	 */
	public Runnable removeRunFirstTask() {
		synchronized (mLock) {
			if (runTask.isEmpty()) {
				return null;
			}
			return runTask.remove(0);
		}
	}
	
	/**
	 * remove(Object) drops only the first equal entry, so a duplicate added by repeated addRunTask
	 * calls stays in the list.
	 */
	public void removeRunTask(Runnable runnable) {
		synchronized (mLock) {
			runTask.remove(runnable);
		}
	}
	
	public Runnable removeWaitFirstTask() {
		synchronized (mLock) {
			if (waitTask.isEmpty()) {
				return null;
			}
			return waitTask.remove(0);
		}
	}
	
	public void removeWaitTask(Runnable runnable) {
		synchronized (mLock) {
			waitTask.remove(runnable);
		}
	}
	
	public boolean runEmpty() {
		synchronized (mLock) {
			return runTask.isEmpty();
		}
	}
	
	/**
	 * Runs the Runnable on the caller's thread, outside the lock. For example, after
	 * addRunTask(r), calling runTask(r) does nothing until removeRunTask(r) is called.
	 */
	public void runTask(Runnable runnable) {
		if (!containsRunTask(runnable)) {
			runnable.run();
		}
	}
	
	public boolean waitEmpty() {
		synchronized (mLock) {
			return waitTask.isEmpty();
		}
	}
}
