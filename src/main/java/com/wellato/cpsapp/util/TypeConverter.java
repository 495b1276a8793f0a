/*
 * Converts between JDBC Blob values, Android Bitmaps and byte arrays with three independent static
 * methods; bitmaps are stored as PNG bytes.
 */
package com.wellato.cpsapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Blob;

public class TypeConverter {
	/**
	 * Blob 转换为 byte []
	 *
	 * @param blob
	 * @return: byte []
	 */
	public static byte[] blobToBytes(Blob blob) {
		if (blob == null) {
			return null;
		}
		BufferedInputStream is = null;
		try {
			is = new BufferedInputStream(blob.getBinaryStream());
			byte[] bytes = new byte[(int) blob.length()];
			int len = bytes.length;
			int offset = 0;
			int read = 0;
			// read may return fewer bytes than asked, so the loop continues until the array is
			// full or the stream ends with -1.
			while (offset < len
					&& (read = is.read(bytes, offset, len - offset)) >= 0) {
				offset += read;
			}
			return bytes;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				return null;
			}
		}
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		byte[] bytes;
		if (bitmap == null) {
			return null;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			bytes = baos.toByteArray();
		}
		return bytes;
	}

	public static Bitmap bytesToBitmap(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
	}
}
