package com.brivovik.stubs;

import com.brivovik.common.code.JniManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

/**
 * Stand-in for the native library "voiceyedecode" behind JniManager, which reads and makes the
 * app's own 2D code. It is a Robolectric shadow of JniManager's private natives (listed in
 * robolectric.properties). It is not the real symbology and does not try to be: it carries the
 * fields plainly. Only the natives the app calls on its reading and making paths are written.
 *
 * Message (the plain byte form, found anywhere in the input):
 *   magic "HTK1" (48 54 4B 31) | body length N (4 bytes) | body (N bytes) | CRC-32 of body (4 bytes)
 *   body   = record*
 *   record = field id (2 bytes) | kind (1 byte) | tag (1 byte) | length L (4 bytes) | L bytes
 *   kind 0: a field of the message (tag 0). Type and language are fields 2 and 3 (4-byte ints).
 *   kind 1: a field in one language of a language-255 message; tag = its language code.
 *   kind 2: a sub-element of a WbXml field; tag = the element id.
 *   A type 18 message holds each sub-message whole in a kind 0 record of field 203.
 *   All numbers are big-endian. EncodeData numbers (data types 0-3, little-endian) are stored
 *   big-endian; bytes, strings and buffers as they are. An EncodeData row's field id carries kind
 *   and tag in its upper bits: field | tag << 16 | kind << 24 (plain rows are just the field id).
 *   Compression is none: decompressArrayArray hands its input back.
 *
 * Picture (PNG, one volume per code): white, a quiet zone of 2 modules, a solid black frame of
 * 1 module, a white ring of 1 module, then 64 columns of data modules (black = 1), the message
 * bits row by row, most significant bit first. A module is 6 x 6 px, so a JPEG save or a scaled
 * camera frame keeps it. Reading thresholds luminance halfway between its minimum and maximum,
 * takes a dark run of at least 136 px as the frame's top (its length is 68 modules) and the
 * frame's left side for the height, samples the module centres and looks for a message there.
 *
 * Reading returns 0xff00 when a message was found, 0 when not.
 */
@Implements(JniManager.class)
public class ShadowJniManager {

	private static final String TAG = ShadowJniManager.class.getName();

	static final byte[] MAGIC = { 'H', 'T', 'K', '1' };
	static final int READ_OK = 0xff00;
	static final int READ_NONE = 0;

	static final int MODULE = 6;
	static final int COLUMNS = 64;
	static final int QUIET = 2;
	/** Frame, ring and data columns, the length of the frame's top side in modules. */
	static final int FRAME_MODULES = COLUMNS + 4;

	private static final Object sLock = new Object();

	/** Message read last (main) and the one fields are read from (main or a sub-message). */
	private static ArrayList<Record> sMainMsg = null;
	private static ArrayList<Record> sCurMsg = null;
	/** Pictures made by makeVolumeBarcode / makeMultipleTypeBarcode. */
	private static ArrayList<byte[]> sImages = new ArrayList<byte[]>();
	/** Pictures made by makeVolumeBarcodeMsg / makeMultipleTypeMsg. */
	private static ArrayList<byte[]> sMsgImages = new ArrayList<byte[]>();
	/** Sub-messages given to addMultipleSubType. */
	private static ArrayList<byte[]> sSubMsgs = null;

	static class Record {
		int mField;
		int mKind;
		int mTag;
		byte[] mData;

		Record(int nField, int nKind, int nTag, byte[] data) {
			mField = nField;
			mKind = nKind;
			mTag = nTag;
			mData = data;
		}
	}

	// ////////////////////////////////
	// Reader
	// ////////////////////////////////

	@Implementation
	protected int nativeReadHardtackFromFile(String strImagePath, int nImageType, int nIsAllSearch) {
		try {
			return readBytes(Files.readAllBytes(new File(strImagePath).toPath()));
		} catch (Exception e) {
			return READ_NONE;
		}
	}

	@Implementation
	protected int nativeReadHardtackFromBuffer(byte[] buff, int nImageType, int nIsAllSearch) {
		return readBytes(buff);
	}

	@Implementation
	protected int[] nativeReadHardtackYUV(byte[] arPixel, int nWidth, int nHeight,
			int nImageFormat, int nIsAllSearch, boolean bCheckIntensity) {
		int[] luma = new int[nWidth * nHeight];
		for (int i = 0; i < luma.length && i < arPixel.length; i++) {
			luma[i] = arPixel[i] & 0xff;
		}
		int[] range = range(luma);
		int nRtn = setRead(findMessage(readSymbol(luma, nWidth, nHeight, range)));
		return new int[] { nRtn, range[0], range[1] };
	}

