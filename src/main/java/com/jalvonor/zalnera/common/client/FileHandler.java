/*
 * Declares file access by name: opening read and write streams, resolving the absolute path,
 * reading the size and deleting a file.
 */
package com.jalvonor.zalnera.common.client;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public interface FileHandler {

	public FileInputStream openFileInput(String filename);
	public FileOutputStream openFileOutput(String filename);
	public String getAbsolutePath(String filename);
	public long getFileSize(String filename);
	public void removeFile(String filename);
	
}
