/*
 * Groups one album's name, its image list and a count field.
 */
package com.valbenex.superbaby.mobile.Photo;

import java.util.List;

public class ImageBucket {
	public int count=0;//选中的照片
	public String bucketName;//相册名字
	public List<ImageItem> imageList;//图片列表

}
