/*
 * Uploads one file over a WebSocket, retrying whole attempts. Each attempt opens a fresh
 * connection, sends a JSON handshake describing the file, then streams the file from the offset
 * the server returns. The uploading thread blocks on the shared lock after each step, and the
 * handler callbacks store the parsed reply in result and notify it. abort clears running and wakes
 * that wait. The listener gets progress after each accepted chunk, then onSuccess or onFailure
 * when the attempts end.
 */
package com.iss.ua.common.component.fileupload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.component.fileupload.websocket.WebSocketConnection;
import com.iss.ua.common.component.fileupload.websocket.WebSocketConnectionHandler;
import com.iss.ua.common.component.fileupload.websocket.WebSocketException;
import com.iss.ua.common.component.fileupload.websocket.WebSocketOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 上传任务类
 */
class FileUploadTask implements Runnable {
	private static final String TAG = FileUploadTask.class.getSimpleName();
	/** 上传重试次数 **/
	private static final int MAX_RETRY_TIMES = 3;
	/** 缓冲区大小  **/
	private static final int BUFFER_SIZE = 8192;

	/** 连接对象 **/
	private WebSocketConnection mConnection ;
	/** 目标地址 **/
	private String serverUrl;
	/** 任务实体 **/
	private FileUploadEntity entity;
	/**
	 * Extra headers passed to connect on every attempt; null when the four-argument constructor is
	 * used.
	 */
	private List<BasicNameValuePair> headers;
	/** 文件路径 **/
	private String filePath;
	/** 上传文件 **/
	private File file;
	/** 监听器 **/
	private FileUploadManager.UploadListener listener;
	/** 已经尝试上传次数 **/
	private int retryTimes = 0;
	/** 服务器响应的实体对象 **/
	private FileUploadEntity result;
	/** 任务运行状态 **/
	private boolean running = true;
	/** 连接状态 **/
	private boolean isConnected = false;
	/** 用于阻塞 **/
	private Object lock = new Object();

	/**
	 * 创建Task
	 * 
	 * @param serverUrl
	 *            服务器地址
	 * @param fileParamName
	 * @param filePath
	 *            上传路径
	 * @param listener
	 *            监听器
	 */
	public FileUploadTask(String serverUrl, String fileParamName, String filePath, FileUploadManager.UploadListener listener) {
		// Delegates with a null fileId and no headers.
		this(null, serverUrl, fileParamName, filePath, listener, null);
	}

	/**
	 * fileName goes into the handshake entity; msgType, transId and fileLength are filled in
	 * later, on each attempt.
	 */
	public FileUploadTask(String fileId, String serverUrl, String fileName, String filePath, FileUploadManager.UploadListener listener, List<BasicNameValuePair> headers) {
		this.serverUrl = serverUrl;
		this.listener = listener;
		this.entity = new FileUploadEntity();
		this.entity.fileId = fileId;
		this.entity.fileName = fileName;
		this.filePath = filePath;
		this.file = new File(filePath);
		this.headers = headers;
	}

	/**
	 * 创建WebSocket连接对象
	 */
	private void initWebSocketConnection() {
		Logger.info(TAG, "initWebSocketConnection()");
		mConnection = new WebSocketConnection();
	}

	/**
	 * 连接回调
	 */
	private WebSocketConnectionHandler wsHandler = new WebSocketConnectionHandler() {

		@Override
		public void onOpen() {
			Logger.debug(TAG, "onOpen");
			// The flag is set before notify so the thread woken in upload sees the open connection
			// when it checks isConnected.
			isConnected = true;
			synchronized(lock) {
				lock.notify();
			}
		}

		@Override
		public void onClose(int code, String reason) {
			// Wakes whichever wait is pending, so a dropped connection ends the current step with
			// isConnected false.
			Logger.debug(TAG, "onClose code:" + code + ",reason:" + reason);
			isConnected = false;
			synchronized(lock) {
				lock.notify();
			}
		}

		@Override
		public void onTextMessage(String payload) {
			Logger.debug(TAG, "onTextMessage:" + payload);
			// A reply that fails to parse leaves result null, which upload treats as a failed
			// attempt.
			try {
				result = JSON.parseObject(payload, new TypeReference<FileUploadEntity>() {});
			} catch (Exception e) {
				result = null;
			}
			synchronized(lock) {
				lock.notify();
			}
		}
	};

