package com.brivovik.common.util;

public class FptClient {
	public FptClient(String host, int port, String user, String password) { }
	public boolean asyncDownload(String dir, String name, String localPath, long timeout) { return false; }
}
