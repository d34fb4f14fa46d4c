/*
 * Appends raw byte records to a file at the root of external storage or, when external storage is
 * not mounted, in the app's private files directory. init must run first: it stores the Context
 * and file name and sets the flags that pick the destination, clearing the chosen flag when free
 * space is below its floor. writeLog checks the level tag and that the data is non-empty, deletes
 * the target once it passes 5242880 bytes, and appends the bytes unchanged, adding no level,
 * timestamp or separator. create and write form a separate string-based path through the Context's
 * private-file API.
 */
package JALDAZA;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * 管理日志读写的类，
 * 1.记录的日志存放存放在sd卡中
 * 2.如果该手机无sd卡，那么将日志记录在应用的私有空间内部
 * 3.该类向外提供一个init方法，方便进行SD卡或手机内部空间可用内存的判断和用于存放日志的文件的名称等进行配置
 */
public class RecordData {
	
	private static final String LOG_TAG = "WriteLog";     
    
    //日志写入的存储空间判断
	private static String pathOfSDCard;        //SD卡路径
	private static Context context;            //独立出来的上下文
	/**
	 * After init at most one flag is true; if both are false, writeLog returns false.
	 */
	private static boolean sdCardCanWrite = false;  //标记SD卡是否可用
	private static boolean LocalCanWrite = false;   //标记手机空间是否可用 

	private static long LocalSpace;
	/**
	 * This is the directory openFileOutput uses, so create, write and the File-based writeLog all
	 * reach one file on internal storage.
	 */
	private static String LocalFilePath;

	/**
	 * 5242880 bytes; writeLog rotates at this size on both storages, while init's internal
	 * free-space floor is a fifth of it.
	 */
	private static final int MAX_FILE_LENGTH = 5 * 1024 * 1024;
	
	/**
	 * 日志文件名称
	 */
	public static String FILE_NAME;
    
	/**
	 * 内部构造方法（防止该类的对象被创建，该类的方法为静态方法，直接为类方法）
	 */
    private RecordData() {}
	
	/**
	 * 创建一个文件来存放日志，主要在手机没有SD卡的情况下调用（设计为私有）
	 * @return 创建成功返回true，失败返回false
	 */
    @SuppressWarnings("deprecation")
	private static boolean create() {
		boolean isCreated = true;
		// Returns false when the file already exists as well as when opening fails.
		if(!isExist()) {
			FileOutputStream fos = null;
			try {
				fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				isCreated = false;
			}
			if(fos != null) {
				try {
					fos.close();                //关闭文件流
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			isCreated = false;
		}
		return isCreated;
	}	
	
	/**
	 * 获取系统可用内存
	 * @return 可用内存的字节数
	 */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		Log.d(LOG_TAG, "path=" + path.getPath());
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// For example, 2000 available blocks of 4096 bytes give 8192000 bytes.
		return availableBlocks * blockSize;
	}
	
	/**
	 * 初始化：判断sd卡的存在情况与SD卡或手机内部空间可用内存的判断
	 * @param context 上下文
	 * @param fileName 存放日志文件的名称
	 */
	@SuppressWarnings("deprecation")
	public static void init(Context context, String fileName) {
		RecordData.context = context;
		RecordData.FILE_NAME = fileName;
		
		//初始化SD卡路径
		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){  
            sdCardCanWrite = true;
            LocalCanWrite = false;
            Log.d(LOG_TAG, "SD卡已挂在，并且可以读写");
        } else {
            sdCardCanWrite = false;
            LocalCanWrite = true;
            Log.d(LOG_TAG, "SD卡不存在");
        }
		
		//获取SD卡路径
		if(sdCardCanWrite) {
			pathOfSDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
			Log.d(LOG_TAG, "SD卡路径为：" + pathOfSDCard);
		}
		
		if(sdCardCanWrite) {
			//获取SD卡文件系统的状态
			StatFs sf = new StatFs(pathOfSDCard);
			//获取可用block的数量
			int availableBlocks = sf.getAvailableBlocks();
			//获取可用block的字节数
			long blockSize = sf.getBlockSize();
			
			long availableSpace = availableBlocks * blockSize;    //可用的空间字节数  
			
			Log.d(LOG_TAG, "SD卡剩余容量（byte）：" + availableSpace);
			
			//判断SD卡的剩余容量是否大不到最大容量，若小于则不再记录日志
			if(availableSpace < MAX_FILE_LENGTH) {
				// Below 5242880 free bytes on external storage both flags end up false, so
				// writeLog writes nothing.
				sdCardCanWrite = false;
				Log.d(LOG_TAG, "SD卡剩余容量过小，停止写日志。");
			}
		} else {
            //获取手机空余存储空间
			LocalSpace = getAvailableInternalMemorySize();
			Log.d(LOG_TAG, "手机内存剩余容量为：" + LocalSpace);
			
			//获取手机内部日志文件存放地址
			LocalFilePath = RecordData.context.getFilesDir().getAbsolutePath();
			Log.d(LOG_TAG, "手机内存日志文件路径：" + LocalFilePath);
			
			//判断手机空余内存是否足够
			if(LocalSpace < MAX_FILE_LENGTH / 5) {
				Log.d(LOG_TAG, "手机内存剩余容量过小，停止写日志。");
				LocalCanWrite = false;
			}
		}
	}
	
