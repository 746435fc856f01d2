package com.brivovik.activity.basic.history;

import com.brivovik.common.code.type.TypeWbXml2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds the WbXml2 contents a read gives IntentManager: the field bytes of a guide or leaflet
 * page (style 1 or 3) and of a menu board (style 2), set through TypeWbXml2.setData as the
 * decoder does, in English (language 2).
 */
class WbXml2Codes {

	/** length widths of field ids 0 to 18: common group 1, image 2 (two bytes), the rest one */
	private static final byte[] WIDTHS = { 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

	/**
	 * Eight bytes, so the two-byte length field of id 2 is written as 0 then 8.
	 */
	static final byte[] IMAGE = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4 };

	private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

	private WbXml2Codes() {
		// Header: a zero byte, the number of width entries (19), then one width byte per field id.
		mOut.write(0);
		mOut.write(WIDTHS.length);
		mOut.write(WIDTHS, 0, WIDTHS.length);
	}

	/**
	 * nId must be below 19 to index WIDTHS. A one-byte width keeps only the low 8 bits of the
	 * length, so such fields must stay under 256 bytes.
	 */
	private WbXml2Codes field(int nId, byte[] data) {
		mOut.write(nId);
		if (WIDTHS[nId] == 2) {
			// Two-byte lengths are written high byte first: 300 bytes would give 1 then 44.
			mOut.write(data.length >> 8);
		}
		mOut.write(data.length);
		mOut.write(data, 0, data.length);
		return this;
	}

	private WbXml2Codes field(int nId, String strText) {
		// ISO-8859-1 gives one byte per character, so the length written is the character count
		// for Latin-1 text.
		return field(nId, strText.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** a group of nCount children; a nested group has a negative count */
	private WbXml2Codes group(int nId, int nCount) {
		mOut.write(nId);
		// write keeps the low 8 bits, so a count of -6 goes out as 250. The count must equal the
		// children written after it.
		mOut.write(nCount);
		return this;
	}

	/**
	 * A style 1 or 3 page: the image in the common group, then the English section with title,
	 * text, phone number, address, homepage and one info line.
	 */
	static TypeWbXml2 page(int nStyleNo, String strTitle, String strText) {
		WbXml2Codes codes = new WbXml2Codes();
		// The common group 1 holds one child, the image. Group 3 holds the nine fields 4 to 12.
		codes.group(1, 1).field(2, IMAGE);
		codes.group(3, 9).field(4, new byte[] { 2 }).field(5, new byte[] { 2 }).field(6, strTitle).field(7, strText)
				.field(8, "02-555-0100").field(9, "1 Main Street").field(10, "www.example.com")
				.field(11, "Open").field(12, "9 to 6");
		TypeWbXml2 contents = new TypeWbXml2(2);
		contents.setData(1, null, strTitle, nStyleNo, codes.mOut.toByteArray());
		return contents;
	}

	/**
	 * A menu board: shop fields, currency USD and 10 percent tax, then one section with two
	 * dishes, the first with a taste profile and taboo materials.
	 */
	static TypeWbXml2 menu(String strTitle) {
		WbXml2Codes codes = new WbXml2Codes();
		codes.field(1, "Fresh every day").field(2, "2 Side Street").field(3, "02-555-0199").field(4, "www.example.org")
				.field(5, "USD").field(6, "10");
		// Section 9 has three children: its name (field 10) and the two dish groups.
		codes.group(9, 3).field(10, "Mains");
		// Six fields follow (12, 13, 14, 16, 17, 18), matching the count -6. The rice group below
		// has two, matching -2.
		codes.group(11, -6).field(12, "Noodles").field(13, "Guksu").field(14, "Wheat, pork").field(16, "12")
				.field(17, new byte[] { 2, 0, 1, 0, 3 }).field(18, "pork,wheat");
		codes.group(11, -2).field(12, "Rice").field(16, "5");
		TypeWbXml2 contents = new TypeWbXml2(2);
		contents.setData(1, null, strTitle, 2, codes.mOut.toByteArray());
		return contents;
	}
}
