/*
 * Growable array with a public element count. add is synchronized, rejects null and doubles the
 * backing array when full; get returns null at or past the count.
 */
package com.baidu.ar.util;

public class ObjectArray<T> {
	protected Object[] items = new Object[1];
	public int size = 0;

	public synchronized boolean add(T x) {
		boolean result = true;
		if (x == null) {
			result = false;
			return result;
		}
		if (items == null) {
			items = new Object[1];
		}
		growIfFull();

		try {
			items[size] = x;
			++size;
		} catch (Exception e) {
		}
		return result;
	}

	private void growIfFull() {
		// Grows once size reaches the array length: with length 1 and size 1, the array becomes
		// length 2 before the store.
		if (items.length - 1 < size) {
			items = grow(items.length, items);
		}
	}

	protected Object[] grow(int oldSize, Object[] oldItems) {
		Object[] newItems = new Object[oldSize * 2];
		for (int i = 0; i < oldSize; i++) {
			newItems[i] = oldItems[i];
		}
		return newItems;
	}

	public int indexOf(T x) {
		int index = -1;

		if (x == null) {
			return index;
		}
		if (this.items != null)
			for (int i = 0; i < this.items.length; i++) {
				if (this.items[i] == x) {
					index = i;
					break;
				}
			}
		return index;
	}

	public T get(int pos) {

		if (pos >= size)
			return null;
		return (T) items[pos];
	}

	public static String describe(Object[] o, int count) {
		String s = "array(size=" + count + ", realSize=" + o.length + ") [";
		for (int i = 0; i < o.length; i++) {
			s += o[i] + ", ";
		}
		s += "]";
		return s;
	}

	@Override
	public String toString() {
		return describe(items, size);
	}

	public boolean ensureCapacity(int newSize) {
		// Allocates exactly newSize slots whenever newSize exceeds the count, copying only the
		// first size items.
		if (newSize > this.size) {
			Object[] newObjs = new Object[newSize];
			for (int i = 0; i < this.size; ++i) {
				newObjs[i] = this.items[i];
			}
			this.items = newObjs;
			return true;
		}
		return false;
	}
}
