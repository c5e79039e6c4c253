package com.evrotia.go.backup.recent.getjar;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a GetJar price table from an xml resource: {@code <prices><price country="fr" value="80"/></prices>}.
 */
public final class GetjarPrices {

	private GetjarPrices() {
	}

	/**
	 * Returns country code (lower case) to price, or null when the table cannot be read.
	 */
	public static Map<String, Integer> loadPrices(Context context, int xmlRes) {
		Map<String, Integer> prices = new HashMap<String, Integer>();
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(xmlRes);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "price".equals(parser.getName())) {
					String country = parser.getAttributeValue(null, "country");
					String value = parser.getAttributeValue(null, "value");
					if (country != null && value != null) {
						prices.put(country.toLowerCase(), Integer.valueOf(value.trim()));
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		return prices;
	}
}
