package com.pririto.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result always comes back non-null, even on failure, with items possibly empty.
 */
public class AppListResult extends BaseResponse2 {

	private String extra;

	private String result;

	private String resultDesc;

	/**
	 * getItems returns this live list, so caller changes alter the result.
	 */
	final private List<AppInfo> items = new ArrayList<AppInfo>();

	/**
	 * userid becomes each AppInfo's key. It is not stored in this object's extra field.
	 */
	public static AppListResult parse(String ret, String userid)
			throws JSONException {
		AppListResult res = new AppListResult();

		JSONObject obj1 = new JSONObject(ret);
		String count = obj1.optString("count");
		res.setResult(obj1.optString("result"));
		res.setResultDesc(obj1.optString("resultdesc"));
		// A non-"0" result or a count that is empty or "0" returns with no items. The array is
		// never read in that case.
		if (!"0".equals(res.getResult()) || count.equals("")
				|| count.equals("0"))
			return res;

		JSONArray arr = obj1.optJSONArray("msg");
		if (arr == null)
			return res;
		for (int i = 0; i < arr.length(); ++i) {
			JSONObject appItem = arr.optJSONObject(i);
			// Entries that are not JSON objects are skipped.
			if (appItem == null)
				continue;
			// The response's "name" and "date" fill appName and created. These items get no uuid.
			AppInfo app = new AppInfo(appItem.optString("appid"),
					appItem.optString("name"), appItem.optString("icon"),
					appItem.optString("url"), appItem.optString("apptype"),
					appItem.optString("status"), appItem.optString("date"),
					userid, appItem.optString("androidurl"));
			res.getItems().add(app);
		}
		return res;
	}

	/**
	 * @return the extra
	 */
	public String getExtra() {
		return extra;
	}

	/**
	 * @param extra
	 *            the extra to set
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * @return the items
	 */
	public List<AppInfo> getItems() {
		return items;
	}

	/**
	 * @param resultDesc
	 *            the resultDesc to set
	 */
	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}

}
