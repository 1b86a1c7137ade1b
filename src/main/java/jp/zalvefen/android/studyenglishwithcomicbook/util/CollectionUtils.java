/*
 * Treats a null collection as empty and returns false for it.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import java.util.Collection;

public class CollectionUtils {

	public static <E> boolean contains(Collection<E> collection, E target) {
		return collection == null ? false : collection.contains(target);
	}
}
