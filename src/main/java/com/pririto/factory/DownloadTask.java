/*
 * Downloads the new APK for UpdateChecker on a worker thread and writes its state into the
 * updater's shared fields. It picks a cache directory and installs an already downloaded APK if
 * one is there. Otherwise it streams into a .tmp file that is renamed to .apk when the stream
 * ends. Results reach the updater's handler as codes: 0 no path, 1 progress, 2 finished, 3 URL or
 * I/O error.
 */
package com.pririto.factory;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

class DownloadTask implements Runnable {
	final UpdateChecker updater;

	DownloadTask(UpdateChecker updater) {
		this.updater = updater;
	}

	@Override
	public void run() {
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			String fileName = "PRIRITO_FACTORY_-"
					+ updater.remoteVersion.getAndroidMakerVersion() + ".apk";
			String filenameTmp = "PRIRITO_FACTORY_-"
					+ updater.remoteVersion.getAndroidMakerVersion() + ".tmp";
			String mountState = Environment.getExternalStorageState();
			// The external cache is used when storage is mounted or cannot be removed; otherwise
			// the app's internal cache is used.
			if (Environment.MEDIA_MOUNTED.equals(mountState)
					|| !UpdateChecker.isStorageRemovable()) {
				updater.updateDir = UpdateChecker
						.getCacheDirectory(updater.context).getPath();
			} else {
				updater.updateDir = updater.context.getCacheDir().getPath();
			}
			updater.updateDir = updater.updateDir + File.separator + "Update"
					+ File.separator;

			// 判断是否存在更新目录
			File file = new File(updater.updateDir);
			if (!file.exists()) {
				file.mkdirs();
			}

			updater.apkPath = updater.updateDir + fileName;
			updater.tmpPath = updater.updateDir + filenameTmp;

			if (updater.apkPath != null && updater.apkPath != "") {
				// 路径不为空，继续执行
			} else {
				updater.handler.sendEmptyMessage(0);
				return;
			}

			// 文件存在直接安装
			File apkFile = new File(updater.apkPath);
			// A complete file from an earlier run is installed without any network access.
			if (apkFile.exists()) {
				updater.downloadDialog.dismiss();
				updater.installApk();
				return;
			}

			// 创建临时文件
			File tmpFile = new File(updater.tmpPath);
			// The temp name keeps a partial download from being mistaken for a finished APK by the
			// check above.
			fos = new FileOutputStream(tmpFile);
			// 打开一个web连接
			URL url = new URL(updater.downloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			// 获取到下载的文件的大小
			int totalSize = conn.getContentLength();

			is = conn.getInputStream();
			int downloadCount = 0;

			// 从InputStream里读到的数据量
			int readByte = 0;

			float unit = 1024;

			DecimalFormat sizeformat = new DecimalFormat("0.00");

			// Megabytes with two decimals, e.g. 3,145,728 bytes / 1024 / 1024 gives "3.00MB".
			updater.totalSize = sizeformat.format(totalSize / unit / unit)
					+ "MB";

			// unit also sets the chunk size, so each read takes at most 1024 bytes.
			byte buffer[] = new byte[(int) (unit)];

			while (true) {
				// 从InputStream里读取数据
				readByte = is.read(buffer);
				downloadCount += readByte;

				// Sizes and percent are updated before the end check. For example, 524,288 of
				// 2,097,152 bytes gives progress 25.
				updater.downloadedSize = sizeformat.format(downloadCount / unit
						/ unit) + "MB";

				// 更新进度值
				updater.progress = (int) ((float) downloadCount / totalSize * 100);

				// 更新界面
				updater.handler.sendEmptyMessage(1);

				// A read result of zero or less ends the loop. Only a successful rename sends
				// message 2, which installs the APK.
				if (readByte <= 0) {
					// 下载完毕，重命名文件名
					if (tmpFile.renameTo(apkFile)) {
						updater.handler.sendEmptyMessage(2);
					}
					break;
				}
				fos.write(buffer, 0, readByte);

				// 检查下载是否被取消
				if (updater.cancelled) {
					// On cancel the loop exits and the partial .tmp file stays behind; the next
					// run's FileOutputStream truncates it.
					break;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			updater.handler.sendEmptyMessage(3);
		} catch (IOException e) {
			e.printStackTrace();
			updater.handler.sendEmptyMessage(3);
		} finally {
			// Also runs after the early returns inside try, so streams and the connection are
			// released on every exit.
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
		}
	}
}
