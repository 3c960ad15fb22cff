/*
 * Holds the server's build-progress reply: result codes, a status string and queue numbers parsed
 * from JSON. parse reads these fields, and copyFrom overwrites every field from another instance.
 * getStatusText turns the status into Chinese display text and derives the wait estimate from time
 * and count.
 */
package com.pririto.util;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeStatus extends BaseResponse2 {

	private int count;
	private String label;
	private int remainCount;
	private String result;
	private String resultDesc;
	private String status;
	private int time;
	private String note;
	private String detail;

	public static MakeStatus parse(String ret) throws JSONException {
		MakeStatus res = new MakeStatus();
		JSONObject obj1 = new JSONObject(ret);
		res.setResult(obj1.optString("result"));
		res.setResultDesc(obj1.optString("resultdesc"));
		res.status = obj1.optString("status");

		// A non-numeric time, count or remaincount stops the parse at that field; earlier fields
		// keep their values and later ones stay 0.
		try {
			if (!StringUtils.isEmpty(obj1.optString("time")))
				res.time = Integer.parseInt(obj1.optString("time"));
			if (!StringUtils.isEmpty(obj1.optString("count")))
				res.count = Integer.parseInt(obj1.optString("count"));
			if (!StringUtils.isEmpty(obj1.optString("remaincount")))
				res.remainCount = Integer.parseInt(obj1
						.optString("remaincount"));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	public int getCount() {
		return count;
	}

	/**
	 * other must be non-null. All nine fields are overwritten, including label, note and detail,
	 * which parse never sets.
	 */
	public void copyFrom(MakeStatus other) {
		this.count = other.count;
		this.label = other.label;
		this.remainCount = other.remainCount;
		this.result = other.result;
		this.resultDesc = other.resultDesc;
		this.status = other.status;
		this.time = other.time;
		this.note = other.note;
		this.detail = other.detail;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getStatus() {
		return status == null ? "" : status;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public int getTime() {
		return time;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}

	public String getStatusText() {
		String text = "排队中...";
		if ("-1".equals(getStatus())) {
			text = "制作失败!";
		} else if ("0".equals(getStatus())) {
			// 状态 0 保留默认文字
		} else if ("1".equals(getStatus())) {
			// The estimated wait is time times count seconds; for example, time 90 and count 50
			// give 4500 s, which shows as 1 hour 15 minutes.
			int seconds = getTime() * getCount();
			int hours = seconds / 3600;
			int minutes = seconds % 3600 / 60;
			// Seconds are shown only when the wait is under one minute, so 45 s shows as 45秒; a
			// zero wait falls back to the plain queued text.
			text = (hours > 0 ? "排队中，大约需等待" + hours + "小时"
					+ (minutes > 0 ? minutes + "分钟" : "") : (minutes > 0 ? "排队中，大约需等待"
					+ minutes + "分钟" : (seconds > 0 ? "排队中，大约需等待"
					+ seconds + "秒" : "排队中...")));
		} else if ("2".equals(getStatus())) {
			text = "制作中...";
		} else if ("3".equals(getStatus())) {
			text = "制作成功!";
		}
		return text;
	}

}
