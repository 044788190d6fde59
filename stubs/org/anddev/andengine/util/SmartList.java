// Stand-in for AndEngine's SmartList: a plain ArrayList.
package org.anddev.andengine.util;

import java.util.ArrayList;

public class SmartList<T> extends ArrayList<T> {
	public SmartList() {
	}

	public SmartList(final int pCapacity) {
		super(pCapacity);
	}
}
