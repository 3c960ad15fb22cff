/*
 * Gives each thread its own lazily created yyyy-MM-dd SimpleDateFormat, as that class isn't
 * thread-safe.
 */
package com.pririto.util;

import java.text.SimpleDateFormat;

class DateHolder extends ThreadLocal
{

    protected SimpleDateFormat newFormat()
    {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
	protected Object initialValue()
    {
        return newFormat();
    }
}
