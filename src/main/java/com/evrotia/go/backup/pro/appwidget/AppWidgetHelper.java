/*
 * Reads, merges and writes an XML list of app widget providers ("p"), hosts ("h") and groups
 * ("g"), held in a WidgetData. A group tag refers to a provider and a host by hex index into the
 * lists built so far, so the "p" and "h" tags must come before the "g" tags that use them;
 * writeConfig emits them in that order under a "gs" root. parseConfig keeps only providers that
 * are installed now, and returns null rather than partial data on any parse failure. mergeConfig
 * folds a second WidgetData into a first, adding only entries that are not already present by
 * equals.
 */
package com.evrotia.go.backup.pro.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class AppWidgetHelper {

	private static final String THIS_FILE = "AppWidgetHelper";

	public static WidgetData parseConfig(final Context context,
			final FileInputStream fis) {
		// Null input gives the same null result as a failed parse.
		if (context == null || fis == null) {
			return null;
		}

		final WidgetData widgetData = new WidgetData();
		final ArrayList<WidgetProvider> providers = widgetData.providers;
		final ArrayList<WidgetHost> hosts = widgetData.hosts;
		final ArrayList<WidgetGroup> groups = widgetData.groups;
		final AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		// Snapshot of the installed providers, checked for every "p" tag.
		final List<AppWidgetProviderInfo> appWidgetProviders = appWidgetManager
				.getInstalledProviders();

		boolean success = false;
		try {
			final XmlPullParser parser = Xml.newPullParser();

			// A null encoding lets the parser work out the encoding from the stream.
			parser.setInput(fis, null);
			int type;

			String name;
			// The END_DOCUMENT check comes after tag handling; the loop ends only through that
			// break or an exception.
			while (true) {
				type = parser.next();
				if (type == XmlPullParser.START_TAG) {
					name = parser.getName();
					if ("p".equals(name)) {
						String packageName = parser.getAttributeValue(null,
								"pkg");
						String className = parser.getAttributeValue(null, "cl");

						PackageManager pm = context.getPackageManager();
						// If no receiver exists under the stored package, the package may have
						// been renamed, so its canonical name is used instead.
						try {
							pm.getReceiverInfo(new ComponentName(packageName,
									className), 0);
						} catch (PackageManager.NameNotFoundException e) {
							String[] packages = pm
									.currentToCanonicalPackageNames(new String[] { packageName });
							packageName = packages[0];
						}

						WidgetProvider p = new WidgetProvider();
						p.packageName = packageName;
						p.className = className;
						// Providers that are not installed are dropped. The "p" indexes in later
						// groups are resolved against this filtered list.
						if (isProviderInstalled(appWidgetProviders, p)) {
							providers.add(p);
						}
					} else if ("h".equals(name)) {
						WidgetHost h = new WidgetHost();
						h.packageName = parser.getAttributeValue(null, "pkg");
						// Ids are hex, so "1a" gives 26. A missing attribute makes parseInt throw
						// NumberFormatException, which fails the whole parse.
						h.id = Integer.parseInt(
								parser.getAttributeValue(null, "id"), 16);
						hosts.add(h);
					} else if ("g".equals(name)) {
						WidgetGroup g = new WidgetGroup();

						g.groupId = Integer.parseInt(
								parser.getAttributeValue(null, "id"), 16);
						String pId = parser.getAttributeValue(null, "p");

						// "p" is optional; without it the group's provider stays null.
						if (pId != null) {
							int idx = Integer.parseInt(pId, 16);
							if (idx >= 0 && idx < widgetData.providers.size()) {
								g.provider = widgetData.providers.get(idx);
							} else {
								// An index out of range skips only this group, not the whole
								// parse.
								continue;
							}
						}

						// Unlike "p", the "h" attribute is required: if it is absent,
						// parseInt(null) throws and the whole parse fails.
						int idx = Integer.parseInt(
								parser.getAttributeValue(null, "h"), 16);
						if (idx >= 0 && idx < widgetData.hosts.size()) {
							g.host = widgetData.hosts.get(idx);
						} else {
							continue;
						}

						groups.add(g);
					}
				}

				if (type == XmlPullParser.END_DOCUMENT) {
					break;
				}
			}
			success = true;
		} catch (NullPointerException e) {
			Log.w(THIS_FILE, "failed parsing " + e);
			success = false;
		} catch (NumberFormatException e) {
			Log.w(THIS_FILE, "failed parsing " + e);
			success = false;
		} catch (XmlPullParserException e) {
			Log.w(THIS_FILE, "failed parsing " + e);
			success = false;
		} catch (IOException e) {
			Log.w(THIS_FILE, "failed parsing " + e);
			success = false;
		} catch (IndexOutOfBoundsException e) {
			Log.w(THIS_FILE, "failed parsing " + e);
			success = false;
		}

		if (!success) {
			return null;
		}

		return widgetData;
	}

	/**
	 * Linear scan comparing package and class names exactly; entries whose provider is null are
	 * ignored.
	 */
	private static boolean isProviderInstalled(
			final List<AppWidgetProviderInfo> providers, final WidgetProvider p) {
		for (AppWidgetProviderInfo info : providers ) {
			if (info.provider == null) {
				continue;
			}

			String cpn = info.provider.getPackageName();
			String cn = info.provider.getClassName();

			if (cpn.equals(p.packageName) && cn.equals(p.className)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Empties the lists in place, so other holders of the same lists see them emptied too. Returns
	 * false only for a null argument.
	 */
	public static boolean clearConfig(final WidgetData widgetData) {
		if (widgetData == null) {
			return false;
		}

		if (widgetData.hosts != null) {
			widgetData.hosts.clear();
		}
		if (widgetData.groups != null) {
			widgetData.groups.clear();
		}
		if (widgetData.providers != null) {
			widgetData.providers.clear();
		}

		return true;
	}

	/**
	 * widgetData must not be null, since it is dereferenced without a check. Returns true only if
	 * at least one host, provider or group was added.
	 */
	public static boolean mergeConfig(final WidgetData widgetData,
			final WidgetData newWidgetData) {
		if (newWidgetData == null) {
			return false;
		}

		boolean updated = false;
		ArrayList<WidgetHost> hosts = widgetData.hosts;
		ArrayList<WidgetHost> newHosts = newWidgetData.hosts;
		int newHostCount = newHosts.size();
		// The count is taken before any additions, so each new host is compared only with the
		// original entries. Two equal hosts in newWidgetData are therefore both added.
		int hostCount = hosts.size();
		for (int i = 0; i < newHostCount; i++) {
			WidgetHost h1 = newHosts.get(i);
			boolean exist = false;

			for (int j = 0; j < hostCount; j++) {
				WidgetHost h2 = hosts.get(j);

				if (h1.equals(h2)) {
					exist = true;
					break;
				}
			}

			if (!exist) {
				hosts.add(h1);
				updated = true;
			}
		}

		ArrayList<WidgetProvider> providers = widgetData.providers;
		ArrayList<WidgetProvider> newProviders = newWidgetData.providers;
		int newProviderCount = newProviders.size();
		int providerCount = providers.size();
		for (int i = 0; i < newProviderCount; i++) {
			WidgetProvider p1 = newProviders.get(i);
			boolean exist = false;

			for (int j = 0; j < providerCount; j++) {
				WidgetProvider p2 = providers.get(j);

				if (p1.equals(p2)) {
					exist = true;
					break;
				}
			}

			if (!exist) {
				providers.add(p1);
				updated = true;
			}
		}

		// Merged groups keep their references to host and provider objects from newWidgetData.
		// writeConfig still resolves them, because it looks them up by equals.
		ArrayList<WidgetGroup> groups = widgetData.groups;
		ArrayList<WidgetGroup> newGroups = newWidgetData.groups;
		int newGroupCount = newGroups.size();
		int groupCount = groups.size();
		for (int i = 0; i < newGroupCount; i++) {
			WidgetGroup g1 = newGroups.get(i);
			boolean exist = false;

			for (int j = 0; j < groupCount; j++) {
				WidgetGroup g2 = groups.get(j);

				if (g1.equals(g2)) {
					exist = true;
					break;
				} else {
					if (g1.groupId == g2.groupId) {
						groups.remove(g2);
						break;
					}
				}
			}

			// A group is appended only when no existing group matched.
			if (!exist) {
				groups.add(g1);
				updated = true;
			}
		}

		return updated;
	}

	public static boolean writeConfig(final FileOutputStream fos,
			final WidgetData widgetData) {
		// Returns false for null arguments, and otherwise only when an IOException occurs.
		if (fos == null || widgetData == null) {
			return false;
		}

		final ArrayList<WidgetProvider> providers = widgetData.providers;
		final ArrayList<WidgetHost> hosts = widgetData.hosts;
		final ArrayList<WidgetGroup> groups = widgetData.groups;
		boolean result = false;

		try {
			XmlSerializer serializer = new BackupXmlSerializer();
			serializer.setOutput(fos, "utf-8");
			serializer.startDocument(null, true);
			serializer.startTag(null, "gs");

			{
				int providerCount = providers.size();
				for (int i = 0; i < providerCount; i++) {
					WidgetProvider p = providers.get(i);

					serializer.startTag(null, "p");
					serializer.attribute(null, "pkg", p.packageName);
					serializer.attribute(null, "cl", p.className);
					serializer.endTag(null, "p");
				}
			}

			{
				int hostCount = hosts.size();
				for (int i = 0; i < hostCount; i++) {
					WidgetHost h = hosts.get(i);

					serializer.startTag(null, "h");
					serializer.attribute(null, "pkg", h.packageName);
					// Written in hex so that parseConfig reads it back with radix 16: 26 becomes
					// "1a".
					serializer.attribute(null, "id", Integer.toHexString(h.id));
					serializer.endTag(null, "h");
				}
			}

			{
				int groupCount = groups.size();
				for (int i = 0; i < groupCount; i++) {
					WidgetGroup g = groups.get(i);

					serializer.startTag(null, "g");
					serializer.attribute(null, "id",
							Integer.toHexString(g.groupId));

					WidgetHost host = g.host;
					// The host is stored as its position in hosts, found by equals. The attribute
					// is left out when the host is null or is not in the list, for example when
					// its id is -1.
					if (host != null && hosts.contains(host)) {
						serializer.attribute(null, "h",
								Integer.toHexString(hosts.indexOf(host)));
					}

					WidgetProvider provider = g.provider;
					if (provider != null && providers.contains(provider)) {
						serializer.attribute(null, "p", Integer
								.toHexString(providers.indexOf(provider)));
					}

					serializer.endTag(null, "g");
				}
			}

			serializer.endTag(null, "gs");
			serializer.endDocument();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

}
