/*
 * Static helpers that move bytes between the file system, app assets and memory. They write byte
 * arrays and strings to files, copy files, directory trees and assets, delete files and
 * directories, and read files or streams into bytes or strings. They also read and update
 * INI-style section and key=value files, split a file into numbered pieces, and join assets into
 * one file. Most path methods have a full-path form that splits the path with File.getParent and
 * getName, then calls a form that rejoins directory and name with a slash. Int results mostly mean
 * 1 done, 0 skipped or nothing to do, -1 failed; exceptions are caught and logged or dropped
 * rather than thrown, and no state is shared beyond the constant log tag.
 */
package com.brivovik.common.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Scanner;

public class FileManager {
	/**
	 * Tag for every Log call in this class: the fully qualified class name.
	 */
	private final static String TAG = FileManager.class.getName();

	/**
	 * Splits the full path into parent directory and file name and calls the four-argument form,
	 * which joins them back with a slash.
	 */
	public static int writeByteArrayToFile(byte[] byteArray, String toFullPath, boolean bOverWrite) {
		File fToFile = new File(toFullPath);
		String toPath = fToFile.getParent();
		String toFile = fToFile.getName();
		return writeByteArrayToFile(byteArray, toPath, toFile, bOverWrite);
	}

	/**
	 * Returns -1 for a null or empty array or any failure, 0 when the file exists and overwriting
	 * is off, and 1 after the bytes are written and flushed.
	 */
	public static int writeByteArrayToFile(byte[] byteArray, String toPath, String toFile, boolean bOverWrite) {
		int nRtn = 1;
		String strOutFile = "" + toPath + "/" + toFile;
		FileOutputStream fos = null;

		if(byteArray == null || byteArray.length <= 0) {
			return -1;
		}

		// The existence check runs before mkdirs, so a skipped write creates no directories.
		if(bOverWrite == false) {
			File f = new File(strOutFile);
			if(f.exists() == true) {
				return 0;
			}
		}

		try {
			File fToPath = new File(toPath);
			// The mkdirs result is ignored; if the directory cannot be made, the failure shows up
			// as a FileNotFoundException when the stream is opened below.
			fToPath.mkdirs();
		} catch(SecurityException se) {
			Log.e(TAG, "" + se.getMessage());
			return -1;
		}

		try {
			// The false append flag truncates any existing file instead of adding to it.
			fos = new FileOutputStream(strOutFile, false);
			fos.write(byteArray);
			fos.flush();
		} catch(FileNotFoundException fnfe) {
			Log.e(TAG, "" + fnfe.getMessage());
			nRtn = -1;
		} catch(IOException ioe) {
			Log.e(TAG, "" + ioe.getMessage());
			nRtn = -1;
		} finally {
			// Close runs after success and failure alike; close errors are ignored and do not
			// change the result.
			try {
				fos.close();
			} catch(Exception ex) {
			}
		}

		return nRtn;
	}

