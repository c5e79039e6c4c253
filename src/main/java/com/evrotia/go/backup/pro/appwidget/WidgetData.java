/*
 * Holds the parsed providers, hosts and groups; groups point at entries in the other two lists.
 */
package com.evrotia.go.backup.pro.appwidget;

import java.util.ArrayList;

public final class WidgetData {
	ArrayList<WidgetProvider> providers = new ArrayList<WidgetProvider>();
	ArrayList<WidgetHost> hosts = new ArrayList<WidgetHost>();
	ArrayList<WidgetGroup> groups = new ArrayList<WidgetGroup>();
}
