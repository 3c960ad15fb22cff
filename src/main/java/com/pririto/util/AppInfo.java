package com.pririto.util;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one app and its production state. items belongs to the instance and is refilled only by
 * copyFrom.
 */
public class AppInfo extends BaseResponse2 {

	private String androidUrl;

	private String appId;

	private String appName;

	private String appType;

	private String appUrl;

	private String created;

	private String extra;

	private String icon;

	private String key;

	private String note;

	private String publishTime;

	private String result;

	private String resultDesc;

	// 制作状态码，文字见 statusText(String)
	private String status = "3000";

	private String url;

	/**
	 * The list reference never changes. copyFrom replaces its contents, and the elements
	 * themselves are shared with the source.
	 */
	public final ArrayList items = new ArrayList();

	private boolean selected = false;

	private String uuid;

	// 登录会话id(checkid)，随应用的各个命令发送
	private String token;

	public AppInfo() {
		super();
		// Every no-arg instance gets its own random hashed uuid. The nine-argument constructor
		// sets none, so uuid stays null there.
		uuid = HashUtils.hash(UUID.randomUUID().toString());
		// Overrides the "3000" field default, so a new instance reads as paused.
		status = "0";
	}

	/**
	 * All values are stored as given. status may be null or empty, and statusText then returns "".
	 */
	public AppInfo(String appId, String appName, String icon, String url,
			String appType, String status, String created, String key,
			String androidUrl) {
		super();
		setAppId(appId);
		setAppName(appName);
		setIcon(icon);
		setUrl(url);
		setAppType(appType);
		setStatus(status);
		setCreated(created);
		setKey(key);
		setAndroidUrl(androidUrl);
	}

	/**
	 * Null or empty input gives "", and so does any unlisted code. "0" and "3008" share the paused
	 * text. Codes -1 to 3 match the MakeStatus values.
	 */
	public static final String statusText(String myStatus) {
		String statusText = "";
		if (StringUtils.isEmpty(myStatus))
			return statusText;
		if (myStatus.equals("0")) {
			statusText = "制作暂停,点击继续";
		} else if (myStatus.equals("3000")) {
			statusText = "未知";
		} else if (myStatus.equals("3001")) {
			statusText = "等待上传中";
		} else if (myStatus.equals("3002")) {
			statusText = "正在创建应用";
		} else if (myStatus.equals("3003")) {
			statusText = "创建应用失败";
		} else if (myStatus.equals("3004")) {
			statusText = "正在上传图标";
		} else if (myStatus.equals("3005")) {
			statusText = "上传图标失败";
		} else if (myStatus.equals("3006")) {
			statusText = "正在上传图片";
		} else if (myStatus.equals("3007")) {
			statusText = "上传图片失败";
		} else if (myStatus.equals("3008")) {
			statusText = "制作暂停,点击继续";
		} else if (myStatus.equals("3009")) {
			statusText = "已删除";
		} else if (myStatus.equals("1")) {
			statusText = "排队中...";
		} else if (myStatus.equals("2")) {
			statusText = "制作中...";
		} else if (myStatus.equals("-1")) {
			statusText = "制作失败";
		} else if (myStatus.equals("3")) {
			statusText = "制作成功";
		}
		return statusText;
	}

	/**
	 * Throws JSONException unless ret is a JSON object. The status from JSON replaces "0", and
	 * becomes an empty string when absent.
	 */
	public static AppInfo parse(String ret) throws JSONException {
		AppInfo res = new AppInfo();
		JSONObject obj1 = new JSONObject(ret);
		res.setResult(obj1.optString("result"));
		res.setResultDesc(obj1.optString("resultdesc"));
		res.setAppId(obj1.optString("appid"));
		res.setStatus(obj1.optString("status"));

		res.setAndroidUrl(obj1.optString("androidurl"));
		res.setIcon(obj1.optString("icon"));
		res.setAppName(obj1.optString("appname"));
		res.setAppType(obj1.optString("apptype"));
		res.setCreated(obj1.optString("created"));
		res.setUrl(obj1.optString("url"));

		return res;
	}

	public final String getStatusText() {
		return statusText(status);
	}

	/**
	 * @param selected
	 *            the selected to set
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Copies every field except result and resultDesc, including uuid, so both objects carry the
	 * same identity. A null source changes nothing and returns false.
	 */
	public boolean copyFrom(AppInfo source) {
		if (source == null)
			return false;

		this.status = source.status;
		this.appId = source.appId;
		this.appName = source.appName;
		this.appType = source.appType;
		this.key = source.key;

		this.publishTime = source.publishTime;
		this.appUrl = source.appUrl;
		this.icon = source.icon;
		this.url = source.url;
		this.created = source.created;
		this.androidUrl = source.androidUrl;

		this.extra = source.extra;
		this.uuid = source.uuid;
		this.note = source.note;
		this.token = source.token;

		this.selected = source.selected;

		// Clearing first ensures none of this object's old items remain alongside the source's.
		items.clear();
		items.addAll(source.items);

		return true;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @param resultDesc
	 *            the resultDesc to set
	 */
	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	/**
	 * Same as copyFrom, but items are left untouched.
	 */
	public boolean copyFieldsExceptItems(AppInfo source) {
		if (source == null)
			return false;

		this.status = source.status;
		this.appId = source.appId;
		this.appName = source.appName;
		this.appType = source.appType;
		this.key = source.key;

		this.publishTime = source.publishTime;
		this.appUrl = source.appUrl;
		this.icon = source.icon;
		this.url = source.url;
		this.created = source.created;
		this.androidUrl = source.androidUrl;

		this.extra = source.extra;
		this.uuid = source.uuid;
		this.note = source.note;
		this.token = source.token;

		this.selected = source.selected;

		return true;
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
	 * @return the appUrl
	 */
	public String getAppUrl() {
		return appUrl;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param androidUrl
	 *            the androidUrl to set
	 */
	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @param appUrl
	 *            the appUrl to set
	 */
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	/**
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return the appType
	 */
	public String getAppType() {
		return appType;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @return the publishTime
	 */
	public String getPublishTime() {
		return publishTime;
	}

	/**
	 * @param appName
	 *            the appName to set
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param appType
	 *            the appType to set
	 */
	public void setAppType(String appType) {
		this.appType = appType;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param note
	 *            the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param created
	 *            the created to set
	 */
	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param publishTime
	 *            the publishTime to set
	 */
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	/**
	 * Only the result code is checked. Unlike UserInfo2, no id is required.
	 */
	public boolean isSuccess() {
		return "0".equals(getResult());
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Needs appName, plus key or appId, plus appType or appId, plus appUrl or icon. For example,
	 * appId, appName and icon are enough.
	 */
	public boolean isComplete() {
		return ((!StringUtils.isEmpty(key) || !StringUtils.isEmpty(appId))
				&& (!StringUtils.isEmpty(appType) || !StringUtils
						.isEmpty(appId))
				&& !StringUtils.isEmpty(appName) && (!StringUtils
				.isEmpty(appUrl) || !StringUtils.isEmpty(icon)));
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @param uuid
	 *            the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * True when every item is uploaded (2) or missing (3), or failed (-1) while the user chose to
	 * skip failed photos (selected false). A new app, with no items yet or items still waiting (0),
	 * gives false.
	 */
	public boolean isAssetsUploaded() {
		if (items.isEmpty()) {
			return false;
		}
		for (Object item : items) {
			int progress = ((TaskInfo) item).progress;
			if (progress != 2 && progress != 3 && (progress != -1 || selected)) {
				return false;
			}
		}
		return true;
	}

}
