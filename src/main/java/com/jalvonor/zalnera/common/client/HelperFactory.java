/*
 * A lazily created singleton that hands out one RemoteReaderBase and a FileHandler. freeHelpers
 * drops the instance, so the next getInstance builds a fresh factory with a new reader.
 */
package com.jalvonor.zalnera.common.client;

public class HelperFactory {
	
	private static HelperFactory inst = null;
	private HelperFactory() {

	}
	
	public static HelperFactory getInstance() {
		
		if (inst == null) {
			inst = new HelperFactory();
		}
		return inst;
	}
	
	public void freeHelpers() {
		
		inst = null;
		fileHandler = null;

	}
		
	private RemoteReaderBase rb = new RemoteReaderBase();
	public RemoteReaderBase getRemoteReader() {
		return rb;
	}
	
	private FileHandler fileHandler;
	public FileHandler getFileHandler() {
		return fileHandler;
	}
		
	private boolean init = false;
	public void init() {
		if (!init) {
		}
		init = true;
	}

}
