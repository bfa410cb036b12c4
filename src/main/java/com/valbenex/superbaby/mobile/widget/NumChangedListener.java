/*
 * A callback interface with one method that receives an integer after it changes.
 */
package com.valbenex.superbaby.mobile.widget;

public interface NumChangedListener {
	public void numchanged(int num);
}
