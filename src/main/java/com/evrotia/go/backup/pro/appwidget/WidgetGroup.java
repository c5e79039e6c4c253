/*
 * Links one widget provider and one host under an id. Equality compares groupId only, ignoring
 * both links.
 */
package com.evrotia.go.backup.pro.appwidget;

final class WidgetGroup {
	int groupId;
	WidgetProvider provider;
	WidgetHost host;

	@Override
	public final boolean equals(final Object o) {
		boolean result = false;

		if (o != null && o instanceof WidgetGroup) {
			WidgetGroup g1 = this;
			WidgetGroup g2 = (WidgetGroup) o;

			if (g1.groupId == g2.groupId) {
				result = true;
			}
		}

		return result;
	}
}
