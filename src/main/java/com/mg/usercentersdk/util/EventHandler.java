package com.mg.usercentersdk.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds a set of actions and runs them all with the same sender and argument; registration starts
 * lazily on the first add.
 */
public class EventHandler<T> {
    List<Action<T>> hanlders;


	public synchronized void add(Action<T> action) {
		if (hanlders == null)
			hanlders = new LinkedList<Action<T>>();
		// An action already registered is ignored, so each action runs at most once per execute.
		if (hanlders.contains(action))
			return;
		hanlders.add(action);
	}

	public synchronized void remove(Action action) {
		if (hanlders == null)
			return;
		if (hanlders.contains(action))
			hanlders.remove(action);
	}

	/**
	 * Runs every registered action in registration order; an exception from one action is printed
	 * and the remaining actions still run.
	 */
	public synchronized void execute(Object sender, T args) {
		if (hanlders != null) {
			// Snapshot the handlers so they may change while running; each run has its own list,
			// so an action that fires this event again does not disturb the outer run.
			ArrayList<Action<T>> actionExecuteQueue = new ArrayList<Action<T>>(5);
			Iterator<Action<T>> iterator = hanlders.iterator();
			while (iterator.hasNext()) {
				Action<T> action = iterator.next();
				// Handlers are copied into the list first, so an action may add or remove
				// handlers while this loop runs without breaking the iteration.
				actionExecuteQueue.add(action);
			}

			iterator = actionExecuteQueue.iterator();
			while (iterator.hasNext()) {
				Action<T> action = iterator.next();
				try {
					action.execute(sender, args);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unlike add, remove and execute, this is not synchronized and replaces the list rather than
	 * emptying it.
	 */
	public void clear() {
		hanlders = new LinkedList<Action<T>>();
	}

	public boolean isEmpty() {
		// Treats a list that was never created the same as an empty one.
		return hanlders == null || hanlders.isEmpty();
	}

	public static interface Action<T> {
		public void execute(Object sender, T args);
	}
}
