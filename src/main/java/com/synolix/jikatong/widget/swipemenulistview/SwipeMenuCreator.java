/*
 * Callback interface that fills the SwipeMenu passed to create.
 */
package com.synolix.jikatong.widget.swipemenulistview;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);

}
