package com.brivovik.common.code;

import static org.junit.Assert.assertEquals;

import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.code.type.TypeUrl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A QR read is a URL only when it names a dotted host, with or without its scheme; a single word
 * stays text.
 */
@RunWith(RobolectricTestRunner.class)
public class DecodeResolverQrTest {

	@After
	public void tearDown() {
		// Clears the zxing result so the next test's index 1 read does not see this one.
		ResultFactory.get().release();
	}

	private static ContentsType readQr(String strText) {
		ResultFactory.get().createResultSet(strText, null, null, BarcodeFormat.QR_CODE);
		// Index 1 reads the ResultFactory result, while index 0 reads the native code message.
		return DecodeResolver.get().getContentsInstance(1).get(0);
	}

	@Test
	public void aHostNameIsAUrlAndAWordIsText() {
		assertEquals("example.com/menu", ((TypeUrl) readQr("example.com/menu")).getUrl());
		// A single word with no dot stays text.
		assertEquals("hello", ((TypeText) readQr("hello")).getTextData());
	}
}
