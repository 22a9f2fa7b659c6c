/*
 * Downloads fileKey into a new temp file and records in tempFileReady whether downloadFile
 * succeeded.
 */
package com.telvinex.occasion.net;

import com.telvinex.occasion.util.FileUtils;

final class UploadRunnable implements Runnable {

	final QiniuUploadThread owner;

	UploadRunnable(QiniuUploadThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		NetConnect connect = new NetConnect(this.owner.context);

		// keyName needs at least five characters. The key photo.png gives the suffix o.png, and a
		// shorter key throws.
		String sufix = this.owner.keyName.substring(this.owner.keyName.length() - 5, this.owner.keyName.length());
		String tmpname = "temp_verify_" + System.currentTimeMillis() + sufix;
		this.owner.tempFile = FileUtils.getNewFileForTemp(this.owner.context, this.owner.app.getUserKey(), tmpname);

		this.owner.tempFileReady = connect.downloadFile(this.owner.fileKey, this.owner.tempFile.getAbsolutePath(), null, this.owner.result);
	}
}
