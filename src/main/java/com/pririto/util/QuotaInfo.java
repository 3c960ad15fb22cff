package com.pririto.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts and limits are kept as the server's strings, so callers must convert them to numbers
 * themselves.
 */
public class QuotaInfo extends BaseResponse2 {

	private String appLimit;

	private String count;

	private String flag;

	private String hasAppCount;

	private String hasPicCount;

	private String hasVideoCount;

	private String note;

	private String picLimit;

	private String result;

	private String resultDesc;

	private String videoLimit;

	/**
	 * Returns null for null or empty input, and throws JSONException unless ret is a JSON object.
	 * Any absent key becomes an empty string, not null.
	 */
	public static QuotaInfo parse(String ret) throws JSONException {
		QuotaInfo res = null;
		if (StringUtils.isEmpty(ret))
			return res;
		res = new QuotaInfo();
		JSONObject obj1 = new JSONObject(ret);
		res.setResult(obj1.optString("result"));
		res.setResultDesc(obj1.optString("resultdesc"));

		// note and flag are never read from the response. They change only through their setters.
		res.setCount(obj1.optString("count"));
		res.setAppLimit(obj1.optString("applimit"));
		res.setPicLimit(obj1.optString("piclimit"));
		res.setVideoLimit(obj1.optString("videolimit"));
		res.setHasAppCount(obj1.optString("hasappcount"));
		res.setHasPicCount(obj1.optString("haspiccount"));
		res.setHasVideoCount(obj1.optString("hasvideocount"));

		return res;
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
	 * @return the appLimit
	 */
	public String getAppLimit() {
		return appLimit;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * @return the picLimit
	 */
	public String getPicLimit() {
		return picLimit;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * @param appLimit
	 *            the appLimit to set
	 */
	public void setAppLimit(String appLimit) {
		this.appLimit = appLimit;
	}

	/**
	 * @param picLimit
	 *            the picLimit to set
	 */
	public void setPicLimit(String picLimit) {
		this.picLimit = picLimit;
	}

	/**
	 * @param videoLimit
	 *            the videoLimit to set
	 */
	public void setVideoLimit(String videoLimit) {
		this.videoLimit = videoLimit;
	}

	/**
	 * @param hasAppCount
	 *            the hasAppCount to set
	 */
	public void setHasAppCount(String hasAppCount) {
		this.hasAppCount = hasAppCount;
	}

	/**
	 * @param hasPicCount
	 *            the hasPicCount to set
	 */
	public void setHasPicCount(String hasPicCount) {
		this.hasPicCount = hasPicCount;
	}

	/**
	 * @param hasVideoCount
	 *            the hasVideoCount to set
	 */
	public void setHasVideoCount(String hasVideoCount) {
		this.hasVideoCount = hasVideoCount;
	}

	/**
	 * @param note
	 *            the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @param flag
	 *            the flag to set
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}

}
