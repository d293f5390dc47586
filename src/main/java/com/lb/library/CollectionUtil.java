package com.lb.library;

public class CollectionUtil {

	/**
	 * Tells which elements of a collection are to be removed.
	 */
	public interface Judge<T> {
		boolean canRemove(T t);
	}

}
