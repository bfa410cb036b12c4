/*
 * Declares a two-method contract for components that can be shown and hidden.
 */
package com.valbenex.superbaby.mobile.utils;

public interface ViewBaseAction {
	public void show();

	public void hide();
}
