/*
 * onCreate binds a server socket and starts a listener thread. That thread wraps each accepted
 * socket in an HTTP connection and serves it on its own WorkerThread; all of them share one
 * HttpService whose only handler is FileHandler. onDestroy closes the socket, which ends the
 * listener, and sets port back to 0. The static port is the only state read from outside, and it
 * is volatile because one thread writes it while others read it.
 */
package com.dravovel.zjyt.localhttpserver;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * 本地HTTP服务：把手机上的文件(本地音乐)提供给音箱播放。
 * 请求路径即文件路径，"/sdcard/..."对应外部存储目录；每个连接由WorkerThread处理。
 */
public class WebService extends Service {

	private static final String TAG = "WebService";
	/* 服务端口，未启动时为0 */
	private static volatile int port = 0;

	private ServerSocket serverSocket;

	/**
	 * 本地服务正在监听的端口，未启动时为0
	 */
	public static int getPort() {
		return port;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			port = serverSocket.getLocalPort();
		} catch (IOException e) {
			Log.e(TAG, "本地服务启动失败: " + e.getMessage());
			// On failure, port stays 0 and serverSocket stays null, so getPort reports the service
			// as not running and onDestroy has nothing to close.
			return;
		}
		UriHttpRequestHandlerMapper mapper = new UriHttpRequestHandlerMapper();
		// The "*" pattern sends every request path to FileHandler.
		mapper.register("*", new FileHandler());
		// ResponseContent sets the body length or chunked-encoding headers, and
		// ResponseConnControl sets the Connection header, on each response.
		final HttpService httpService = new HttpService(HttpProcessorBuilder.create()
				.add(new ResponseContent()).add(new ResponseConnControl()).build(), mapper);
		// Final copy for the thread; onDestroy closes this same socket through the field.
		final ServerSocket socket = serverSocket;
		// 关闭 serverSocket(onDestroy)时 accept 抛出异常，监听结束
		Thread listenThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Socket client = socket.accept();
						// Each connection gets an 8 KB (8 * 1024 byte) buffer and is bound to its
						// socket before the worker starts.
						DefaultBHttpServerConnection conn = new DefaultBHttpServerConnection(8 * 1024);
						conn.bind(client);
						WorkerThread t = new WorkerThread(httpService, conn);
						// Daemon threads do not keep the process alive on their own.
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// An IOException from accept or from bind ends the loop for good, not just
						// for that one client.
						break;
					}
				}
			}
		}, TAG);
		listenThread.setDaemon(true);
		listenThread.start();
	}

	@Override
	public void onDestroy() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reset so that getPort reports the service as not running again.
		port = 0;
		super.onDestroy();
	}

	/**
	 * 请求的文件存在则返回文件内容，否则404
	 */
	private static class FileHandler implements HttpRequestHandler {

		@Override
		public void handle(HttpRequest request, HttpResponse response,
				HttpContext context) throws HttpException, IOException {
			String uri = request.getRequestLine().getUri();
			// "+" is escaped first because URLDecoder turns "+" into a space. With the escape,
			// "/sdcard/a+b.mp3" decodes to "/sdcard/a+b.mp3" and not "/sdcard/a b.mp3", while %20
			// still becomes a space.
			String path = URLDecoder.decode(uri.replace("+", "%2B"), "UTF-8");
			File file = toFile(path);
			// Missing paths, directories and unreadable files all get a 404 with no body.
			if (!file.isFile() || !file.canRead()) {
				response.setStatusCode(HttpStatus.SC_NOT_FOUND);
				return;
			}
			// The type is guessed from the file extension; an unknown extension gives null, and
			// the file is then sent as application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			response.setStatusCode(HttpStatus.SC_OK);
			response.setEntity(new FileEntity(file,
					ContentType.create(type != null ? type : "application/octet-stream")));
		}

		private File toFile(String path) {
			// "/sdcard/music/a.mp3" becomes music/a.mp3 under the external storage directory; any
			// other path, such as "/data/x", is used as given.
			String sdcard = "/sdcard/";
			if (path.startsWith(sdcard)) {
				return new File(Environment.getExternalStorageDirectory(),
						path.substring(sdcard.length()));
			}
			return new File(path);
		}
	}
}
