/*
 * Stores entry sizes in an array that may be longer than count, and derives positions from a
 * prefix-sum array, begins, built lazily on first use. Every method that changes a size or the
 * count drops begins, and the next position query rebuilds it in one pass, so a run of edits costs
 * a single rebuild.
 */
package com.cyvonia.swt.widgets.grid;

import java.util.Arrays;

/**
 * The sizes of a sequence of entries (column widths or row heights) and where each entry begins
 * and ends when they are laid end to end. A hidden entry has size 0.
 */
class SizeSequence {
	/**
	 * Capacity is at least 8 and grows by doubling; slots at count and beyond hold no live
	 * entries.
	 */
	private int[] sizes;
	private int count;
	/** begins[i] = sum of the sizes before i; begins[count] = the whole sum. Null when stale. */
	private int[] begins;

	public SizeSequence(int count) {
		this.sizes = new int[Math.max(count, 8)];
		this.count = count;
	}

	public int getEntryCount() {
		return count;
	}

	public int getEntrySize(int index) {
		return sizes[check(index)];
	}

	public void setEntrySize(int index, int size) {
		sizes[check(index)] = size;
		// Dropping the cache is required, or positions would still reflect the old size.
		begins = null;
	}

	public int getEntrySum() {
		return begins()[count];
	}

	public int getEntryBegin(int index) {
		return begins()[check(index)];
	}

	/** The end of the entry (exclusive): its begin plus its size. */
	public int getEntryEnd(int index) {
		return begins()[check(index) + 1];
	}

	/**
	 * The entry whose [begin, end) holds pos; entries of size 0 hold nothing. -1 before the first
	 * entry, the entry count after the last.
	 */
	public int getEntryIndex(int pos) {
		if (pos < 0) {
			return -1;
		}
		int[] b = begins();
		// For sizes 10, 0 and 20, begins are 0, 10, 10, 30; pos 10 ends the search at index 2,
		// skipping the empty entry, and pos 30 gives 3, the count.
		int low = 0;
		int high = count;
		// the smallest index whose end lies beyond pos
		while (low < high) {
			int mid = (low + high) >>> 1;
			if (b[mid + 1] > pos) {
				high = mid;
			} else {
				low = mid + 1;
			}
		}
		return low;
	}

	/** Inserts n entries of the given size before index at (at == count appends). */
	public void insertEntries(int at, int n, int size) {
		if (at < 0 || at > count || n < 0) {
			throw new IndexOutOfBoundsException("insert " + n + " at " + at + " of " + count);
		}
		if (count + n > sizes.length) {
			sizes = Arrays.copyOf(sizes, Math.max(sizes.length * 2, count + n));
		}
		// Shifts the tail right by n before filling the gap; count - at is 0 when appending.
		System.arraycopy(sizes, at, sizes, at + n, count - at);
		Arrays.fill(sizes, at, at + n, size);
		count += n;
		begins = null;
	}

	public void removeEntries(int at, int n) {
		if (at < 0 || n < 0 || at + n > count) {
			throw new IndexOutOfBoundsException("remove " + n + " at " + at + " of " + count);
		}
		// Shifts the tail left over the removed entries; values left past the new count are
		// ignored.
		System.arraycopy(sizes, at + n, sizes, at, count - at - n);
		count -= n;
		begins = null;
	}

	private int check(int index) {
		if (index < 0 || index >= count) {
			throw new IndexOutOfBoundsException("entry " + index + " of " + count);
		}
		return index;
	}

	private int[] begins() {
		if (begins == null) {
			// The extra slot holds the total, so getEntryEnd of the last entry and getEntrySum
			// need no special case.
			begins = new int[count + 1];
			for (int i = 0; i < count; i++) {
				begins[i + 1] = begins[i] + sizes[i];
			}
		}
		return begins;
	}
}
