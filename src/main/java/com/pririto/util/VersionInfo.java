/*
 * Parses the version-check JSON reply and turns dotted version strings into comparable integers.
 * parse returns null when the text isn't valid JSON. getVersionCode and getAndroidMakerVersionCode
 * run parseVersion on the stored strings.
 */
package com.pririto.util;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class VersionInfo {

	private String androidMakerVersion;

	private String androidUrl;

	private String latestVersion;

	private String result;

	private String resultDesc;

	private String url;

	private String version;

	/**
	 * Returns 100 to the power of level minus 1, so level 1 gives 1 and level 3 gives 10000. The
	 * int wraps past level 5.
	 */
	private int scale(int level) {
		int scale = 1;
		for (int i = 1; i < level; i++)
			scale *= 100;
		return scale;
	}

	public static VersionInfo parse(String ret) {
		VersionInfo info = null;
		try {
			JSONObject obj1 = new JSONObject(ret);
			info = new VersionInfo();
			info.setResult(obj1.optString("result"));
			info.setResultDesc(obj1.optString("resultdesc"));
			info.androidMakerVersion = obj1.optString("androidmakerversion");
			info.androidUrl = obj1.optString("androidurl");
			info.url = obj1.optString("url");
			info.version = obj1.optString("version");
			info.latestVersion = obj1.optString("latestversion");
		} catch (Exception ex) {
			ex.printStackTrace();
			info = null;
		}
		return info;
	}

	private int parseVersion(String version) {
		int versionCode = 0;
		if (!StringUtils.isEmpty(version)) {
			// Each part gets two decimal digits, most significant first; for example, 1.2.3 gives
			// 1*10000 + 2*100 + 3 = 10203. A part of 100 or more spills into the next part's
			// digits.
			String[] vers = version.split("\\.");
			int level = vers.length;
			for (String ver : vers) {
				// Non-digits are stripped, so 2b becomes 2 and an all-letter part counts as 0.
				ver = Pattern.compile("[^0-9]").matcher(ver).replaceAll("")
						.trim();
				if (ver.equals(""))
					ver = "0";
				versionCode += Integer.parseInt(ver) * scale(level);
				level--;
			}
		}
		return versionCode;
	}

	/**
	 * @return the latestVersion
	 */
	public String getLatestVersion() {
		return latestVersion;
	}

	/**
	 * @param resultDesc
	 *            the resultDesc to set
	 */
	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	/**
	 * @return the androidUrl
	 */
	public String getAndroidUrl() {
		return androidUrl;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * 最新版本号
	 * 
	 * @return the versionCode
	 */
	public int getVersionCode() {
		return parseVersion(this.version);
	}

	/**
	 * 最新更新的版本信息
	 */
	public String getVersionName() {
		return getLatestVersion();
	}

	public int getAndroidMakerVersionCode() {
		return parseVersion(this.androidMakerVersion);
	}

	public String getAndroidMakerVersion() {
		return androidMakerVersion;
	}

	public String getUrl() {
		return url;
	}
}
