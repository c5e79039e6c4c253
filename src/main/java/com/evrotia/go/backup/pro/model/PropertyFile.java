/*
 * Loads a Java properties file once at construction and answers lookups from it; if the context or
 * path is null, the file is missing or reading fails, no properties are kept and getProperty
 * returns null for every key.
 */
package com.evrotia.go.backup.pro.model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class PropertyFile {
	private Properties properties;
	private String path;

	public PropertyFile(Context context, String filePath) {
		loadProperties(context, filePath);
	}

	private Properties loadProperties(Context context, String filePath) {
		Properties props = null;
		if (context != null && filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				props = new Properties();
				FileInputStream inputStream = null;
				try {
					inputStream = new FileInputStream(file);
					props.load(inputStream);
					// The stream is closed here on success, and in the catch block on failure,
					// where any partly loaded properties are discarded.
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					return null;
				}

				this.properties = props;
				this.path = filePath;
			}
		}

		return props;
	}

	public final String getProperty(String key) {
		if (properties != null) { return properties.getProperty(key); }

		return null;
	}
}
