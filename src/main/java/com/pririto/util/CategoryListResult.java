/*
 * Parses a JSON category-list reply into a list of Category objects. The filled result is returned
 * only when the reply succeeds with a nonzero count and a msg array; any other case returns null.
 */
package com.pririto.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListResult extends BaseResponse2 {

	private List items = new ArrayList();

	private String result;

	private String resultDesc;

	public static CategoryListResult parse(String ret) throws JSONException {
		CategoryListResult result = null;
		// Empty input gives null before any JSON parsing, so callers must null-check.
		if (StringUtils.isEmpty(ret))
			return result;
		result = new CategoryListResult();

		JSONObject obj1 = new JSONObject(ret);
		result.setResult(obj1.optString("result"));
		result.setResultDesc(obj1.optString("resultdesc"));

		String count = obj1.optString("count");
		// only a successful response with a category list is returned
		if (!"0".equals(result.getResult()) || StringUtils.isEmpty(count)
				|| count.equals("0"))
			return null;

		JSONArray arr = obj1.optJSONArray("msg");
		if (arr == null)
			return null;
		for (int i = 0; i < arr.length(); ++i) {
			JSONObject itemobj = arr.optJSONObject(i);
			// Array entries that are not JSON objects are skipped rather than failing the whole
			// parse.
			if (itemobj == null)
				continue;
			// Each Category takes the entry's id and typename; missing keys become empty strings
			// through optString.
			result.getItems().add(
					new Category(itemobj.optString("id"), itemobj
							.optString("typename")));
		}
		return result;
	}

	/**
	 * @return the items
	 */
	public List getItems() {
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
