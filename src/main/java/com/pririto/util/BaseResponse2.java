/*
 * Abstract serializable base that holds a message string subclasses can set.
 */
package com.pririto.util;

import java.io.Serializable;

public abstract class BaseResponse2 implements Serializable {

    protected String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
