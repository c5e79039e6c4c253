/*
 * Identifies a widget host by package name and id. Hosts are equal only when both have a package
 * name and an id other than -1 and both fields match, so an incomplete host is not equal even to
 * itself.
 */
package com.evrotia.go.backup.pro.appwidget;

final class WidgetHost {
	String packageName;
	int id;

	private boolean isComplete() {
		return packageName != null && id != -1;
	}

	@Override
	public final boolean equals(final Object o) {
		boolean result = false;

		if (o != null && o instanceof WidgetHost) {
			WidgetHost h1 = this;
			WidgetHost h2 = (WidgetHost) o;

			if (h1.isComplete() && h2.isComplete()) {
				if (h1.packageName.equals(h2.packageName)) {
					if (h2.id == h1.id) {
						result = true;
					}
				}
			}
		}

		return result;
	}

}
