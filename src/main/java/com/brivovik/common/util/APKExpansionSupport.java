package com.brivovik.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 외부 저장소 Android/obb/패키지/ 의 확장 파일(main.버전.패키지.obb)을 연다.
 */
public class APKExpansionSupport {
	private static final String TAG = APKExpansionSupport.class.getName();

	/**
	 * @param mainVersion main 확장 파일의 버전
	 * @param patchVersion patch 확장 파일의 버전 (0 이면 없음)
	 * @return main 확장 파일 (없으면 patch 확장 파일), 둘 다 없으면 IOException
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion) throws IOException {
		String strPackageName = context.getPackageName();
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + strPackageName);
		// A version of 0 or less skips that file. Main is tried before patch, so patch is used
		// only when main is absent.
		if (mainVersion > 0) {
			File main = new File(dir, "main." + mainVersion + "." + strPackageName + ".obb");
			if (main.exists()) {
				return new ZipResourceFile(main.getAbsolutePath());
			}
		}
		if (patchVersion > 0) {
			File patch = new File(dir, "patch." + patchVersion + "." + strPackageName + ".obb");
			if (patch.exists()) {
				return new ZipResourceFile(patch.getAbsolutePath());
			}
		}
		// Reached when neither file exists. Callers get an IOException, never null.
		throw new IOException("No expansion file in " + dir);
	}
}