	@Implementation
	protected void nativeReleaseDecodeMsg() {
		synchronized (sLock) {
			sMainMsg = null;
			sCurMsg = null;
		}
	}

	@Implementation
	protected byte[] nativeGetFieldData(int nFieldId) {
		synchronized (sLock) {
			Record rec = find(sCurMsg, nFieldId, 0, 0);
			return rec == null ? null : answer(0, rec.mData);
		}
	}

	@Implementation
	protected int nativeGetFieldCount() {
		synchronized (sLock) {
			return plainFields().size();
		}
	}

	@Implementation
	protected byte[] nativeGetFieldByIndex(int nFieldIndex) {
		synchronized (sLock) {
			ArrayList<Record> list = plainFields();
			if (nFieldIndex < 0 || nFieldIndex >= list.size()) {
				return null;
			}
			Record rec = list.get(nFieldIndex);
			return answer(rec.mField, rec.mData);
		}
	}

	@Implementation
	protected byte[] nativeGetMultiLangFieldByLangIndex(int nLanguageIndex, int nFieldId,
			int nFieldBytes) {
		synchronized (sLock) {
			if (sCurMsg == null) {
				return null;
			}
			// Languages in the order they first appear in the message.
			ArrayList<Integer> langs = new ArrayList<Integer>();
			for (Record rec : sCurMsg) {
				if (rec.mKind == 1 && !langs.contains(rec.mTag)) {
					langs.add(rec.mTag);
				}
			}
			if (nLanguageIndex < 0 || nLanguageIndex >= langs.size()) {
				return null;
			}
			int nLang = langs.get(nLanguageIndex);
			Record rec = find(sCurMsg, nFieldId, 1, nLang);
			return rec == null ? null : answer(nLang, rec.mData);
		}
	}

