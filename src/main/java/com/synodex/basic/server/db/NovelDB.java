/*
 * Seeds a fresh install with prebuilt data: copyDatabaseFile puts the bundled "novel" asset into
 * the app's databases folder, and only when that file was absent does it go on to place five
 * bundled images in the "http" disk cache through copyInitialImageFile. Both copies skip a target
 * that already exists, and each failure is logged through ExceptionManager rather than thrown.
 */
package com.synodex.basic.server.db;

import android.content.Context;

import com.synodex.basic.server.cache.DiskLruCache;
import com.info.runninginfo.ExceptionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NovelDB {

	public static void copyDatabaseFile(Context context) {
		// The folder is the parent of the path Android resolves for a database named novel, so the
		// copy lands where that name is looked up.
		String database_path = context.getDatabasePath("novel").getParent();
		File databases_folder = new File(database_path);
		if (!databases_folder.exists()){
			try{
				databases_folder.mkdir();
			}
			catch (Exception e){
				new ExceptionManager().saveException(context, NovelDB.class, e);
				return;
			}
		}
		
		File file = new File(databases_folder,"novel");
		boolean is_file_created = file.exists();
		// An existing file means setup already ran, so the else branch returns without touching
		// the images either.
		if (!is_file_created){
			FileOutputStream target_file = null;
			InputStream source_file = null;
			try
			{
				file.createNewFile();
				source_file = context.getAssets().open("novel");
				// The whole asset is read into one buffer sized from available() and written out
				// in a single call.
				int size = source_file.available();
				byte[] buffer = new byte[size];
				source_file.read(buffer);
				source_file.close();
				
				target_file = new FileOutputStream(file);
				target_file.write(buffer);
				target_file.close();		
			}
			catch (Exception e){
				new ExceptionManager().saveException(context, NovelDB.class, e);
				// A partial copy must not count as a finished setup on the next launch.
				file.delete();
			}
			finally{
				try {
					if (source_file != null) source_file.close();
					if (target_file != null) target_file.close();
				} 
				catch (IOException e) {
					new ExceptionManager().saveException(context, NovelDB.class, e);
					return;
				};

			}
		}
		else
			return;
			
		// Reached only when this call had to create the database file; each name serves as both
		// the asset name and the cache file name.
		copyInitialImageFile(context, "cache_http%3A%2F%2Fpre.yy567.net%2Fpic%2Fjpg%2F2013%2F12%2F06%2F19%2Fmmddhso_10_Gv369z.jpg");
		copyInitialImageFile(context, "cache_http%3A%2F%2Fpre.yy567.net%2Fpic%2Fjpg%2F2013%2F12%2F11%2F11%2Fcyzyhfh_10_EUjSuD.jpg");
		copyInitialImageFile(context, "cache_http%3A%2F%2Fpre.yy567.net%2Fpic%2Fjpg%2F2013%2F12%2F11%2F20%2Fmmclddyrz_10_b0MNJZ.jpg");
		copyInitialImageFile(context, "cache_http%3A%2F%2Fpre.yy567.net%2Fpic%2Fjpg%2F2013%2F12%2F11%2F20%2Fqqbqrddmmt_10_E3VwqN.jpg");
		copyInitialImageFile(context, "cache_http%3A%2F%2Fpre.yy567.net%2Fpic%2Fjpg%2F2013%2F12%2F11%2F20%2Fwypwwyx_10_JufIFz.jpg");
	}
	
	public static void copyInitialImageFile(Context context, String imagename){
		// Opening the cache with a 10 * 1024 * 1024 = 10,485,760 byte limit acts as a gate: if it
		// returns null, no image is copied.
		File cachedir = DiskLruCache.getDiskCacheDir(context, "http");
		DiskLruCache mDiskLruCache = DiskLruCache.openCache(context, cachedir, 10 * 1024 * 1024);
		if (mDiskLruCache == null)
			return;
		File imagefile = new File(cachedir, imagename);
		if (imagefile.exists())
			return;
		
		FileOutputStream target_file = null;
		InputStream source_file = null;
		try
		{
			imagefile.createNewFile();
			source_file = context.getAssets().open(imagename);
			int size = source_file.available();
			byte[] buffer = new byte[size];
			source_file.read(buffer);
			source_file.close();						
			
			target_file = new FileOutputStream(imagefile);
			target_file.write(buffer);
			target_file.close();	
		}
		catch (Exception e){
			new ExceptionManager().saveException(context, NovelDB.class, e);
			// An empty or partial image would never be copied again.
			imagefile.delete();
		}
		finally{
			try {
				if (source_file != null) source_file.close();
				if (target_file != null) target_file.close();
			} catch (IOException e) {
				new ExceptionManager().saveException(context, NovelDB.class, e);
				return;
			};

		}
		
	}
}