	/**
	 * Encodes with the charset from DeviceInfo.getCharSet() and writes through
	 * writeByteArrayToFile, so an empty string gives an empty array and returns -1.
	 */
	public static int writeStringToFile(String data, String toFullPath, boolean bOverWrite) {
		byte[] byteArray = null;
		try {
			byteArray = data.getBytes(DeviceInfo.getCharSet());
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "" + e.getMessage());
			return -1;
		}
		return writeByteArrayToFile(byteArray, toFullPath, bOverWrite);
	}

	/**
	 * Wraps both paths in File objects and calls the File form, so directories are copied
	 * recursively here too.
	 */
	public static boolean copyFile(String srcPath, String dstPath, boolean bOverWrite) {
		File srcFile = new File(srcPath);
		File dstFile = new File(dstPath);
		return copyFile(srcFile, dstFile, bOverWrite);
	}

	/**
	 * Returns false when the source is missing or any copy fails, true otherwise; an existing
	 * destination file with overwriting off counts as success and is left unchanged.
	 */
	public static boolean copyFile(File srcFile, File dstFile, boolean bOverWrite) {
		boolean bRtn = true;
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		if(srcFile.exists() == false) {
			return false;
		}

		// Each child is copied to the same name under dstFile, recursing into subdirectories; the
		// first failure stops the loop and leaves earlier children copied. An empty source
		// directory creates nothing, because directories are only made as parents of copied files.
		if(srcFile.isDirectory() == true) {
			File[] fileArray = srcFile.listFiles();
			for(int i = 0; i < fileArray.length; i++) {
				String subDst = dstFile.getAbsolutePath() + "/" + fileArray[i].getName();
				File subFile = new File(subDst);
				if(copyFile(fileArray[i], subFile, bOverWrite) == false) {
					bRtn = false;
					break;
				}
			}
		}
		else {
			if(bOverWrite == false && dstFile.exists() == true) {
				return true;
			}
			try {
				FileInputStream fis = null;
				FileOutputStream fos = null;
				// Destination directories are built here, as parents of each file, since the
				// directory branch never creates them itself.
				dstFile.getParentFile().mkdirs();
				fis = new FileInputStream(srcFile);
				fos = new FileOutputStream(dstFile, false);
				inChannel = fis.getChannel();
				outChannel = fos.getChannel();
				// One transferTo call covers the source from position 0 for its full size.
				inChannel.transferTo(0, inChannel.size(), outChannel);
			} catch(Exception ex) {
				ex.printStackTrace();
				bRtn = false;
			} finally {
				try {
					if(outChannel != null) {
						outChannel.close();
					}
					if(inChannel != null) {
						inChannel.close();
					}
				} catch(Exception ex) {
				}
			}
		}

		return bRtn;
	}

	public static int copyFileToFile(String fromFullPath, String toFullPath, boolean bOverWrite) {
		File fFromFile = new File(fromFullPath);
		File fToFile = new File(toFullPath);

		String fromPath = fFromFile.getParent();
		String fromFile = fFromFile.getName();
		String toPath = fToFile.getParent();
		String toFile = fToFile.getName();

		return copyFileToFile(fromPath, fromFile, toPath, toFile, bOverWrite);
	}

	/**
	 * Copies a single file and reports an int: -1 when the source is missing or a step fails, 0
	 * when the destination exists and overwriting is off, 1 after the transfer. A directory source
	 * fails when the input stream is opened.
	 */
	public static int copyFileToFile(String fromPath, String fromFile, String toPath, String toFile, boolean bOverWrite) {
		int nRtn = 1;
		String strInFile = "" + fromPath + "/" + fromFile;
		String strOutFile = "" + toPath + "/" + toFile;
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		File f = new File(strInFile);
		if(f.exists() == false) {
			return -1;
		}

		// Source existence is checked first, so a missing source returns -1 even when the
		// destination already exists.
		if(bOverWrite == false) {
			f = new File(strOutFile);
			if(f.exists() == true) {
	            return 0;
			}
		}

		try {
			File fToPath = new File(toPath);
			fToPath.mkdirs();
		} catch(SecurityException se) {
			Log.e(TAG, "" + se.getMessage());
			return -1;
		}

		try {
			FileInputStream fis = null;
			fis = new FileInputStream(strInFile);
			FileOutputStream fos = null;
			fos = new FileOutputStream(strOutFile, false);
			inChannel = fis.getChannel();
			outChannel = fos.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch(FileNotFoundException fnfe) {
			Log.e(TAG, "" + fnfe.getMessage());
			nRtn = -1;
		} catch(IOException ioe) {
			Log.e(TAG, "" + ioe.getMessage());
			nRtn = -1;
		} finally {
			try {
				if(outChannel != null) {
					outChannel.close();
				}
				if(inChannel != null) {
					inChannel.close();
				}
			} catch(Exception ex) {
			}
		}

		return nRtn;
	}

	/**
	 * Splits both paths and calls the six-argument form; a bare asset name such as "a.txt" has a
	 * null parent, which that form handles by using the name alone.
	 */
	public static int copyAssetToFile(String assetFullPath, String toFullPath, boolean bOverWrite, Context context) {
		File fFromFile = new File(assetFullPath);
		File fToFile = new File(toFullPath);

		String fromPath = fFromFile.getParent();
		String fromFile = fFromFile.getName();
		String toPath = fToFile.getParent();
		String toFile = fToFile.getName();

		return copyAssetToFile(fromPath, fromFile, toPath, toFile, bOverWrite, context);
	}


	/**
	 * Streams an asset from the context's AssetManager into a file in 1024-byte chunks, returning
	 * 0 when the file exists and overwriting is off, -1 on any open or I/O failure, and 1
	 * otherwise. The asset is not checked up front, so a missing asset fails at open after the
	 * destination directory has already been created.
	 */
	public static int copyAssetToFile(String assetPath, String assetFile, String toPath, String toFile, boolean bOverWrite, Context context) {
		int nRtn = 1;
		String strInFile = null;
		// A null directory means the asset sits at the asset root, so its name alone is the asset
		// path.
		if(assetPath == null) {
			strInFile = assetFile;
		}
		else {
			strInFile = "" + assetPath + "/" + assetFile;
		}
		String strOutFile = "" + toPath + "/" + toFile;
		InputStream assetIs = null;
		FileOutputStream fos = null;

		if(bOverWrite == false) {
			File f = new File(strOutFile);
			if(f.exists() == true) {
				return 0;
			}
		}

		try {
			File fToPath = new File(toPath);
			fToPath.mkdirs();
		} catch(SecurityException se) {
			Log.e(TAG, "" + se.getMessage());
			return -1;
		}

		try {
			assetIs = context.getAssets().open(strInFile);
			fos = new FileOutputStream(strOutFile, false);
			byte[] buff = new byte[1024];
			int nRead;
			while(true) {
				nRead = assetIs.read(buff);
				// A read of 0 or -1 ends the copy; -1 marks end of stream.
				if(nRead <= 0) {
					break;
				}
				fos.write(buff, 0, nRead);
			}
			fos.flush();
		} catch(FileNotFoundException fnfe) {
			Log.e(TAG, "" + fnfe.getMessage());
			nRtn = -1;
		} catch(IOException ioe) {
			Log.e(TAG, "" + ioe.getMessage());
			nRtn = -1;
		} finally {
			try {
				assetIs.close();
				fos.close();
			} catch(Exception ex) {
			}
		}

		return nRtn;
	}

	/**
	 * Deletes a directory's files and subdirectories, then the directory itself, returning 1 once
	 * that runs and -1 when the path is not a directory, cannot be listed, or an exception is
	 * thrown. The boolean results of the delete calls, including the directory's own, are not
	 * checked.
	 */
	public static int deleteDir(String fullPath) {
		int nRtn = -1;
		try {
			File fDir = new File(fullPath);
			if(fDir.isDirectory() == true) {
	            File[] fList = fDir.listFiles();
	            // listFiles returns null on an I/O error; nothing is deleted then and -1 is
	            // returned.
	            if (fList != null) {
	                for (int i=0; i<fList.length; i++) {
	                    if (fList[i].isDirectory() == false) {
	                        fList[i].delete();
	                    } else {
	                        // Subdirectories are emptied first by recursion, since File.delete
	                        // removes a directory only when it is empty; the nested return value
	                        // is ignored.
	                        deleteDir(fList[i].getPath());
	                    }
	                }
	                fDir.delete();
	                nRtn = 1;
	            }
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		return nRtn;
	}

	public static int deleteFile(String fullPath) {
		File fdeleteFile = new File(fullPath);
		String strPath = fdeleteFile.getParent();
		String strFile = fdeleteFile.getName();
		return deleteFile(strPath, strFile);
	}

	/**
	 * Returns 1 when the file was deleted, 0 when it does not exist or File.delete reports
	 * failure, and -1 on an exception, so 0 alone does not tell a missing file from one that could
	 * not be deleted.
	 */
	public static int deleteFile(String strPath, String strFile) {
		int nRtn = 1;
		String strFullPath = "" + strPath + "/" + strFile;

		try {
			File f = new File(strFullPath);
			if(f.exists() == false) {
				return 0;
			}

			if(f.delete() == false) {
				nRtn = 0;
			}
		} catch(SecurityException se) {
			Log.e(TAG, "" + se.getMessage());
			return -1;
		}
		catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			return -1;
		}

		return nRtn;
	}

	public static byte[] readFile(String fullPath) {
		File fdeleteFile = new File(fullPath);
		String strPath = fdeleteFile.getParent();
		String strFile = fdeleteFile.getName();
		return readFile(strPath, strFile);
	}

	/**
	 * Reads the whole file into memory through a 1024-byte buffer and returns the bytes: an empty
	 * array for an empty file, null when the file is missing or a read fails.
	 */
	public static byte[] readFile(String strPath, String strFile) {
		String strFullPath = "" + strPath + "/" + strFile;
		boolean bError = false;
		byte[] fileArray = null;
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;

		// A SecurityException from the existence check is only logged, and the read below is still
		// attempted.
		try {
			File f = new File(strFullPath);
			if(f.exists() == false) {
				return null;
			}
		} catch(SecurityException se) {
			Log.e(TAG, "" + se.getMessage());
		}

		try {
			fis = new FileInputStream(strFullPath);
			bos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int nRead;
			while(true) {
				nRead = fis.read(buff);
				// Only -1 ends the loop; a 0-byte read writes nothing and reads again.
				if(nRead == -1) {
					break;
				}
				bos.write(buff, 0, nRead);
			}
			fileArray = bos.toByteArray();
		} catch(FileNotFoundException fnfe) {
			Log.e(TAG, "" + fnfe.getMessage());
			bError = true;
		} catch(IOException ioe) {
			Log.e(TAG, "" + ioe.getMessage());
			bError = true;
		} finally {
			try {
				fis.close();
				bos.close();
			} catch(Exception ex) {
			}
		}

		if(bError == true) {
			return null;
		}
		return fileArray;
	}

	/**
	 * Drains the stream to its end into a byte array and closes it on exit, returning null for a
	 * null stream or on any exception; the caller cannot reuse the stream afterwards.
	 */
	public static byte[] readFile(Context context, InputStream is) {
		byte[] fileArray = null;
		if(is == null) {
			return fileArray;
		}

		ByteArrayOutputStream bos = null;
		boolean bError = false;
		try {
			bos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int nRead;
			while(true) {
				nRead = is.read(buff);
				if(nRead == -1) {
					break;
				}
				bos.write(buff, 0, nRead);
			}
			fileArray = bos.toByteArray();
		} catch(FileNotFoundException fnfe) {
			Log.e(TAG, "" + fnfe.getMessage());
			bError = true;
		} catch(IOException ioe) {
			Log.e(TAG, "" + ioe.getMessage());
			bError = true;
		} catch(Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
			bError = true;
		} finally {
			try {
				is.close();
				bos.close();
			} catch(Exception ex) {
			}
		}

		if(bError == true) {
			return null;
		}
		return fileArray;
	}

	/**
	 * Reads the bytes with readFile and decodes them with the named charset, returning an empty
	 * string for a missing, empty or unreadable file or an unsupported charset name. The name
	 * VISCII is matched exactly and case-sensitively.
	 */
	public static String readFileToStringWidthEncodeing(String fullPath, String encoding) {
		File fdeleteFile = new File(fullPath);
		String strPath = fdeleteFile.getParent();
		String strFile = fdeleteFile.getName();
		String strRtn = "";
		byte[] fileArray = readFile(strPath, strFile);
		if(fileArray != null && fileArray.length > 0) {
			try {
				if(encoding.equals("VISCII") == true) {
					// If encoding is VISCII, first convert VISCII to Unicode.
					byte[] unicodeArray = VisciiEncoding.getVisciiUnicode(fileArray);
					// Java's UTF-16 decoder reads big-endian when the bytes carry no byte order
					// mark.
					strRtn = new String(unicodeArray, "UTF-16");
				}
				else {
					strRtn = new String(fileArray, encoding);
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "" + e.getMessage());
				strRtn = "";
			}
		}
		return strRtn;
	}

	public static String readFileToString(String fullPath) {
		File fdeleteFile = new File(fullPath);
		String strPath = fdeleteFile.getParent();
		String strFile = fdeleteFile.getName();
		return readFileToString(strPath, strFile);
	}

	/**
	 * Reads with FileReader, which uses the platform default charset, and joins lines with their
	 * terminators removed, so "a\nb\n" yields "ab". On failure it logs and returns whatever text
	 * was read so far, or an empty string.
	 */
	public static String readFileToString(String strPath, String strFile) {
		String strFullPath = "" + strPath + "/" + strFile;
		String strRtn = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(strFullPath));
			while (true) {
				String strTemp = reader.readLine();
				if (strTemp == null) break;
				strRtn += strTemp;
			}
		} catch(FileNotFoundException fnfe) {
			Log.e(TAG, "" + fnfe.getMessage());
		} catch(IOException ioe) {
			Log.e(TAG, "" + ioe.getMessage());
		} catch(Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
		} finally {
			try {
				reader.close();
			} catch(Exception ex) {
			}
		}
		return strRtn;
	}

	/**
	 * Loads an asset fully into memory and decodes it, returning null for a null or empty path or
	 * any failure, including a missing asset or an unknown charset name.
	 */
	public static String readAseetFileToString(Context context, String strFilePath, String encoding) {
		if(strFilePath == null || strFilePath.length() < 1) {
			return null;
		}
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		String strContent = null;
		try {
			is = context.getAssets().open(strFilePath);
			bos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int nRead;
			while(true) {
				nRead = is.read(buff);
				if(nRead == -1) {
					break;
				}
				bos.write(buff, 0, nRead);
			}
			// An encoding name of length 0 or 1 is treated as absent and the platform default
			// charset is used; a longer name goes to the String constructor, which throws for an
			// unknown charset.
			if(encoding == null || encoding.length() <= 1) {
				strContent = new String(bos.toByteArray());
			}
			else {
				strContent = new String(bos.toByteArray(), encoding);
			}
		} catch(Exception ex) {
			strContent = null;
		} finally {
			try {
				if(is != null) {
					is.close();
				}
				if(bos != null) {
					bos.close();
				}
			} catch(Exception ex) {
			}
		}
		return strContent;
	}

	/**
	 * Writes the string in the given charset after creating parent directories and returns the
	 * file length in bytes, or -1 on failure; FileOutputStream here truncates, never appends.
	 */
	public static long writeStringWithEncoding(String fullPath, String data, String encoding) {
		File fToFile = new File(fullPath);
		String toPath = fToFile.getParent();

		try {
			File fToPath = new File(toPath);
			fToPath.mkdirs();
		} catch(SecurityException se) {
			Log.e(TAG, "" + se.getMessage());
			return -1;
		}

		long lRtn = -1;
		try {
			OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(fullPath), encoding);
			BufferedWriter UniOutput = new BufferedWriter(outputStream);
			UniOutput.write(data);
			UniOutput.close();
			// The length is read after close, so all buffered characters are counted; "abc" in
			// UTF-16 gives 8, two byte-order-mark bytes plus two per character.
			lRtn = fToFile.length();
		} catch(UnsupportedEncodingException uee) {
			Log.e(TAG, "" + uee.getMessage());
			lRtn = -1;
		} catch(IOException ioe) {
			Log.e(TAG, "" + ioe.getMessage());
			lRtn = -1;
		}

		return lRtn;
	}

	/**
	 * Looks up a key in an INI-style file. Lines starting with # are skipped, and a line holding
	 * [name] starts a section matched case-insensitively. Inside it, the first line whose text
	 * before = trims to the key, ignoring case, supplies everything after the = untrimmed. Returns
	 * null for a null or empty path, section or key, or a missing file; otherwise the value found,
	 * else strDefault, which may itself be null.
	 */
	public static String readProfileString(String strFilePath, String strSection, String strKey, String strDefault) {
		if(strFilePath == null || strFilePath.length() < 1) return null;
		if(strSection == null || strSection.length() < 1) return null;
		if(strKey == null || strKey.length() < 1) return null;

		try {
			File fIniFile = new File(strFilePath);
			if(fIniFile.exists() == false) {
				return null;
			}
		} catch(Exception se) {
			return null;
		}

		InputStream is = null;
		Scanner sc = null;
		String strValue = null;

		try {
			is = new FileInputStream(strFilePath);
			// Splitting on each \n or \r alone makes a CRLF break yield an empty token between
			// lines, which matches neither a section nor a key.
			sc = new Scanner(is).useDelimiter("\\n|\\r"); //Set the delimiter that represents newline
			boolean bFindSection = false;
			String strLine;
			String strFindSec;
			int nSectionStart, nSectionEnd, nKeyStart, nKeyEnd;
			while(sc.hasNext() == true) {
				strLine = sc.next();
				if(strLine.length() > 0) {
					char cs = strLine.charAt(0);
					if(cs == '#') continue; // Comment
				}
				nKeyStart = 0;
				nSectionStart = strLine.indexOf("[");
				if(nSectionStart >= 0) {
					// A second section header after the match ends the search, so keys are looked
					// up only inside the matched section.
					if(bFindSection == true) break;
					nSectionEnd = strLine.indexOf("]", nSectionStart);
					if(nSectionEnd < 0) continue;
					strFindSec = strLine.substring(nSectionStart+1, nSectionEnd);
					if(strFindSec.compareToIgnoreCase(strSection) !=0) continue;
					bFindSection = true;
					// Text after the closing bracket on the header line is searched for a key too,
					// so "[net]host=a" yields "a" for key host.
					nKeyStart = nSectionEnd + 1;
				}
				if(bFindSection == true) {
					nKeyEnd = strLine.indexOf("=", nKeyStart);
					if(nKeyEnd >= 0) {
						if(strKey.compareToIgnoreCase(strLine.substring(nKeyStart, nKeyEnd).trim()) == 0) {
							// The value keeps spaces after the =, so "key = v" gives " v".
							strValue = strLine.substring(nKeyEnd+1);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if(sc != null) {
					sc.close();
				}
				if(is != null) {
					is.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		if(strValue == null) {
			if(strDefault != null) {
				strValue = strDefault;
			}
		}
		return strValue;
	}
	
	/**
	 * Same section and key lookup as readProfileString, but reads from the app's assets; a missing
	 * asset throws inside the try, and the default is returned.
	 */
	public static String readProfileStingFromAsset(
				Context context, String strFilePath, 
				String strSection, String strKey, 
				String strDefault) 
	{

		if(strFilePath == null || strFilePath.length() < 1) return null;
		if(strSection == null || strSection.length() < 1) return null;
		if(strKey == null || strKey.length() < 1) return null;
		
		InputStream is = null;
		Scanner sc = null;
		String strValue = null;

		try {
			is = context.getAssets().open(strFilePath);
			sc = new Scanner(is).useDelimiter("\\n|\\r"); //Set the delimiter that represents newline
			boolean bFindSection = false;
			String strLine;
			String strFindSec;
			int nSectionStart, nSectionEnd, nKeyStart, nKeyEnd;
			while(sc.hasNext() == true) {
				strLine = sc.next();
				if(strLine.length() > 0) {
					char cs = strLine.charAt(0);
					if(cs == '#') continue; // Comment
				}
				nKeyStart = 0;
				nSectionStart = strLine.indexOf("[");
				if(nSectionStart >= 0) {
					if(bFindSection == true) break;
					nSectionEnd = strLine.indexOf("]", nSectionStart);
					if(nSectionEnd < 0) continue;
					strFindSec = strLine.substring(nSectionStart+1, nSectionEnd);
					if(strFindSec.compareToIgnoreCase(strSection) !=0) continue;
					bFindSection = true;
					nKeyStart = nSectionEnd + 1;
				}
				if(bFindSection == true) {
					nKeyEnd = strLine.indexOf("=", nKeyStart);
					if(nKeyEnd >= 0) {
						if(strKey.compareToIgnoreCase(strLine.substring(nKeyStart, nKeyEnd).trim()) == 0) {
							strValue = strLine.substring(nKeyEnd+1);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if(sc != null) {
					sc.close();
				}
				if(is != null) {
					is.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		if(strValue == null) {
			if(strDefault != null) {
				strValue = strDefault;
			}
		}
		return strValue;
	}

	/**
	 * Sets a key in an INI-style file in place, creating directories and the file if needed;
	 * returns false for bad arguments or any failure. It scans with the same section and key rules
	 * as readProfileString, recording byte offsets. Then it either appends a new section, inserts
	 * the key just after the section header's bracket, or replaces the matching line and keeps the
	 * rest of the file.
	 */
	public static boolean writeProfileString(String strFilePath, String strSection, String strKey, String strValue) {
		if(strFilePath == null || strFilePath.length() < 1) return false;
		if(strSection == null || strSection.length() < 1) return false;
		if(strKey == null || strKey.length() < 1) return false;
		if(strValue == null) return false;

		File fIniFile = new File(strFilePath);
		try {
			String strDir = fIniFile.getParent();
			File fDir = new File(strDir);
			fDir.mkdirs();
			if(fIniFile.exists() == false) {
				fIniFile.createNewFile();
			}
		} catch(Exception e) {
			return false;
		}

		RandomAccessFile ra = null;
		long lKeyStartPos = -1;
		long lValEndPos = -1;
		long lPos;
		boolean bFindKey = false;
		boolean bFindSection = false;
		boolean bOK = true;
		byte[] buff = null;

		try {
			ra = new RandomAccessFile(fIniFile, "rw");
			while(true) {
				// Byte offset where this line starts, used below to turn a column into a file
				// position.
				lPos = ra.getFilePointer();
				// RandomAccessFile.readLine turns each byte into one character, so columns equal
				// byte offsets and line up with seek for single-byte text.
				String strLine = ra.readLine();
				if(strLine == null) break;
				if(strLine.length() > 0) {
					char cs = strLine.charAt(0);
					if(cs == '#') continue; // Comment
				}
				int nKeyStart = 0;
				int nSectionStart = strLine.indexOf("[");
				if(nSectionStart >= 0) {
					if(bFindSection == true) {
						break;
					}
					int nSectionEnd = strLine.indexOf("]", nSectionStart);
					if(nSectionEnd < 0) continue;
					String strFindSec = strLine.substring(nSectionStart+1, nSectionEnd);
					if(strFindSec.compareToIgnoreCase(strSection) !=0) continue;
					bFindSection = true;
					nKeyStart = nSectionEnd + 1;
					// Until a key matches, the insertion point is just after the closing bracket,
					// e.g. offset 20 for a header "[net]" starting at byte 15.
					lKeyStartPos = lPos + nKeyStart;
					lValEndPos = lKeyStartPos;
				}
				if(bFindSection == false) continue;
				int nKeyEnd = strLine.indexOf("=", nKeyStart);
				if(nKeyEnd >= 0) {
					if(strKey.compareToIgnoreCase(strLine.substring(nKeyStart, nKeyEnd).trim()) == 0) {
						if(nKeyStart == 0) {
							lKeyStartPos = lPos;
						}
						else {
							lKeyStartPos = lPos + nKeyStart;
						}
						// The pointer now sits past the line terminator, so the old key line and
						// its newline are cut out together.
						lValEndPos = ra.getFilePointer();
						bFindKey = true;
						break;
					}
				}
			}
			// No matching section: it is appended at the end, after a blank line when the file has
			// content, with no newline after the value. writeBytes stores only the low eight bits
			// of each character, so keys and values need to be single-byte text.
			if(bFindSection == false) {
				ra.seek(ra.length());
				if(ra.length() > 0) {
					ra.writeBytes("\n\n");
				}
				ra.writeBytes("[" + strSection + "]\n");
				ra.writeBytes(strKey + "=" + strValue);
			}
			else if(bFindKey == false) {
				// Section found but key not: the bytes after the bracket are saved, the file is
				// cut there, and the new line goes ahead of the saved tail, so "[net]\nport=1"
				// with key host becomes "[net]\nhost=v\nport=1".
				int nLen = (int) (ra.length() - lKeyStartPos);
				if(lKeyStartPos >= 0) {
					ra.seek(lKeyStartPos);
				}
				if(nLen > 0) {
					buff = new byte[nLen];
					ra.readFully(buff);
					ra.setLength(lKeyStartPos);
				}
				ra.writeBytes("\n");
				ra.writeBytes(strKey + "=" + strValue);
				if(buff != null) {
					ra.write(buff);					
				}
			}
			else {
				// Key found: the tail after the old line is saved and the file is cut at the key
				// start. The new pair is written with a newline before the tail, because the old
				// line's newline was removed with it; "[net]\nhost=a\nport=1" becomes
				// "[net]\nhost=v\nport=1".
				int nLen = (int) (ra.length() - lValEndPos);
				ra.seek(lValEndPos);
				if(nLen > 0) {
					buff = new byte[nLen];
					ra.readFully(buff);
				}
				ra.setLength(lKeyStartPos);
				ra.writeBytes(strKey + "=" + strValue);
				if(buff != null) {
					ra.writeBytes("\n");
					ra.write(buff);
				}
			}
		} catch(Exception e) {
			bOK = false;
			Log.e(TAG, "" + e.getMessage());
		}
		finally {
			if(ra != null) {
				try {
					ra.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bOK;
	}

	/**
	 * Copies a file into pieces named name.0, name.1 and so on under strSplitPath and returns
	 * their paths in order; on error it logs and returns the paths created so far. A size of 0
	 * throws ArithmeticException at the first modulo, so the list comes back empty.
	 */
	public static ArrayList<String> SplitFile(String strFilePath, String strFileName, String strSplitPath, int nSplitSize)	{
		ArrayList<String> arrName = new ArrayList<String>();
		
		String FILE_PATH = strFilePath + "/" + strFileName;
		String DEST_FILE_PATH = strSplitPath;
		long BYTE_OF_UNIT = (long)nSplitSize;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		File input;

		int count = 0;
		String strPath;
		File output;

		try {
			input = new File(FILE_PATH);
			fis = new FileInputStream(input);
			bis = new BufferedInputStream(fis);

			byte[] buf = new byte[1024];
			int l = 0;
			int acc = 0;

			while ((l = bis.read(buf)) > 0) {
				// A new piece starts only when the running count is a multiple of the size at a
				// read boundary; with full 1024-byte reads a size of 4096 gives 4096-byte pieces,
				// while 1500 gives 96000-byte pieces, the first common multiple.
				if (acc % BYTE_OF_UNIT == 0) {
					strPath = DEST_FILE_PATH + "/" + strFileName + "." + (count++);
					output = new File(strPath);
					// The previous piece is closed before the next opens, buffered stream first so
					// its pending bytes reach the file.
					if (fos != null) {
						bos.close();
						fos.close();
					}
					arrName.add(strPath);
					Log.d(TAG, "Split FilePath = " + strPath);
					fos = new FileOutputStream(output);
					bos = new BufferedOutputStream(fos);
				}
				bos.write(buf, 0, l);
				acc += l;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (bos != null) try {bos.close();} catch(Exception e) {}
			if (fos != null) try {fos.close();} catch(Exception e) {}
			if (bis != null) try {bis.close();} catch(Exception e) {}
			if (fis != null) try {fis.close();} catch(Exception e) {}
		}
		
		return arrName;
	}

	/**
	 * Concatenates the listed assets, in list order, into one file, returning 0 if it exists and
	 * overwriting is off, -1 on any open, read or close failure, and 1 otherwise. An empty list
	 * still creates an empty destination file.
	 */
	public static int combineAssetFiles(Context context, ArrayList<String> arrFile, String strDestPath, boolean bOverWrite) {
		int nRtn = 1;

		File fToFile = new File(strDestPath);
		String toPath = fToFile.getParent();
		
		File OUTPUT = new File(strDestPath);

	    InputStream is = null;
	    BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		if(bOverWrite == false) {
			File f = new File(strDestPath);
			if(f.exists() == true) {
				return 0;
			}
		}
		
		try {
			File fToPath = new File(toPath);
			fToPath.mkdirs();
		} catch(SecurityException se) {
			Log.e(TAG, "" + se.getMessage());
			return -1;
		}

		try	{
			fos = new FileOutputStream(OUTPUT);
			bos = new BufferedOutputStream(fos);
			// Every asset goes through the one buffered output, so their bytes sit back to back
			// with no separator.
			for (int i = 0; i < arrFile.size(); i++) {
				is = context.getAssets().open(arrFile.get(i));
				bis = new BufferedInputStream(is);

				byte[] buf = new byte[1024];
				int l = 0;

				while ((l = bis.read(buf)) > 0) {
					bos.write(buf, 0, l);
				}

				// A failed close marks the result -1, but the loop still goes on to the next
				// asset.
				try {
					if (bis != null) {
						bis.close();
					}
				} catch(Exception e) {
					nRtn = -1;
				}
			}
			// Fails also when no asset was opened.
			try {
				is.close();
			} catch (Exception e) {
				nRtn = -1;
			}
		} catch (Exception e) {
			nRtn = -1;
			e.printStackTrace();
		} finally {
			// The buffered output is closed before the file stream so its pending bytes are
			// flushed into the file.
			if(bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
				}
			}
			if(fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
			if(bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
				}
			}
			if(is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}

		return nRtn;
	}
	
}
