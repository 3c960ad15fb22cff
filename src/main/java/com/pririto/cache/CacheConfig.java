package com.pririto.cache;

import android.content.Context;

/**
 * Settings of the ImageLoader's memory cache: whether it is on, and its share of the heap.
 */
public class CacheConfig {

	public boolean enabled = true;

	private float memoryPercent = 0.125F;

	public CacheConfig(Context context, String name) {
	}

	public void setMemoryPercent(float percent) {
		memoryPercent = percent;
	}

	public float getMemoryPercent() {
		return memoryPercent;
	}
}
