// Stand-in for lidroid xUtils 2: marks a method (View) that ViewUtils.inject sets as click listener of these ids.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
