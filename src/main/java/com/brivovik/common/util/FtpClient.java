package com.brivovik.common.util;

import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * FTP 서버에서 파일 하나를 받는다. 시스템 속성 brivovik.ftp.host, brivovik.ftp.port,
 * brivovik.ftp.user, brivovik.ftp.password 가 있으면 그 값이 호출한 쪽의 값을 대신한다.
 */
public class FtpClient {
	private static final String TAG = FtpClient.class.getName();

	private String mHost;
	private int mPort;
	private String mUser;
	private String mPassword;

	public FtpClient(String host, int port, String user, String password) {
		// System properties win over the arguments. An unset property, or a port property that is
		// not an integer, falls back to the argument.
		mHost = System.getProperty("brivovik.ftp.host", host);
		mPort = Integer.getInteger("brivovik.ftp.port", port);
		mUser = System.getProperty("brivovik.ftp.user", user);
		mPassword = System.getProperty("brivovik.ftp.password", password);
	}

	/**
	 * 받기를 다른 스레드에서 하고 timeout ms 까지 기다린다. 시간 안에 받지 못하면 받던 파일을 지운다.
	 * @param dir 서버의 폴더, null 이면 로그인한 폴더
	 * @param name 서버의 파일 이름
	 * @param localPath 저장할 경로
	 * @return 파일을 다 받았으면 true
	 */
	public boolean asyncDownload(final String dir, final String name, final String localPath, final long timeout) {
		// A one-element array lets the worker thread hand its result back to this method.
		final boolean[] result = { false };
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The same timeout also becomes the connect and socket timeouts, cast to int.
				result[0] = download(dir, name, localPath, (int) timeout);
			}
		});
		thread.start();
		try {
			// Waits at most timeout ms. join(0) waits with no limit.
			thread.join(timeout);
		} catch (InterruptedException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		// If the thread is still alive, the download timed out: it is interrupted, its partial
		// file removed, and false returned.
		if (thread.isAlive()) {
			thread.interrupt();
			new File(localPath).delete();
			return false;
		}
		return result[0];
	}

	private boolean download(String dir, String name, String localPath, int timeout) {
		FTPClient ftp = new FTPClient();
		OutputStream out = null;
		boolean bRtn = false;
		try {
			ftp.setConnectTimeout(timeout);
			ftp.setDefaultTimeout(timeout);
			ftp.connect(mHost, mPort);
			// A negative greeting or a failed login returns false. The finally block still
			// disconnects.
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login(mUser, mPassword)) {
				return false;
			}
			// Passive mode makes the client open the data connection. Binary type keeps the bytes
			// unchanged.
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			if (dir != null && !ftp.changeWorkingDirectory(dir)) {
				return false;
			}
			out = new FileOutputStream(localPath);
			bRtn = ftp.retrieveFile(name, out);
		} catch (IOException e) {
			Log.e(TAG, "" + e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (ftp.isConnected()) {
					ftp.disconnect();
				}
			} catch (IOException e) {
			}
			// Any failure, including an early return for login or directory, removes the local
			// file so no partial download is left.
			if (!bRtn) {
				new File(localPath).delete();
			}
		}
		return bRtn;
	}
}
