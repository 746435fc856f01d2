/*
 * Checks which label table a leaflet in language 6 takes on devices with different locales.
 * firstLabelOnDevice fills DefineCode.leafletFieldName with tables keyed 2, 4, 15 and 8, whose
 * first labels are "en", "cn", "tw" and "es", and sets the default locale. It then encodes a
 * leaflet to an image, decodes it through JniManager, and reads field label 1 from the
 * DecodeResolver result. The static table, the default locale and the decode message are
 * process-wide, so tearDown restores all three.
 */
package com.brivovik.common.code;

import static org.junit.Assert.assertEquals;

import com.brivovik.activity.common.OwnCodes;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.type.TypeWishList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;
import java.util.TreeMap;

/**
 * A leaflet in a language with no label table of its own takes the labels of the device's
 * language.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecodeResolverLeafletTest {

	private final Locale mLocale = Locale.getDefault();

	@After
	public void tearDown() {
		Locale.setDefault(mLocale);
		DefineCode.leafletFieldName = null;
		JniManager.get().releaseDecodeMsg();
	}

	private static String firstLabelOnDevice(Locale device) {
		DefineCode.leafletFieldName = new TreeMap<Integer, String[]>();
		DefineCode.leafletFieldName.put(2, new String[] { "en", "", "", "", "", "", "", "" });
		DefineCode.leafletFieldName.put(4, new String[] { "cn", "", "", "", "", "", "", "" });
		DefineCode.leafletFieldName.put(15, new String[] { "tw", "", "", "", "", "", "", "" });
		DefineCode.leafletFieldName.put(8, new String[] { "es", "", "", "", "", "", "", "" });
		Locale.setDefault(device);
		// language 6 has no table
		TypeWishList leaflet = new TypeWishList(6);
		leaflet.setData("Pills", "pills.txt", 1, 1, "Summary", "1", null);
		leaflet.addField(16, "x", "Coldex");
		JniManager.get().readHardtackFromBuffer(OwnCodes.image(leaflet.getEncodingData()), JniManager.CXIMAGE_FORMAT_UNKNOWN, 1);
		TypeWishList read = (TypeWishList) DecodeResolver.get().getContentsInstance(0).get(0);
		// The decode message is released before returning, so the next call in the same test
		// decodes a fresh image.
		JniManager.get().releaseDecodeMsg();
		// Field 1 reads element 0 of the chosen table, for example "cn" for the table keyed 4.
		return read.getFieldName(1);
	}

	@Test
	public void chineseAndMexicanDevicesGetTheirLabels() {
		assertEquals("cn", firstLabelOnDevice(Locale.SIMPLIFIED_CHINESE));
		assertEquals("tw", firstLabelOnDevice(Locale.TRADITIONAL_CHINESE));
		assertEquals("es", firstLabelOnDevice(new Locale("es", "MX")));
		// A UK locale matches none of the other three tables and falls back to the English one.
		assertEquals("en", firstLabelOnDevice(Locale.UK));
	}
}