	/**
	 * 判断该手机的sd卡或手机内部空间中是否已经存在相关记录日志的文件
	 * @return 存在返回true，不存在返回false
	 */
	private static boolean isExist() {
		boolean isExists = false;
		String[] files = context.fileList();
		// Exact, case-sensitive name match against the app's private files.
		for(int i=0;i<files.length;i++) {
			if(files[i].equals(FILE_NAME)) {
				isExists = true;
				break;
			}
		}
		return isExists;
	}
	
	/**
	 * 将日志写入到该手机中
	 * @param data 要写入的数据字符串
	 * @return 写入成功返回true，失败返回false
	 */
	public static boolean write(String data) {
		boolean isWritten = true;
		FileOutputStream fos = null;
		if(isExist()) {
			try {
				fos = context.openFileOutput(FILE_NAME, Context.MODE_APPEND);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				isWritten = false;
			}
			// Each string gets one newline before encoding with the default charset.
			data += "\n";
			byte[] buffer = data.getBytes();
			if(fos != null) {
				try {
					fos.write(buffer);
				} catch (IOException e) {
					e.printStackTrace();
					isWritten = false;
				}
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					isWritten = false;
				}
			}
		} else {
			isWritten = false;
		}
		return isWritten;
	}
	
	/**
	 * 将日志信息写入sd卡或手机内部空间中，该方法用于外部调用
	 * @param level 日志类型：V - VERBOSE，D - DEBUG，I - INFO，W - WARN，E - ERROR
	 * @param datas 要写入的日志数据
	 * @return 写入成功返回true，失败返回false
	 */
	public static boolean writeLog(String level, byte[] datas) {
		boolean result = true;  //标记是否将日志写入成功
		
		//判断日志类型是否正确
		if(!level.equals("V") && !level.equals("D") && !level.equals("I") && !level.equals("W") && !level.equals("E")) {
			return false;
		}
		
		//日志信息主体为空，不记录
		if(datas.length == 0) {
			return false;
		}
		
		File file;
		
		// External storage is used whenever its flag is set.
		if(sdCardCanWrite) {
			file = new File(pathOfSDCard + File.separator + FILE_NAME);  //日志文件
		}else if(LocalCanWrite) {
			file = new File(LocalFilePath + File.separator + FILE_NAME);  //日志文件
		}else {
			return false;
		}
			
		if(file.exists()) {
			try {
				// Once the file exceeds 5242880 bytes it is deleted, and the append below starts a
				// new file; a failed check marks the result false, but writing still goes ahead.
				if(file.length() > MAX_FILE_LENGTH) {
					file.delete();    //删除日志文件，重新创建
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
			
		try {
			FileOutputStream fw;
			// The flag is read again here; with no change in between, it picks the same path as
			// the file checked above.
			if(sdCardCanWrite) {
				// Append mode creates the file if it is missing and adds the bytes after any
				// existing content.
				fw = new FileOutputStream(pathOfSDCard + File.separator + FILE_NAME,true);
			}else {
				fw = new FileOutputStream(LocalFilePath + File.separator + FILE_NAME,true);
			}
			
			Calendar.getInstance().getTime();
			// The inner finally closes the stream even if write throws; the exception then reaches
			// the outer catch, and the result becomes false.
			try {
				fw.write(datas);
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} 
		
		return result;
	}
}
