/*
 * Reads image data from two sources: the Android media store on external storage, and a backup
 * database table "data" whose image rows have mimetype 15, with values in columns named date1 to
 * date7. The media store readers keep only paths that exist as files. groupByFolder then splits
 * the image list by parent directory, and decodeThumbnail turns a path into a square thumbnail of
 * at most 80 pixels. Every query closes its cursor in a finally block. The list readers return
 * null when their query yields no rows.
 */
package com.evrotia.go.backup.pro.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.model.BackupDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <br>
 * 类描述:媒体库工具类 <br>
 * 功能详细描述:
 * 
 */
public final class MediaUtils {

	public static Bitmap loadThumbnailFromDb(BackupDatabase mDbHelper, String imagePath) {
		Cursor c = null;
		Bitmap bitmap = null;
		try {
			// Rows are matched on the path in date7. The blob in date3, the first projected
			// column, is decoded into the bitmap. Any failure leaves the result null.
			final String[] proj = { "date3", "date7" };
			c = mDbHelper.query("data", proj, "mimetype=15 AND date7=?", new String[] { imagePath });
			if (c != null && c.getCount() != 0 && c.moveToFirst()) {
				bitmap = FileUtils.toBitmap(c.getBlob(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return bitmap;
	}

	/**
	 * 获得小图片
	 * 
	 * @param path
	 * @return 小图片
	 */
	public static Bitmap decodeThumbnail(String path) {
		Bitmap output = null;
		if (path == null) {
			return output;
		}
		if (!new File(path).exists()) {
			return output;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only reads the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int width = options.outWidth;
		int height = options.outHeight;
		int min = Math.min(width, height);

		if (width > 80 || height > 80) {
			// The sample size is the shorter side divided by 80. For example, a 4000x3000 image
			// asks for 3000/80 = 37.
			options.inSampleSize = min / Math.min(80, 80);
		} else {
			options.inSampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		Bitmap orginalBm = BitmapFactory.decodeFile(path, options);
		Bitmap thumbnail = null;
		if (orginalBm != null) {
			int w = orginalBm.getWidth();
			int h = orginalBm.getHeight();

			// Both sides over 80 takes the central 80x80 crop. For a 125x93 bitmap the offsets are
			// 45/2 = 22 and 13/2 = 6.
			if (w > 80 && h > 80) {
				w = w - 80;
				h = h - 80;

				thumbnail = Bitmap.createBitmap(orginalBm, w / 2, h / 2, 80, 80);
			} else if (w > 80) {
				w = w - 80;

				thumbnail = Bitmap.createBitmap(orginalBm, w / 2, 0, h, h);
			} else if (h > 80) {
				h = h - 80;

				thumbnail = Bitmap.createBitmap(orginalBm, 0, h / 2, w, w);
			} else {
				// Both sides are at most 80, so the crop is the centred square of the shorter
				// side.
				if (h > w) {
					h = h - w;

					thumbnail = Bitmap.createBitmap(orginalBm, 0, h / 2, w, w);
				} else {
					w = w - h;

					thumbnail = Bitmap.createBitmap(orginalBm, w / 2, 0, h, h);
				}
			}

			// createBitmap can hand back the source itself when the crop covers the whole bitmap,
			// for example an 80x80 source. Recycling it then would destroy the result.
			if (thumbnail != orginalBm) {
				orginalBm.recycle();
			}
		}

		output = thumbnail;
		return output;
	}

	/**
	 * 获取系统库中的所有图片( 查数据库 )
	 *
	 * @return 图片列表
	 */
	public static List<MediaItemInfo> listMediaImages(Context ctx) {
		Cursor cursor = null;
		final List<MediaItemInfo> output = new ArrayList<MediaItemInfo>();
		try {
			final String[] mImageProjection = { Media.BUCKET_DISPLAY_NAME, Media.DATA,
					Media._ID, Media.DISPLAY_NAME, Media.SIZE };
			// Sorted by date taken, newest first, and that order carries into each folder's group.
			cursor = ctx.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, mImageProjection,
					null, null, Media.DATE_TAKEN + " DESC");
			if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
				int dataColumn = cursor.getColumnIndexOrThrow(Media.DATA);
				int nameColumn = cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME);
				int idColumn = cursor.getColumnIndexOrThrow(Media._ID);
				int sizeColum = cursor.getColumnIndexOrThrow(Media.SIZE);
				do {
					long size = cursor.getInt(sizeColum);
					String path = cursor.getString(dataColumn);
					File image = new File(path);
					// Drops rows whose file is gone or whose stored size is zero or negative.
					if (image.exists() && size > 0) {
						MediaItemInfo info = new MediaItemInfo();
						info.id = cursor.getInt(idColumn);
						info.size = size;
						String displayName = cursor.getString(nameColumn);
						if (TextUtils.isEmpty(displayName)) {
							// With no display name, the file name after the last separator is
							// used.
							displayName = path.substring(path.lastIndexOf(File.separator) + 1);
						}
						info.displayName = displayName;
						info.path = path;
						// For "/sdcard/DCIM/a.jpg" the folder is "/sdcard/DCIM". listImageFolders
						// builds the same string, and groupByFolder compares against it.
						info.folder = path.substring(0, path.lastIndexOf(File.separator));

						output.add(info);
					}
				} while (cursor.moveToNext());
			} else {
				// An empty store yields null rather than an empty list.
				output.clear();
				return null;
			}
			return output;
		} catch (Exception e) {
			// On an exception, whatever was collected before it is returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return output;
	}

	/**
	 * 获取备份图片
	 *
	 * @param dbHelper 数据库帮助类
	 * @return 图片列表
	 */
	public static List<MediaItemInfo> listBackupItems(BackupDatabase dbHelper) {
		List<MediaItemInfo> result = null;

		if (null == dbHelper) {
			return result;
		}

		List<MediaItemInfo> intersectlist = new ArrayList<MediaItemInfo>();
		Cursor cursor = null;
		try {
			cursor = dbHelper.query("data", null, "mimetype=15", null);
			if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					// The per-row try skips a row whose date2 is not a number, without ending the
					// walk.
					try {
						MediaItemInfo media = new MediaItemInfo();

						media.displayName = cursor.getString(cursor.getColumnIndex("date1"));
						media.size =
								Long.parseLong(cursor.getString(cursor.getColumnIndex("date2")));
						media.folder = cursor.getString(cursor.getColumnIndex("date5"));
						media.drm = cursor.getString(cursor.getColumnIndex("date6"));
						media.path = cursor.getString(cursor.getColumnIndex("date7"));

						intersectlist.add(media);
					} catch (Exception e) {
						// 跳过无法解析的记录
					}
				} while (cursor.moveToNext());
			} else {
				// No image rows gives null.
				return result;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// The result stays null unless FileUtils.isEmpty reports the parsed list as non-empty.
		if (!FileUtils.isEmpty(intersectlist)) {
			result = intersectlist;
		}

		return result;
	}

	/**
	 * 从所有图片集合，过滤出指定目录下的图片组为Map对<目录, 图片信息列表> 形式返回
	 */
	public static Map<String, List<MediaItemInfo>> groupByFolder(String folder, List<MediaItemInfo> items) {
		// The map always holds exactly one key, the requested folder, mapped to a list that may be
		// empty. Matching is exact, so "/sdcard/DCIM" does not pick up items in
		// "/sdcard/DCIM/Camera".
		final Map<String, List<MediaItemInfo>> groups = new HashMap<String, List<MediaItemInfo>>();
		List<MediaItemInfo> listTemp = new ArrayList<MediaItemInfo>();
		for (MediaItemInfo item : items) {
			if (folder.equals(item.folder)) {
				listTemp.add(item);
			}
		}
		groups.put(folder, listTemp);

		return groups;
	}

	/**
	 * 获取所有的图片相册目录
	 *
	 * @param ctx
	 * @return 图片相册的目录列表
	 */
	public static List<String> listImageFolders(Context ctx) {
		Cursor cursor = null;
		final List<String> output = new ArrayList<String>();
		try {
			final String[] mImageProjection = { Media.DATA };
			cursor = ctx.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, mImageProjection,
					null, null, null);
			if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					String path = cursor.getString(0);
					File image = new File(path);
					// Unlike listMediaImages, this checks the file's length on disk rather than
					// the store's size column.
					if (image.exists() && image.length() > 0) {
						String folder = path.substring(0, path.lastIndexOf(File.separator));
						// Each folder is kept once, in order of first appearance.
						if (TextUtils.isEmpty(folder) || output.contains(folder)) {
							continue;
						}
						output.add(folder);
					}
				} while (cursor.moveToNext());
			} else {
				output.clear();
				return null;
			}
			return output;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return output;
	}

	/**
	 * 获取图片相册目录名 数据库
	 *
	 * @param mDbHelper 数据库帮助类
	 * @return 图片相册的目录列表
	 */
	public static List<String> listFolderNames(BackupDatabase mDbHelper) {
		Cursor cursor = null;
		final List<String> output = new ArrayList<String>();
		try {
			// Collects distinct non-empty date5 values from the backup image rows, in first-seen
			// order.
			final String[] proj = { "date5" };
			cursor = mDbHelper.query("data", proj, "mimetype=15", null);
			if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					String folder = cursor.getString(0);
					if (TextUtils.isEmpty(folder) || output.contains(folder)) {
						continue;
					}
					output.add(folder);
				} while (cursor.moveToNext());
			} else {
				output.clear();
				return null;
			}
			return output;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return output;
	}

	/**
	 * 设备是否有图片
	 *
	 * @param ctx
	 * @return 是否有图片
	 */
	public static boolean hasImages(Context ctx) {
		Cursor cursor = null;
		try {
			final String[] mImageProjection = { Media.DATA };
			cursor = ctx.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, mImageProjection,
					null, null, null);
			if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					String path = cursor.getString(0);
					File image = new File(path);
					// Stops at the first existing non-empty file. No such file, or an exception,
					// gives false.
					if (image.exists() && image.length() > 0) {
						return true;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
}
