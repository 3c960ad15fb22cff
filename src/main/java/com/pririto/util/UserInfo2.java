package com.pririto.util;

import org.json.JSONObject;

/**
 * Only parse and the setters fill these fields. enabled and checked stay false until set.
 */
public class UserInfo2 extends BaseResponse2 {

	private String checkId;

	private boolean checked;

	private boolean enabled;

	private String face;

	private String tag;

	private String niname;

	private String photo;

	private String photoSmall;

	private String photoLarge;

	private String id;

	private String mobile;

	private String result;

	private String resultDesc;

	private String token;

	private String state;

	/**
	 * Returns null instead of throwing when ret is not a JSON object. Only result, resultdesc,
	 * niname, face, id and checkid are read. Token, mobile, photos, tag and state stay null.
	 */
	public static UserInfo2 parse(String ret) {
		UserInfo2 userInfo2 = null;
		try {
			userInfo2 = new UserInfo2();
			JSONObject obj1 = new JSONObject(ret);
			userInfo2.setResult(obj1.optString("result"));
			userInfo2.setResultDesc(obj1.optString("resultdesc"));
			userInfo2.setNiname(obj1.optString("niname"));
			userInfo2.setFace(obj1.optString("face"));
			userInfo2.setId(obj1.optString("id"));
			userInfo2.setCheckId(obj1.optString("checkid"));
		} catch (Exception ex) {
			ex.printStackTrace();
			userInfo2 = null;
		}
		return userInfo2;
	}

	public String getTag() {
		return tag;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getFace() {
		return face;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return the niname
	 */
	public String getNiname() {
		return niname;
	}

	/**
	 * @param face
	 *            the face to set
	 */
	public void setFace(String face) {
		this.face = face;
	}

	/**
	 * @return the photo
	 */
	public String getPhoto() {
		return photo;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the photoSmall
	 */
	public String getPhotoSmall() {
		return photoSmall;
	}

	/**
	 * @param niname
	 *            the niname to set
	 */
	public void setNiname(String niname) {
		this.niname = niname;
	}

	/**
	 * @return the photoLarge
	 */
	public String getPhotoLarge() {
		return photoLarge;
	}

	/**
	 * @param photo
	 *            the photo to set
	 */
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @param photoSmall
	 *            the photoSmall to set
	 */
	public void setPhotoSmall(String photoSmall) {
		this.photoSmall = photoSmall;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @param photoLarge
	 *            the photoLarge to set
	 */
	public void setPhotoLarge(String photoLarge) {
		this.photoLarge = photoLarge;
	}

	/**
	 * @return the resultDesc
	 */
	public String getResultDesc() {
		return resultDesc;
	}

	/**
	 * @param mobile
	 *            the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCheckId() {
		return checkId;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}

	public String getId() {
		return id;
	}

	/**
	 * @param resultDesc
	 *            the resultDesc to set
	 */
	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Success needs both result "0" and a non-empty id. A "0" result without an id counts as
	 * failure.
	 */
	public boolean isSuccess() {
		return "0".equals(getResult()) && !StringUtils.isEmpty(getId());
	}

	public String getState() {
		return state;
	}

}
