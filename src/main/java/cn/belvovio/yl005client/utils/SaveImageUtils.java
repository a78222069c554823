/*
 * Stores and loads image bytes as files named after an image name plus ".img" in a microinfo/image
 * folder. The folder is fixed when an instance is built: under external storage when it is
 * mounted, otherwise under the parent of the app's files folder. saveImage writes only while
 * external storage is mounted, while readImage and imageExist use whichever folder was fixed at
 * construction.
 */
package cn.belvovio.yl005client.utils;

import android.os.Environment;

import cn.belvovio.yl005client.app.MicroAppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SaveImageUtils {

	private String separator= File.separator;
	/**
	 * Field initializers run in order, so separator is set before this path is built; the root is
	 * chosen once per instance and not rechecked if storage is mounted or removed later.
	 */
	private String IMAGEDIR = getRootDir()+separator+"microinfo"+separator+"image";
	
	/**
	 * 返回挂载的根目录路径
	 */
	private String getRootDir(){
		return SDCardExist()?Environment.getExternalStorageDirectory().getAbsolutePath():MicroAppContext.getAppContext().getFilesDir().getParent();
	}
	/**
	 * 判断SDCard是否存在
	 */
	private boolean SDCardExist(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 传入一个图片名称，返回该图片的二进制数据
	 */
	public byte[] readImage(String imageName) throws Exception{
		// If the file is missing, the stream constructor throws and the exception passes to the
		// caller; the content is copied in 1024-byte chunks.
		File file  = new File(IMAGEDIR+separator+imageName+".img");
		FileInputStream fis = new FileInputStream(file);
		byte[] data = new byte[1024];
		int len = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while(-1!=(len = fis.read(data))){
			baos.write(data, 0, len);
		}
		baos.close();
		fis.close();
		return baos.toByteArray();
	}
	
	/**
	 * 将传入的二进制数据，保存到SDCard根目录microinfo/image下
	 * @throws Exception 
	 */
	public boolean saveImage(String imageName,byte[] data) throws Exception{
		boolean flag = false;
		// Returns false without touching the disk when storage is not mounted, the name is null,
		// or data is null or empty.
		if (SDCardExist() && null!=imageName && null!=data && data.length>0) {
			int len = 0;
			byte[] buff = new byte[1024];
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			File diFIle = new File(IMAGEDIR);
			if(!diFIle.exists()){
				diFIle.mkdirs();
			}
			// A file with the same name is overwritten.
			File file = new File(IMAGEDIR, imageName+".img");
			FileOutputStream fos = new FileOutputStream(file);
			try {
				while(-1<(len = bais.read(buff))){
					fos.write(buff, 0, len);
				}
			} finally {
				fos.close();
			}
			bais.close();
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 判断图片是否存在
	 */
	public boolean imageExist(String imageName){
		File file = new File(IMAGEDIR+separator+imageName+".img");
		return file.exists();
	}
}
