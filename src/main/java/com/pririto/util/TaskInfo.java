/*
 * Describes one task item, either a local file to upload or an app package entry. A file item has
 * sourcePath plus a random hashed uuid. A package item has a download URL, package, version, app
 * id, category and icon URL. progress and paused are public and read directly by other code, such
 * as AppInfo's upload check.
 */
package com.pririto.util;

import java.io.Serializable;
import java.util.UUID;

public class TaskInfo implements Serializable {

	private String appName;

	private String apkUrl;

	private String iconUrl;

	private String iconPath;

	private String packageName;

	private String versionName;

	private String title;

	private String description;

	private String state;

	private String appId;

	private String category;

	public boolean paused = false;//是否被暂停了

	/**
	 * AppInfo.isAssetsUploaded treats 2 and 3 as done, -1 as failed and any other value as
	 * pending.
	 */
	public int progress = 0;//进度

	public String sourcePath;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	private String uuid;

	public TaskInfo() {
		super();
	}

	/**
	 * Only this constructor assigns a uuid; the others leave it null until setUuid is called.
	 */
	public TaskInfo(String sourcePath) {
		super();
		this.sourcePath = sourcePath;
		setUuid(HashUtils.hash(UUID.randomUUID().toString()));
	}

	/**
	 * This constructor leaves sourcePath, uuid, title and the other text fields null.
	 */
	public TaskInfo(String apkUrl, String packageName, String versionName,
					String appId, String category, String iconUrl, int progress) {
		super();
		this.apkUrl = apkUrl;
		this.packageName = packageName;
		this.versionName = versionName;
		this.appId = appId;
		this.category = category;
		this.iconUrl = iconUrl;
		this.progress = progress;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