	@Implementation
	protected byte[] nativeGetWbXmlSubElementAll(int nType, int nFieldId) {
		synchronized (sLock) {
			if (sCurMsg == null) {
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int nCount = 0;
			for (Record rec : sCurMsg) {
				if (rec.mKind == 2 && rec.mField == nFieldId) {
					bos.write(int2bytes(rec.mTag), 0, 4);
					bos.write(int2bytes(rec.mData.length), 0, 4);
					bos.write(rec.mData, 0, rec.mData.length);
					nCount++;
				}
			}
			return answer(nCount, bos.toByteArray());
		}
	}

	@Implementation
	protected int nativeParseWbXmlSubADMsg(int nFieldId, int nFieldIndex) {
		synchronized (sLock) {
			if (sMainMsg == null) {
				return -1;
			}
			int i = 0;
			for (Record rec : sMainMsg) {
				if (rec.mKind == 0 && rec.mField == nFieldId) {
					if (i == nFieldIndex) {
						ArrayList<Record> sub = findMessage(rec.mData);
						if (sub == null) {
							return -1;
						}
						sCurMsg = sub;
						return nFieldIndex;
					}
					i++;
				}
			}
			return -1;
		}
	}

	@Implementation
	protected void nativeChangeToMainADMsg() {
		synchronized (sLock) {
			sCurMsg = sMainMsg;
		}
	}

	@Implementation
	protected byte[] nativeDecompressArrayArray(byte[] compressData) {
		return compressData == null ? null : answer(0, compressData);
	}

	@Implementation
	protected int nativeDecompressArrayArrayAndMakeMsg(byte[] compressData) {
		return setRead(findMessage(compressData)) == READ_OK ? 0 : -1;
	}

	// ////////////////////////////////
	// Writer
	// ////////////////////////////////

	@Implementation
	protected byte[] nativeMakeVolumeBarcode(int nType, int nLanguage, int nWidth, int nHeight,
			int nDpi, int[][] nFieldArrayArray, byte[] byteDataArray) {
		byte[] msg = makeMessage(nType, nLanguage, nFieldArrayArray, byteDataArray);
		synchronized (sLock) {
			sImages.clear();
			if (msg == null) {
				return null;
			}
			sImages.add(drawSymbol(msg));
			return answer(0, int2bytes(sImages.size()));
		}
	}

	@Implementation
	protected byte[] nativeGetBarcodeImage(int nImageIndex) {
		synchronized (sLock) {
			return image(sImages, nImageIndex);
		}
	}

	@Implementation
	protected void nativeFreeVolumeBarcodeImage(int nVolumeCnt) {
		synchronized (sLock) {
			sImages.clear();
		}
	}

	@Implementation
	protected int nativeMakeVolumeBarcodeMsg(int nType, int nLanguage, int nWidth, int nHeight,
			int nDpi, int[][] nFieldArrayArray, byte[] byteDataArray) {
		byte[] msg = makeMessage(nType, nLanguage, nFieldArrayArray, byteDataArray);
		synchronized (sLock) {
			sMsgImages.clear();
			if (msg == null) {
				return -1;
			}
			sMsgImages.add(drawSymbol(msg));
			return sMsgImages.size();
		}
	}

	@Implementation
	protected byte[] nativeGetVolatileBarcode(int nImageIndex) {
		synchronized (sLock) {
			return image(sMsgImages, nImageIndex);
		}
	}

	@Implementation
	protected void nativeFreeVolumeBarcodeMsg() {
		synchronized (sLock) {
			sMsgImages.clear();
		}
	}

	@Implementation
	protected int nativePrepareMultipleType(int nLanguage) {
		synchronized (sLock) {
			sSubMsgs = new ArrayList<byte[]>();
			return 0;
		}
	}

	@Implementation
	protected int nativeAddMultipleSubType(int nType, int nLanguage, int[][] nFieldArrayArray,
			byte[] byteDataArray) {
		byte[] msg = makeMessage(nType, nLanguage, nFieldArrayArray, byteDataArray);
		synchronized (sLock) {
			if (sSubMsgs == null || msg == null) {
				return -1;
			}
			sSubMsgs.add(msg);
			return sSubMsgs.size();
		}
	}

	@Implementation
	protected byte[] nativeMakeMultipleTypeBarcode(int nLanguage, int nWidth, int nHeight,
			int nDpi) {
		synchronized (sLock) {
			sImages.clear();
			byte[] msg = multipleMessage(nLanguage);
			if (msg == null) {
				return null;
			}
			sImages.add(drawSymbol(msg));
			return answer(0, int2bytes(sImages.size()));
		}
	}

	@Implementation
	protected int nativeMakeMultipleTypeMsg(int nLanguage, int nWidth, int nHeight, int nDpi) {
		synchronized (sLock) {
			sMsgImages.clear();
			byte[] msg = multipleMessage(nLanguage);
			if (msg == null) {
				return -1;
			}
			sMsgImages.add(drawSymbol(msg));
			return sMsgImages.size();
		}
	}

	// ////////////////////////////////
	// Message
	// ////////////////////////////////

	/**
	 * Builds a message from EncodeData's rows {field, data type, offset, length}, with type and
	 * language as fields 2 and 3. Public so that a test can hand a message as an NFC payload or
	 * cut it into volumes.
	 */
	public static byte[] makeMessage(int nType, int nLanguage, int[][] fields, byte[] data) {
		if (fields == null || data == null) {
			return null;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeRecord(body, 2, 0, 0, int2bytes(nType));
		writeRecord(body, 3, 0, 0, int2bytes(nLanguage));
		for (int[] row : fields) {
			if (row[2] < 0 || row[3] < 0 || row[2] + row[3] > data.length) {
				return null;
			}
			byte[] value = new byte[row[3]];
			System.arraycopy(data, row[2], value, 0, row[3]);
			// Data types 0-3 are ints and shorts EncodeData wrote little-endian.
			if (row[1] >= 0 && row[1] <= 3) {
				for (int i = 0; i < value.length / 2; i++) {
					byte b = value[i];
					value[i] = value[value.length - 1 - i];
					value[value.length - 1 - i] = b;
				}
			}
			writeRecord(body, row[0] & 0xffff, (row[0] >>> 24) & 0xff, (row[0] >>> 16) & 0xff, value);
		}
		return wrap(body.toByteArray());
	}

	private static byte[] multipleMessage(int nLanguage) {
		if (sSubMsgs == null || sSubMsgs.isEmpty()) {
			return null;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeRecord(body, 2, 0, 0, int2bytes(18));
		writeRecord(body, 3, 0, 0, int2bytes(nLanguage));
		for (byte[] sub : sSubMsgs) {
			writeRecord(body, 203, 0, 0, sub);
		}
		return wrap(body.toByteArray());
	}

	private static void writeRecord(ByteArrayOutputStream bos, int nField, int nKind, int nTag,
			byte[] value) {
		bos.write((nField >> 8) & 0xff);
		bos.write(nField & 0xff);
		bos.write(nKind);
		bos.write(nTag);
		bos.write(int2bytes(value.length), 0, 4);
		bos.write(value, 0, value.length);
	}

	private static byte[] wrap(byte[] body) {
		CRC32 crc = new CRC32();
		crc.update(body);
		ByteBuffer buf = ByteBuffer.allocate(body.length + 12);
		buf.put(MAGIC).putInt(body.length).put(body).putInt((int) crc.getValue());
		return buf.array();
	}

	/**
	 * Looks for a whole message (magic, length, body, matching CRC) anywhere in the bytes and
	 * returns its records, or null.
	 */
	static ArrayList<Record> findMessage(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		for (int p = 0; p + 12 <= bytes.length; p++) {
			if (bytes[p] != MAGIC[0] || bytes[p + 1] != MAGIC[1] || bytes[p + 2] != MAGIC[2]
					|| bytes[p + 3] != MAGIC[3]) {
				continue;
			}
			ByteBuffer buf = ByteBuffer.wrap(bytes);
			int nLen = buf.getInt(p + 4);
			if (nLen < 0 || nLen > bytes.length - p - 12) {
				continue;
			}
			CRC32 crc = new CRC32();
			crc.update(bytes, p + 8, nLen);
			if ((int) crc.getValue() != buf.getInt(p + 8 + nLen)) {
				continue;
			}
			ArrayList<Record> list = parseBody(buf, p + 8, p + 8 + nLen);
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	private static ArrayList<Record> parseBody(ByteBuffer buf, int nPos, int nEnd) {
		ArrayList<Record> list = new ArrayList<Record>();
		while (nPos < nEnd) {
			if (nEnd - nPos < 8) {
				return null;
			}
			int nField = buf.getShort(nPos) & 0xffff;
			int nKind = buf.get(nPos + 2) & 0xff;
			int nTag = buf.get(nPos + 3) & 0xff;
			int nLen = buf.getInt(nPos + 4);
			nPos += 8;
			if (nLen < 0 || nLen > nEnd - nPos) {
				return null;
			}
			byte[] value = new byte[nLen];
			System.arraycopy(buf.array(), nPos, value, 0, nLen);
			nPos += nLen;
			list.add(new Record(nField, nKind, nTag, value));
		}
		return list;
	}

	private static int setRead(ArrayList<Record> msg) {
		synchronized (sLock) {
			if (msg == null) {
				return READ_NONE;
			}
			sMainMsg = msg;
			sCurMsg = msg;
			return READ_OK;
		}
	}

	private static Record find(ArrayList<Record> msg, int nField, int nKind, int nTag) {
		if (msg == null) {
			return null;
		}
		for (Record rec : msg) {
			if (rec.mField == nField && rec.mKind == nKind && rec.mTag == nTag) {
				return rec;
			}
		}
		return null;
	}

	private static ArrayList<Record> plainFields() {
		ArrayList<Record> list = new ArrayList<Record>();
		if (sCurMsg != null) {
			for (Record rec : sCurMsg) {
				if (rec.mKind == 0) {
					list.add(rec);
				}
			}
		}
		return list;
	}

	/** The return buffer FieldParser.parseRetrunInfo reads: code, data length, data. */
	private static byte[] answer(int nCode, byte[] data) {
		return ByteBuffer.allocate(8 + data.length).putInt(nCode).putInt(data.length).put(data).array();
	}

	private static byte[] image(ArrayList<byte[]> images, int nIndex) {
		if (nIndex < 0 || nIndex >= images.size()) {
			return null;
		}
		return answer(0, images.get(nIndex));
	}

	private static byte[] int2bytes(int nValue) {
		return ByteBuffer.allocate(4).putInt(nValue).array();
	}

	// ////////////////////////////////
	// Picture
	// ////////////////////////////////

	/** Draws the message as a symbol and returns it as PNG bytes. */
	static byte[] drawSymbol(byte[] msg) {
		int nBits = msg.length * 8;
		int nRows = (nBits + COLUMNS - 1) / COLUMNS;
		int nWidth = (FRAME_MODULES + 2 * QUIET) * MODULE;
		int nHeight = (nRows + 4 + 2 * QUIET) * MODULE;
		BufferedImage img = new BufferedImage(nWidth, nHeight, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < nHeight; y++) {
			for (int x = 0; x < nWidth; x++) {
				img.setRGB(x, y, 0xffffff);
			}
		}
		// Frame
		int nLeft = QUIET, nTop = QUIET, nRight = QUIET + FRAME_MODULES - 1, nBottom = QUIET + nRows + 3;
		for (int c = nLeft; c <= nRight; c++) {
			fill(img, c, nTop);
			fill(img, c, nBottom);
		}
		for (int r = nTop; r <= nBottom; r++) {
			fill(img, nLeft, r);
			fill(img, nRight, r);
		}
		// Data
		for (int i = 0; i < nBits; i++) {
			if ((msg[i / 8] & (0x80 >> (i % 8))) != 0) {
				fill(img, nLeft + 2 + i % COLUMNS, nTop + 2 + i / COLUMNS);
			}
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			return bos.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	private static void fill(BufferedImage img, int nCol, int nRow) {
		for (int y = 0; y < MODULE; y++) {
			for (int x = 0; x < MODULE; x++) {
				img.setRGB(nCol * MODULE + x, nRow * MODULE + y, 0);
			}
		}
	}

	/** A message held plainly in the bytes, or else in the picture they encode. */
	private static int readBytes(byte[] bytes) {
		if (bytes == null) {
			return READ_NONE;
		}
		ArrayList<Record> msg = findMessage(bytes);
		if (msg == null) {
			try {
				BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
				if (img != null) {
					int w = img.getWidth(), h = img.getHeight();
					int[] luma = new int[w * h];
					for (int y = 0; y < h; y++) {
						for (int x = 0; x < w; x++) {
							int rgb = img.getRGB(x, y);
							luma[y * w + x] = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff)
									+ 114 * (rgb & 0xff)) / 1000;
						}
					}
					msg = findMessage(readSymbol(luma, w, h, range(luma)));
				}
			} catch (Exception e) {
				msg = null;
			}
		}
		return setRead(msg);
	}

	private static int[] range(int[] luma) {
		int nMin = 255, nMax = 0;
		for (int v : luma) {
			nMin = Math.min(nMin, v);
			nMax = Math.max(nMax, v);
		}
		return new int[] { nMin, nMax };
	}

	/**
	 * Finds the symbol in a luminance image and returns the bytes its data modules carry (the
	 * first symbol whose bytes hold a message), or null.
	 */
	static byte[] readSymbol(int[] luma, int w, int h, int[] range) {
		if (range[1] - range[0] < 64) {
			return null;
		}
		int nThreshold = (range[0] + range[1]) / 2;
		int nMinRun = FRAME_MODULES * 2;
		for (int y = 0; y < h; y++) {
			int x = 0;
			while (x < w) {
				if (luma[y * w + x] >= nThreshold) {
					x++;
					continue;
				}
				int x0 = x;
				while (x < w && luma[y * w + x] < nThreshold) {
					x++;
				}
				if (x - x0 >= nMinRun) {
					byte[] bytes = sample(luma, w, h, nThreshold, x0, x - x0, y);
					if (bytes != null && findMessage(bytes) != null) {
						return bytes;
					}
				}
			}
		}
		return null;
	}

	private static byte[] sample(int[] luma, int w, int h, int nThreshold, int x0, int nLen, int y0) {
		double dPitch = nLen / (double) FRAME_MODULES;
		// The frame's left side, measured down its middle, gives the height.
		int xl = x0 + (int) (dPitch / 2);
		int y = y0;
		while (y < h && luma[y * w + xl] < nThreshold) {
			y++;
		}
		int nModules = (int) Math.round((y - y0) / dPitch);
		int nRows = nModules - 4;
		if (nRows < 1) {
			return null;
		}
		double dPitchY = (y - y0) / (double) nModules;
		byte[] bytes = new byte[nRows * COLUMNS / 8];
		for (int i = 0; i < nRows * COLUMNS; i++) {
			int px = x0 + (int) ((2 + i % COLUMNS + 0.5) * dPitch);
			int py = y0 + (int) ((2 + i / COLUMNS + 0.5) * dPitchY);
			if (px >= w || py >= h) {
				return null;
			}
			if (luma[py * w + px] < nThreshold) {
				bytes[i / 8] |= (byte) (0x80 >> (i % 8));
			}
		}
		return bytes;
	}
}
