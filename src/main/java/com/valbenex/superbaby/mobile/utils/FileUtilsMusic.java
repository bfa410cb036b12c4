/*
 * Copies an input stream into a file under the external-storage music folder. When the whole
 * stream is copied without an exception, it sends the handler a message with what 0 and the file
 * path. It returns the File object whether or not the copy succeeded.
 */
package com.valbenex.superbaby.mobile.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtilsMusic {
	/**
	 * Resolved once when the class loads.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/valbenex/music/";

	/**
	 * 将输入流写入SD卡上的文件，完成后通过handler发送文件路径
	 * 
	 * @param inputStream
	 * @return
	 */

	public static File writeToSDfromInput(Handler hander, String fileName,

	InputStream inputStream) {

		OutputStream outStream = null;

		// 创建一个SD卡上的文件

		File Createfile = new File(SDPATH);

		// 检查SD卡上是否存在文件

		if (!Createfile.exists()) {

			try {// 如果不存在就创建他

				// mkdirs reports failure by returning false, not by throwing, so a folder that
				// cannot be made surfaces later as FileNotFoundException.
				Createfile.mkdirs();

			} catch (Exception e) {

			}

		}

		// 创建一个空文件

		File file = new File(SDPATH + fileName);

		// 创建输出流 的文件

		if (file.exists()) {

			try {

				file.createNewFile();

			} catch (Exception e) {

			}

		}

		try {

			// 创建输出流

			outStream = new FileOutputStream(file);

			// 创建缓存数据

			byte[] buffer = new byte[4 * 1024];

			// Copies in 4 KB chunks until read returns -1 at end of stream; the input stream is
			// never closed here and remains the caller's.
			while (true) {
				int count = inputStream.read(buffer);			
				if (count == -1)
					break;
				outStream.write(buffer, 0, count);
				// 写入到本地sd卡
			}

			// 下载完成
			// 发送下载完成的音频的本地地址
			Message message = new Message();
			// Sent only after a complete copy; on any IOException no message is sent.
			message.what = 0;
			message.obj = file.getPath();
			hander.sendMessage(message);

			// 清空数据
			outStream.flush();
		} catch (FileNotFoundException e) {
			 e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {

			try {

				if (outStream != null) {
					outStream.close();
				}

			} catch (IOException e) {
				 e.printStackTrace();
			}

		}

		// Only the handler message signals that the copy completed.
		return file;

	}
}