	/**
	 * 上传文件
	 */
	private boolean upload() {
		try {
			// 释放连接
			if ( mConnection != null && mConnection.isConnected() ) {
				mConnection.disconnect();
			}
			// The one-second pause only happens when an earlier connection object exists, which in
			// practice means a retry.
			if ( mConnection != null ) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			}

			initWebSocketConnection();
			// connect is called while holding the lock, so a callback running on another thread
			// cannot notify until wait has released it.
			synchronized(lock) {
				mConnection.connect(serverUrl, null, wsHandler, new WebSocketOptions(), headers);
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
			if ( !running || !isConnected) {
				return false;
			}

			//发送文件元数据
			synchronized(lock) {
				entity.msgType = FileUploadEntity.MSGTYPE_SHAKE;
				// A fresh transaction id from the current time is sent with each attempt.
				entity.transId = String.valueOf(System.currentTimeMillis());
				entity.fileLength = file.length();
				String req = JSON.toJSONString(entity);
				Logger.debug(TAG, "req=" + req);
				mConnection.sendTextMessage(req);
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
			Logger.debug(TAG, "");
			
			if ( !running || !isConnected) {
				return false;
			}
			
			if ( result == null || result.rcode == null || result.rcode != FileUploadEntity.RCODE_SUCCESS ) {
				return false;
			}

			// The server's fileId is kept in entity, so later retries send the same id in their
			// handshake.
			entity.fileId = result.fileId;

			//发送文件流
			synchronized(lock) {
				// A missing position means start at 0. For a 20000-byte file at position 16384,
				// two buffers are skipped and 3616 bytes remain.
				long position = result.position != null ? result.position : 0;
				Logger.debug(TAG, "position:" + position);
				InputStream is = null;
				try {
					is = new FileInputStream(file);
					is.skip(position);
					byte[] buffer = new byte[BUFFER_SIZE];
					int readLen = 0;
					while( (readLen = is.read(buffer)) != -1 ) {
						// 只发送实际读取到的字节
						Logger.debug(TAG, "len=" + readLen);
						// Only a short final read is copied into an exact-size array. Reads of
						// 8192, 8192 and 3616 send two whole buffers and one 3616-byte copy.
						byte[] sendBuffer = readLen == buffer.length ? buffer : new byte[readLen];
						if ( sendBuffer != buffer ) {
							System.arraycopy(buffer, 0, sendBuffer, 0, readLen);
						}
						mConnection.sendBinaryMessage(sendBuffer);
						// Each binary frame waits for a server reply before the next is read. The
						// lock is reentrant here.
						synchronized(lock) {
							try {
								lock.wait();
							} catch (InterruptedException e) {
							}
						}
						if ( !running || !isConnected) {
							return false;
						}
						if ( result == null || result.rcode == null ) {
							return false;
						}
						// RECEIVING advances position and reports it. For example, 0 becomes 8192,
						// then 16384. SUCCESS continues without a progress call, and any other
						// code fails the attempt.
						if ( result.rcode == FileUploadEntity.RCODE_RECEIVING ) {
							position += readLen;
							// 通知上传进度
							if ( listener != null ) {
								listener.progress(filePath, position);
							}
						} else if ( result.rcode != FileUploadEntity.RCODE_SUCCESS ){
							return false;
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Logger.error(TAG, e, "FileNotFoundException");
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					Logger.error(TAG, e, "IOException");
					return false;
				} catch (Exception e) {
					Logger.error(TAG, e, "Exception");
					return false;
				}  finally {
					if ( is != null ) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
			}
		} catch (WebSocketException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path, including success, so each attempt closes its own connection.
			try {
				mConnection.disconnect();
			} catch (Exception e) {
			}
		}

		return true;
	}

	/**
	 * Clearing running stops the retry loop, and notify wakes any pending wait so upload can
	 * return.
	 */
	public void abort() {
		this.running = false;
		try {
			mConnection.disconnect();
		} catch (Exception e) {
		}
		synchronized (lock) {
			lock.notify();
		}
	}

	public boolean isRunning() {
		return this.running;
	}
	@Override
	public void run() {
		while (running) {
			// The post-increment allows up to four attempts: the test passes while retryTimes is
			// 0, 1, 2 and 3.
			while (retryTimes++ <= MAX_RETRY_TIMES && running) {
				boolean isSuccess = upload();
				if (isSuccess) {
					Logger.debug(TAG, "上传成功");
					if (listener != null) {
						listener.onSuccess(filePath, result.fileId, result.url);
					}
					return;
				} else {
					Logger.debug(TAG, "上传失败，还剩下" + (MAX_RETRY_TIMES - retryTimes+1) + "次重试机会");
				}
			}
			if (listener != null) {
				// result may be null here, for example if the last reply failed to parse.
				String fileId = result != null ? result.fileId : null;
				listener.onFailure(filePath, fileId);
			}
			return;
		}
	}
}
