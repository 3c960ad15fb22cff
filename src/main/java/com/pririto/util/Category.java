package com.pririto.util;

import java.io.Serializable;

/**
 * Built only inside this package, from a category's "id" and "typename".
 */
public class Category implements Serializable {
	private String id;
	private String typeName;

	Category(String id, String typeName) {
		super();
		setId(id);
		setTypeName(typeName);
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param typeName
	 *            the typeName to set
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * @return the typeName
	 */
	public String getTypeName() {
		return typeName;
	}

}
