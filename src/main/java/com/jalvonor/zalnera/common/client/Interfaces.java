/*
 * Nests three listener interfaces for download progress. Each one reports a start, progress as
 * speed and size, and a finish with a code. UserDicDownloadListener and SoftwareDownloadListener
 * also add onStart and onFinish alongside the per-item callbacks.
 */
package com.jalvonor.zalnera.common.client;

import java.util.EventListener;

public class Interfaces {
	
	public interface UserDicDownloadListener extends EventListener {
		
		void onStart();
		void onStartDownload(int size); // 开始下载指定号码的词库
		
		void onDownload(int speed, int size);
		
		void onFinish(int code);
		void onFinishDownload(int code, int size); // 完成（无论是否成功）下载指定号码的词库
	}

	public interface DownloadListener extends EventListener {
		
		void onStartDownload(int size);
		
		void onDownload(int speed, int size);
		
		void onFinishDownload(int code, int size);
	}
	
	public interface SoftwareDownloadListener extends EventListener {
		
		void onStart();
		void onStartDownload(int i);
		
		void onDownload(int speed, int size);
		
		void onFinish(int code);
		void onFinishDownload(int index, int code);
	}
}
