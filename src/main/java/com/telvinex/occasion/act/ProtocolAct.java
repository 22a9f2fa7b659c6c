/*
 * Shows the user agreement by copying a raw resource into the app's files directory as
 * protocol.html and loading that file in a WebView; if the copy fails, the WebView is left empty.
 */
package com.telvinex.occasion.act;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 协议页面
 */
public class ProtocolAct extends AbsFragmentAct {
	/**
	 * No messages are handled on this screen.
	 */
	@Override
	protected final void handleMessage(Message msg) {
	}

	/** 将协议资源复制到应用文件目录 */
	private boolean copyRawToFile(String fileName, int resId) {
		try {
			// Any old copy is deleted first, so the file is rewritten from the resource each time
			// the screen opens.
			File htmlFile = new File(getFilesDir().getAbsolutePath() + "/" + fileName);
			if (htmlFile.exists()) {
				htmlFile.delete();
			}

			FileOutputStream writer = openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			InputStream ins = getResources().openRawResource(R.raw.protocol);
			// The resource is streamed in 1024-byte chunks until read returns -1; any exception is
			// logged and yields false.
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int count = 0;
			while ((count = ins.read(buffer)) != -1) {
				writer.write(buffer, 0, count);
			}
			ins.close();
			writer.close();
			return true;
		} catch (FileNotFoundException e) {
			Log.e("occasion", "ProtocolAct : html : " + fileName + " : " + e.getMessage());
		} catch (IOException e) {
			Log.e("occasion", "ProtocolAct : html : " + fileName + " : " + e.getMessage());
		} catch (Exception e) {
			Log.e("occasion", "ProtocolAct : html : " + fileName + " : " + e.getMessage());
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_protocol);
		// 返回事件
		findViewById(R.id.act_protocol_back).setOnClickListener(new ProtocolCloseListener(this));
		// 加载协议页面
		WebView pageWeb = (WebView) findViewById(R.id.act_protocol_web);
		if (copyRawToFile("protocol.html", R.raw.protocol)) {
			pageWeb.loadUrl(Uri.parse("file://" + getFilesDir().getAbsolutePath() + "/protocol.html").toString());
		}
	}

}
