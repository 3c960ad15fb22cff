package com.pririto.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields come only from parse. There is no setter for url or photoId.
 */
public class PhotoResult extends BaseResponse2 {

	private String photoId;

	private String result;

	private String resultDesc;

	private String smallUrl;

	private String url = "";

	/**
	 * Throws JSONException unless ret is a JSON object. Absent keys become empty strings.
	 */
	public static PhotoResult parse(String ret) throws JSONException {
		PhotoResult res = new PhotoResult();
		JSONObject obj1 = new JSONObject(ret);
		res.setResult(obj1.optString("result"));
		res.setResultDesc(obj1.optString("resultdesc"));

		// optString never yields null, and url starts as "", so getUrl never returns null.
		res.url = obj1.optString("url");
		res.setSmallUrl(obj1.optString("smallurl"));
		res.photoId = obj1.optString("photoid");
		return res;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the photoId
	 */
	public String getPhotoId() {
		return photoId;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(String result) {
		this.result = result;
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
	 * @return the smallUrl
	 */
	public String getSmallUrl() {
		return smallUrl;
	}

	/**
	 * @param smallUrl
	 *            the smallUrl to set
	 */
	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

}
