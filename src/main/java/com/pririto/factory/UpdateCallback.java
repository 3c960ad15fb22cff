/*
 * Hooks that UpdateChecker calls when a newer version is found and when a download step fails.
 */
package com.pririto.factory;

public interface UpdateCallback {
	void onUpdateError(int errCode, String errMsg);

	void onUpdateAvailable(boolean available);
}
