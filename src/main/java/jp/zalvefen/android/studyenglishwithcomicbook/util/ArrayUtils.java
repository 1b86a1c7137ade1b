/*
 * Small generic helpers for object arrays: pick a random element, test membership with equals, and
 * sort in place by a comparator.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import java.util.Comparator;

public class ArrayUtils {
	public static <E> E random(E[] array) {
		// Math.random is below 1, so the index runs from 0 to length-1; for example, length 4 and
		// 0.99 give 3. An empty array makes the index lookup throw.
		int index = (int) (array.length * Math.random());
		return array[index];
	}

	public static <E> boolean contains(E[] array, E item) {
		boolean isContains = false;

		for (E element : array) {
			// equals is called on item, so item must not be null; null elements in the array are
			// fine.
			if (item.equals(element)) {
				isContains = true;
				break;
			}
		}

		return isContains;
	}

	public static <T> void sort(T[] array, Comparator<T> comparator) {
		if (comparator == null) {
			throw new IllegalAccessError("comparator must not be null");
		}

		// Compares each slot with every later slot and swaps when the earlier one is greater, so
		// after pass i, slot i holds the smallest remaining element.
		for (int i = 0; i < array.length; i++) {
			for (int j = i + 1; j < array.length; j++) {
				T one = array[i];
				T two = array[j];
				if (comparator.compare(one, two) > 0) {
					array[i] = two;
					array[j] = one;
				}
			}
		}
	}
}
