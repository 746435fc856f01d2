package com.brivovik.stubs;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Stands in for the score FTP server the chant player downloads score images from: an Apache
 * FtpServer on 127.0.0.1 (free port), one user, serving gospel/1/1.gif and gospel/1/2.gif (plain
 * GIFs with five staff lines). start() sets brivovik.ftp.host, .port, .user and .password, which
 * FtpClient uses in place of the code's own values.
 */
public class ScoreFtpServer {
	private static final String TAG = ScoreFtpServer.class.getName();

	public static final String USER = "score";
	public static final String PASSWORD = "score";

	private static FtpServer sServer = null;
	private static File sHome = null;

	/** Starts the server once and points FtpClient at it. */
	public static synchronized void start() throws Exception {
		if (sServer == null) {
			sHome = Files.createTempDirectory("score-ftp").toFile();
			putScore("gospel/1/1.gif");
			putScore("gospel/1/2.gif");

			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			FtpServerFactory serverFactory = new FtpServerFactory();
			ListenerFactory listenerFactory = new ListenerFactory();
			listenerFactory.setServerAddress("127.0.0.1");
			listenerFactory.setPort(port);
			serverFactory.addListener("default", listenerFactory.createListener());

			PropertiesUserManagerFactory userFactory = new PropertiesUserManagerFactory();
			userFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
			File users = new File(sHome.getParentFile(), sHome.getName() + ".users");
			users.createNewFile();
			userFactory.setFile(users);
			BaseUser user = new BaseUser();
			user.setName(USER);
			user.setPassword(PASSWORD);
			user.setHomeDirectory(sHome.getAbsolutePath());
			serverFactory.setUserManager(userFactory.createUserManager());
			serverFactory.getUserManager().save(user);

			sServer = serverFactory.createServer();
			sServer.start();
			System.setProperty("brivovik.ftp.port", "" + port);
		}
		System.setProperty("brivovik.ftp.host", "127.0.0.1");
		System.setProperty("brivovik.ftp.user", USER);
		System.setProperty("brivovik.ftp.password", PASSWORD);
	}

	/** Writes a plain score image (white, five staff lines) at the given path under the home. */
	public static void putScore(String path) throws Exception {
		File file = new File(sHome, path);
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 120, 60);
		g.setColor(Color.BLACK);
		for (int i = 0; i < 5; i++) {
			g.drawLine(5, 10 + i * 8, 115, 10 + i * 8);
		}
		g.dispose();
		ImageIO.write(image, "gif", file);
	}
}
