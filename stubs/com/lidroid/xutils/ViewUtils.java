// Stand-in for lidroid xUtils 2: view injection, fills @ViewInject fields and wires @OnClick methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(final Object handler, View root) {
		// Only @ViewInject and @OnClick are handled here; other xUtils annotations such as
		// @ResInject and @OnItemClick are ignored.
		for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null) continue;
				View v = root.findViewById(vi.value());
				if (v == null) continue;
				try {
					f.setAccessible(true);
					f.set(handler, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				OnClick oc = m.getAnnotation(OnClick.class);
				if (oc == null) continue;
				m.setAccessible(true);
				View.OnClickListener l = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (m.getParameterTypes().length == 0) m.invoke(handler);
							else m.invoke(handler, v);
						} catch (Exception e) {
							throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
						}
					}
				};
				for (int id : oc.value()) {
					View v = root.findViewById(id);
					// a list or grid takes no click listener: its rows are clicked instead
					if (v != null && !(v instanceof AdapterView)) v.setOnClickListener(l);
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String n = c.getName();
		return n.startsWith("java.") || n.startsWith("android.");
	}
}
