/*
 * Identifies a widget provider by package and class name. Equality requires both fields to be
 * non-null on both sides and equal, so a provider with a null field is not equal even to itself,
 * and ArrayList contains and indexOf never find it.
 */
package com.evrotia.go.backup.pro.appwidget;

final class WidgetProvider {
	String packageName;
	String className;

	private boolean isComplete() {
		return packageName != null && className != null;
	}

	@Override
	public final boolean equals(final Object o) {
		boolean result = false;

		if (o != null && o instanceof WidgetProvider) {
			WidgetProvider p1 = this;
			WidgetProvider p2 = (WidgetProvider) o;

			if (p1.isComplete() && p2.isComplete()) {
				if (p1.packageName.equals(p2.packageName)) {
					if (p1.className.equals(p2.className)) {
						result = true;
					}
				}
			}
		}

		return result;
	}
}
