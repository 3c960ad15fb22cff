/*
 * Gives each thread its own lazily created yyyy-MM-dd HH:mm:ss SimpleDateFormat, as that class
 * isn't thread-safe.
 */
package com.pririto.util;

import java.text.SimpleDateFormat;

class DateTimeHolder extends ThreadLocal
{

    protected SimpleDateFormat newFormat()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
	protected Object initialValue()
    {
        return newFormat();
    }
}
