/*
 * Keeps app settings as a Properties file named config in the app's private config directory.
 * Every read reloads the file and every write rewrites it whole: setProperty and mergeProperties
 * load, change, then save. The context given to getInstance must be set before any of these calls.
 */
package com.pririto.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

@SuppressLint("NewApi")
public class ConfigStore {

	@SuppressLint("NewApi")
	public final static String storageDir = Environment.getExternalStorageDirectory() +
			File.separator
			+ "PersonalAppFactory" + File.separator;

	private static ConfigStore instance = null;

	/**
	 * Lazy singleton with no synchronization; the context from the first call is kept and later
	 * contexts are ignored.
	 */
	public static ConfigStore getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigStore();
			instance.context = context;
		}
		return instance;
	}

	private ConfigCache cache = null;

	private Context context;

	private void saveProperties(Properties p) {
		FileOutputStream outStream = null;
		try {
			File dir = context.getDir("config", Context.MODE_PRIVATE);
			File configFile = new File(dir, "config");
			outStream = new FileOutputStream(configFile);
			// Write failures are only printed, so the caller gets no sign that a save was lost.
			p.store(outStream, null);
			outStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null)
					outStream.close();
			} catch (Exception e) {

			}
		}
	}

	public String getProperty(String key) {
		String v = null;
		Properties p = loadProperties();
		if (p != null)
			v = p.getProperty(key);
		return v;
	}

	public Properties loadProperties() {
		FileInputStream inStream = null;
		Properties p = new Properties();
		try {
			File dir = context.getDir("config", Context.MODE_PRIVATE);
			inStream = new FileInputStream(dir.getPath() + File.separator
					+ "config");
			p.load(inStream);
		} catch (Exception e) {
			// a missing or unreadable file leaves the properties empty
		} finally {
			try {
				if (inStream != null)
					inStream.close();
			} catch (Exception e) {

			}
		}
		return p;
	}

	public void setProperty(String key, String value) {
		Properties p = loadProperties();
		p.setProperty(key, value);
		saveProperties(p);
	}

	public void mergeProperties(Properties p) {
		Properties propertie = loadProperties();
		// Keys in p overwrite stored keys of the same name; other stored keys are kept.
		propertie.putAll(p);
		saveProperties(propertie);
	}
}
