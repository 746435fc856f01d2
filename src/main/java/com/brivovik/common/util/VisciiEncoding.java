package com.brivovik.common.util;

import java.nio.charset.Charset;

/**
 * Converts between Java strings and a one-byte-per-character encoding through a single 256-entry
 * char table, mVisciiUnicode, where the index is the byte value and the entry is the Unicode
 * character. encodeData goes from a string to bytes by searching the table. getVisciiUnicode goes
 * from bytes back to big-endian two-byte character data by indexing the table, and uses setShort
 * to lay out each character. The table is a public, non-final static array, so any change to it
 * alters both directions at once.
 */
public class VisciiEncoding {

	/**
	 * The table has exactly 256 entries, one per unsigned byte value, so any byte converted to
	 * 0..255 indexes it without a bounds check.
	 */
	public static char[] mVisciiUnicode = 
	{
			(char)0x0000,(char)0x0001,(char)0x1eb2,(char)0x0003,(char)0x0004,(char)0x1eb4,(char)0x1eaa,(char)0x0007,
			(char)0x0008,(char)0x0009,(char)0x000A,(char)0x000B,(char)0x000C,(char)0x000D,(char)0x000E,(char)0x000F,
			(char)0x0010,(char)0x0011,(char)0x0012,(char)0x0013,(char)0x1ef6,(char)0x0015,(char)0x0016,(char)0x0017,
			(char)0x0018,(char)0x1ef8,(char)0x001A,(char)0x001B,(char)0x001C,(char)0x001D,(char)0x1ef4,(char)0x001F,
			(char)0x0020,(char)0x0021,(char)0x0022,(char)0x0023,(char)0x0024,(char)0x0025,(char)0x0026,(char)0x0027,
			(char)0x0028,(char)0x0029,(char)0x002A,(char)0x002B,(char)0x002C,(char)0x002D,(char)0x002E,(char)0x002F,
			(char)0x0030,(char)0x0031,(char)0x0032,(char)0x0033,(char)0x0034,(char)0x0035,(char)0x0036,(char)0x0037,
			(char)0x0038,(char)0x0039,(char)0x003A,(char)0x003B,(char)0x003C,(char)0x003D,(char)0x003E,(char)0x003F,
			(char)0x0040,(char)0x0041,(char)0x0042,(char)0x0043,(char)0x0044,(char)0x0045,(char)0x0046,(char)0x0047,
			(char)0x0048,(char)0x0049,(char)0x004A,(char)0x004B,(char)0x004C,(char)0x004D,(char)0x004E,(char)0x004F,
			(char)0x0050,(char)0x0051,(char)0x0052,(char)0x0053,(char)0x0054,(char)0x0055,(char)0x0056,(char)0x0057,
			(char)0x0058,(char)0x0059,(char)0x005A,(char)0x005B,(char)0x005C,(char)0x005D,(char)0x005E,(char)0x005F,
			(char)0x0060,(char)0x0061,(char)0x0062,(char)0x0063,(char)0x0064,(char)0x0065,(char)0x0066,(char)0x0067,
			(char)0x0068,(char)0x0069,(char)0x006A,(char)0x006B,(char)0x006C,(char)0x006D,(char)0x006E,(char)0x006F,
			(char)0x0070,(char)0x0071,(char)0x0072,(char)0x0073,(char)0x0074,(char)0x0075,(char)0x0076,(char)0x0077,
			(char)0x0078,(char)0x0079,(char)0x007A,(char)0x007B,(char)0x007C,(char)0x007D,(char)0x007E,(char)0x007F,
			(char)0x1ea0,(char)0x1eae,(char)0x1eb0,(char)0x1eb6,(char)0x1ea4,(char)0x1ea6,(char)0x1ea8,(char)0x1eac,
			(char)0x1ebc,(char)0x1eb8,(char)0x1ebe,(char)0x1ec0,(char)0x1ec2,(char)0x1ec4,(char)0x1ec6,(char)0x1ed0,
			(char)0x1ed2,(char)0x1ed4,(char)0x1ed6,(char)0x1ed8,(char)0x1ee2,(char)0x1eda,(char)0x1edc,(char)0x1ede,
			(char)0x1eca,(char)0x1ece,(char)0x1ecc,(char)0x1ec8,(char)0x1ee6,(char)0x0168,(char)0x1ee4,(char)0x1ef2,
			(char)0x00D5,(char)0x1eaf,(char)0x1eb1,(char)0x1eb7,(char)0x1ea5,(char)0x1ea7,(char)0x1ea9,(char)0x1ead,
			(char)0x1ebd,(char)0x1eb9,(char)0x1ebf,(char)0x1ec1,(char)0x1ec3,(char)0x1ec5,(char)0x1ec7,(char)0x1ed1,
			(char)0x1ed3,(char)0x1ed5,(char)0x1ed7,(char)0x1ee0,(char)0x01a0,(char)0x1ed9,(char)0x1edd,(char)0x1edf,
			(char)0x1ecb,(char)0x1ef0,(char)0x1ee8,(char)0x1eea,(char)0x1eec,(char)0x01a1,(char)0x1edb,(char)0x01af,
			(char)0x00c0,(char)0x00c1,(char)0x00c2,(char)0x00c3,(char)0x1ea2,(char)0x0102,(char)0x1eb3,(char)0x1eb5,
			(char)0x00c8,(char)0x00c9,(char)0x00ca,(char)0x1eba,(char)0x00cc,(char)0x00cd,(char)0x0128,(char)0x1ef3,
			(char)0x0110,(char)0x1ee9,(char)0x00d2,(char)0x00d3,(char)0x00d4,(char)0x1ea1,(char)0x1ef7,(char)0x1eeb,
			(char)0x1eed,(char)0x00d9,(char)0x00da,(char)0x1ef9,(char)0x1ef5,(char)0x00dd,(char)0x1ee1,(char)0x01b0,
			(char)0x00e0,(char)0x00e1,(char)0x00e2,(char)0x00e3,(char)0x1ea3,(char)0x0103,(char)0x1eef,(char)0x1eab,
			(char)0x00e8,(char)0x00e9,(char)0x00ea,(char)0x1ebb,(char)0x00ec,(char)0x00ed,(char)0x0129,(char)0x1ec9,
			(char)0x0111,(char)0x1ef1,(char)0x00f2,(char)0x00f3,(char)0x00f4,(char)0x00f5,(char)0x1ecf,(char)0x1ecd,
			(char)0x1ee5,(char)0x00f9,(char)0x00fa,(char)0x0169,(char)0x1ee7,(char)0x00fd,(char)0x1ee3,(char)0x1eee,
	};
	
	
	public static byte[] encodeData(String strEncode)
	{
		// The ISO-8859-1 bytes give each char a starting byte, so a character not found in the
		// table keeps that byte.
		byte[] byEncode = strEncode.getBytes(Charset.forName("ISO-8859-1"));
		for(int i = 0;i < strEncode.length();i++)
		{
			// A linear search over all 256 entries for each character; a string of n chars costs
			// up to 256·n comparisons. The break keeps the lowest matching index if a character
			// appears more than once.
			for(int j = 0;j < mVisciiUnicode.length;j++)
			{
				if(strEncode.charAt(i) == mVisciiUnicode[j])
				{
					// The index is stored as a signed byte, so indices 128..255 become negative
					// Java bytes; for example, 200 becomes -56.
					byEncode[i] = (byte)j; 
					break;
				}
			}
		}

		return byEncode;
	}
	

	public static byte[] getVisciiUnicode(byte[] byFieldData) 
	{
		// Each input byte produces two output bytes, so a 5-byte input yields a 10-byte array.
		byte[] byData = new byte[2 * byFieldData.length];
		
		for(int i = 0; i < byFieldData.length;i++)
		{
			int nIndex = byFieldData[i];
			// Java bytes are signed, so adding 256 maps -1..-128 to 255..128; for example, -56
			// becomes 200 again, which keeps the table index within 0..255.
			if(nIndex < 0)
				nIndex += 256;
			
			// setShort fills the same array in place; the assignment just keeps the returned
			// reference.
			byData = setShort(byData,2*i,mVisciiUnicode[nIndex]);
		}
		
		return byData;
	}	
	
	public static byte[] setShort(byte[] dest, int offset, char s) 
	{
		// Writes the high byte first, then the low byte (big-endian), so char 0x1ea0 becomes 0x1e
		// followed by 0xa0. The caller must leave room for two bytes at offset.
		dest[offset] = (byte)(s >>> 8 & 0xFF);
		dest[offset+1] = (byte)(s & 0xFF);
		return dest;
	}		
	
}
