/*
 * Downloads a zip archive from the URL given at construction and unpacks it into the process's
 * working directory, reporting each entry name through EditorContext. Directories are created as
 * they are met, file entries are copied in BUFFER-sized chunks, and entries that resolve outside
 * the working directory are skipped.
 */
package com.galdador.xmleditor.update;

import com.galdador.xmleditor.common.EditorContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpdateLoader {

	final int BUFFER = 2048;
	
	private String url;

	public UpdateLoader(String url) {
		this.url = url;
	}
	
	public void extract() throws Exception {
		try {
			URL url = new URL(this.url);
			BufferedOutputStream dest = null;
			try (InputStream fis = url.openStream();
					ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
			ZipEntry entry;
			// The trailing separator makes the prefix test exact: with a working directory of
			// /work/app, a target of /work/application/x starts with "/work/app" but not with
			// "/work/app/".
			String basePath = new File(System.getProperty("user.dir")).getCanonicalPath() + File.separator;

			EditorContext.errorOutput("");
			
			while ((entry = zis.getNextEntry()) != null) {

				EditorContext.appendError("Extracting: " + entry + "\n");
				int count;
				byte data[] = new byte[BUFFER];
				// write the files to the disk
				
				File folder = new File(System.getProperty("user.dir")+ File.separator + entry.getName());
				// skip entries that would land outside the working directory
				if (!folder.getCanonicalPath().startsWith(basePath)) {
					// An entry named ../x.txt canonicalises to the parent of the working
					// directory, so it is passed over and nothing is written for it.
					continue;
				}
				try {
					if (entry.isDirectory()) {
						if (!folder.exists()) {
							folder.mkdirs();
						}
					}
				}
				catch (Exception e) {}
				
				if (!entry.isDirectory()) {
					folder.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(System.getProperty("user.dir")+ File.separator + entry.getName());
					dest = new BufferedOutputStream(fos, BUFFER);
					try {
						while ((count = zis.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
					} catch (Exception e) {
						fos.close();
						folder.delete();
						throw e;
					}
					dest.close();

				}
			}
			zis.close();
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

}
