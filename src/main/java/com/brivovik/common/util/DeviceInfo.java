package com.brivovik.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * 디바이스 환경 점검 Helper 클래스
 */
public class DeviceInfo {
	// Build 상수
	public static String getBoard() {
		return Build.BOARD;
	}
	public static String getBrand() {
		return Build.BRAND;
	}
	public static String getCpuAbi() {
		// Returns the Build.CPU_ABI value as it is, with no processing here.
		return Build.CPU_ABI;
	}
	public static String getDevice() {
		return Build.DEVICE;
	}
	public static String getDisplay() {
		return Build.DISPLAY;
	}
	public static String getFingerprint() {
		return Build.FINGERPRINT;
	}
	public static String getHost() {
		return Build.HOST;
	}
	public static String getId() {
		return Build.ID;
	}
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}
	public static String getModel() {
		return Build.MODEL;
	}
	public static String getProduct() {
		return Build.PRODUCT;
	}
	public static String getTags() {
		return Build.TAGS;
	}
	public static String getTime() {
		// Build.TIME is a long, turned into its plain decimal digits. For example, 1500000000000
		// becomes "1500000000000".
		return Long.toString(Build.TIME);
	}
	public static String getType() {
		return Build.TYPE;
	}
	public static String getUser() {
		return Build.USER;
	}
	
	/**
	 * Builds a multi-line dump of the Build fields, one "NAME: value" per line, each ending in
	 * CRLF. HOST is not included even though getHost() exists. The method reads only static data,
	 * so every instance produces the same text.
	 */
	@Override
	public String toString() {
		String result = "";
		result = result + "BOARD: " + Build.BOARD + "\r\n";
		result = result + "BRAND: " + Build.BRAND + "\r\n";
		result = result + "CPU_ABI: " + Build.CPU_ABI + "\r\n";
		result = result + "DEVICE: " + Build.DEVICE + "\r\n";
		result = result + "DISPLAY: " + Build.DISPLAY + "\r\n";
		result = result + "FINGERPRINT: " + Build.FINGERPRINT + "\r\n";
		result = result + "ID: " + Build.ID + "\r\n";
		result = result + "MANUFACTURER: " + Build.MANUFACTURER + "\r\n";
		result = result + "MODEL: " + Build.MODEL + "\r\n";
		result = result + "PRODUCT: " + Build.PRODUCT + "\r\n";
		result = result + "TAGS: " + Build.TAGS + "\r\n";
		result = result + "TIME: " + Build.TIME + "\r\n";
		result = result + "TYPE: " + Build.TYPE + "\r\n";
		result = result + "USER: " + Build.USER + "\r\n";
		
		return result;
	}
	
	// 문자셋 정보
	public static String getCharSet() {
		// Picks a legacy charset name from the default locale's language code. The branches are
		// checked top to bottom and the first match wins. Any language not listed keeps the UTF-8
		// default set here.
		String szCharSet = "UTF-8";
		
		Locale aLang = Locale.getDefault();
		
		// 언어별로 다르게 처리
		if (aLang.getLanguage().equals("ko"))
			szCharSet = "EUC-KR";			// 한국 윈도우/유닉스/매킨토시 : KS C 5601  (EUC 코드)
		else if (aLang.getLanguage().equals("zh")) {
			// For "zh", only country "CN" gives EUC-CN. Every other Chinese locale gets Big5,
			// including one with an empty country. This matches type codes 4 and 15 in
			// getCharSet(int).
			if (aLang.getCountry().equals("CN")) {
				szCharSet = "EUC-CN";			// GB2312
			} else {
				szCharSet = "Big5";				//  중국 윈도우 : Big5
			}
		}
		else if (aLang.getLanguage().equals("ja"))
			szCharSet = "Shift-JIS"; //	Shift JIS

		else if (aLang.getLanguage().equals("ar") ||
							aLang.getLanguage().equals("fa") ||
							aLang.getLanguage().equals("ur")) 
			szCharSet = "Windows-1256"; // Arabic

		else if (aLang.getLanguage().equals("ru") ||
							aLang.getLanguage().equals("bg") ||
							aLang.getLanguage().equals("kk") ||
							aLang.getLanguage().equals("mk") ||
							aLang.getLanguage().equals("uk")) 
			szCharSet = "Windows-1251"; // Cyrillic

		else if (aLang.getLanguage().equals("th"))
			szCharSet = "Windows-874";  // Thai

		else if (aLang.getLanguage().equals("cs") ||
							aLang.getLanguage().equals("pl") ||
							aLang.getLanguage().equals("sl") ||
							aLang.getLanguage().equals("sk") ||
							aLang.getLanguage().equals("sq") ||
							aLang.getLanguage().equals("sh") ||
							aLang.getLanguage().equals("hu") ||
							aLang.getLanguage().equals("ro") ||
							aLang.getLanguage().equals("sr"))
			szCharSet = "Windows-1250";  // Central European

		else if (aLang.getLanguage().equals("da")) 
			szCharSet = "ISO-8859-15"; // Danish

		else if (aLang.getLanguage().equals("tr") ||
							aLang.getLanguage().equals("uz")) 
			szCharSet = "windows-1254"; // Turkish

		else if (aLang.getLanguage().equals("en") ||
							aLang.getLanguage().equals("de") ||
							aLang.getLanguage().equals("fr") ||
							aLang.getLanguage().equals("es")) 
			szCharSet = "ISO-8859-15"; // English, German, French, Spanish

		else if (aLang.getLanguage().equals("nl") ||
							aLang.getLanguage().equals("it") ||
							aLang.getLanguage().equals("no") ||
							aLang.getLanguage().equals("pt") ||
							aLang.getLanguage().equals("sv") ||
							aLang.getLanguage().equals("ms") ||
							aLang.getLanguage().equals("fi") ||
							aLang.getLanguage().equals("is") ||
							aLang.getLanguage().equals("cy") ||
							aLang.getLanguage().equals("id")) 
			szCharSet = "windows-1252"; // Dutch, Italian, Norwegian, Portuguese, Swedish, Indonesian

		else if (aLang.getLanguage().equals("el")) 
			szCharSet = "windows-1253"; // Greek

		else if (aLang.getLanguage().equals("he")) 
			szCharSet = "windows-1255"; // Hebrew

		else if (aLang.getLanguage().equals("he") ||
							aLang.getLanguage().equals("lv") ||
							aLang.getLanguage().equals("et") ||
							aLang.getLanguage().equals("lt")) 
			szCharSet = "windows-1257"; // Baltic

		else if (aLang.getLanguage().equals("hi")) 
			szCharSet = "ISCII-Hindi"; // Hindi Asian

		else if (aLang.getLanguage().equals("vi")) 
			szCharSet = "VISCII"; // Vietnamese
		
		return szCharSet;
	}
	
	/**
	 * Maps a language type code to a charset name. The codes are the same ones that
	 * getVeLanguageType() returns and getLocale(int) accepts, so a code added here should be added
	 * there too. Code 0 and any code not listed fall back to the device locale through
	 * getCharSet(). Negative numbers and codes in the gaps (50 to 252, 255 and up) land there as
	 * well.
	 */
	public static String getCharSet(final int nLangType) {
		String szCharSet;

		switch (nLangType) {
			case 0:         // 디폴트, 디바이스 언어
				szCharSet = getCharSet();
				break;
			case 1:         //  한국
				szCharSet = "EUC-KR";
				break;
			case 2:         // 미국
			case 6:         // 영국
			case 5:         // 독일
			case 7:         // 프랑스
			case 8:         // 멕시코
			case 9:         // 스페인
			case 14:        // 덴마크
				szCharSet = "ISO-8859-15";
				break;
			case 3:         // 일본
				szCharSet = "Shift-JIS";
				break;
			case 4:         // 중국
				szCharSet = "EUC-CN";
				break;
			case 10:        // 아랍어
			case 40:        // Persian
			case 48:        // Urdu
				szCharSet = "Windows-1256";
				break;
			case 11:        // 체코어
			case 21:        // 폴란드어
			case 33:        // Slovenian
			case 31:        // Slovak
			case 37:        // Albanian
			case 39:        // Serbo Croatian
			case 41:        // 헝가리
			case 44:        // Romanian
			case 45:        // Serbian
				szCharSet = "Windows-1250";        // Central European
				break;
			case 12:        // 러시아
			case 38:        // Bulgarian
			case 42:        // Cazakh
			case 43:        // Macedonian
			case 47:        // Ukrainian
				szCharSet = "Windows-1251";
				break;
			case 13:        // 태국어
				szCharSet = "Windows-874";
				break;
			case 15:        // 대만, 홍콩
				szCharSet = "Big5";					 //  중국 윈도우 : Big5
				break;
			case 16:        // 터키어
			case 49:        // Uzbek
				szCharSet = "windows-1254";
				break;
			case 17:        // Dutch belgian
			case 18:        // Dutch
			case 19:        // 이탈리아
			case 20:        // 노르웨이어
			case 22:        // Portuguese portugal
			case 23:        // Portuguese brazil
			case 24:        // 스웨덴
			case 34:        // 말레이시아
			case 27:        // 핀란드어
			case 29:        // 아이슬란드어
			case 35:        // Welsh
			case 46:        // Indonesian
				szCharSet = "windows-1252";        // Dutch, Italian, Norwegian, Portuguese, Swedish, Indonesian
				break;
			case 25:        // 그리스
				szCharSet = "windows-1253";        // Greek
				break;
			case 26:        // Latvian
			case 32:        // Estonian
			case 30:        // Lithuanian
				szCharSet = "windows-1257";				// Baltic
				break;
			case 28:        // 히브리어
				szCharSet = "windows-1255";        // Hebrew
				break;
			case 36:        // 베트남어
				szCharSet = "VISCII";              // Vietnamese
				break;

			// 253 and 254 are not languages. They force a Unicode charset whatever the device
			// locale is. getVeLanguageType() returns 254 for an unknown language, so that path
			// always ends up as UTF-8 here.
			case 253:       // UTF-16
				szCharSet = "UTF-16";
				break;
			case 254:       // UTF-8
				szCharSet = "UTF-8";
				break;
			default:
				szCharSet = getCharSet();
				break;
		}

		return szCharSet;
	}

	// 디바이스 언어에 해당하는 언어 타입
	public static int getVeLanguageType() {
		// Turns the default locale into a language type code. The result can be passed back to
		// getCharSet(int) and getLocale(int). Most languages map to one code no matter the
		// country. Only zh, en, es, nl and pt look at the country as well.
		int nLanType;
		Locale aLang = Locale.getDefault();

		if (aLang.getLanguage().equals("ko"))
			nLanType = 1;        //  "ko_KR"   한국
		else if (aLang.getLanguage().equals("zh")) {
			if (aLang.getCountry().equals("CN"))
				nLanType = 4;        // "zh-CN"   중국
			else
				nLanType = 15;        //  "zh-TW"   대만, 홍콩
		} else if (aLang.getLanguage().equals("ja"))
			nLanType = 3;        // "ja-JP"   일본
		else if (aLang.getLanguage().equals("en")) {
			// Any English country other than "GB", including none, is treated as US (2).
			if (aLang.getCountry().equals("GB"))
				nLanType = 6;    //  "en-GB"		영국
			else
				nLanType = 2;    //   "en-US"  미국
		} else if (aLang.getLanguage().equals("de"))
			nLanType = 5;        //   "de-DE"		독일
		else if (aLang.getLanguage().equals("fr"))
			nLanType = 7;        //   "fr-FR"		프랑스
		else if (aLang.getLanguage().equals("es"))
		{
			// Spanish without country "MX" counts as Spain (9).
			if (aLang.getCountry().equals("MX"))
				nLanType = 8;    //   "es-MX"		멕시코
			else
				nLanType = 9;    //   "es-ES"		스페인
		} else if (aLang.getLanguage().equals("ar"))
			nLanType = 10;        //   "ar" 	아랍어
		else if (aLang.getLanguage().equals("ru"))
			nLanType = 12;        //   "ru-RU"		러시아
		else if (aLang.getLanguage().equals("th"))
			nLanType = 13;        //   "th-TH"		태국어
		else if (aLang.getLanguage().equals("cs"))
			nLanType = 11;        //   "cs-CZ"		체코어
		else if (aLang.getLanguage().equals("da"))
			nLanType = 14;        //   "da-DK"		덴마크
		else if (aLang.getLanguage().equals("tr"))
			nLanType = 16;        //   "tr-TR"		터키어
		else if (aLang.getLanguage().equals("nl")) {
			// Only "BE" gives the Belgian code 17. Every other Dutch locale gets 18.
			if (aLang.getCountry().equals("BE"))
				nLanType = 17;    //   "nl-BE"		Dutch belgian
			else
				nLanType = 18;        //  "nl"
		} else if (aLang.getLanguage().equals("it"))
			nLanType = 19;        //   "it-IT"		이탈리아
		else if (aLang.getLanguage().equals("no"))
			nLanType = 20;        //   "no-NO" 	노르웨이어
		else if (aLang.getLanguage().equals("pt")) {
			// Only "PT" gives 22. Every other Portuguese locale, including one with no country,
			// gets the Brazil code 23.
			if (aLang.getCountry().equals("PT"))
				nLanType = 22;    //   "pt-PT"		Portuguese portugal
			else
				nLanType = 23;    //   "pt-BR"			Portuguese brazil
		} else if (aLang.getLanguage().equals("sv"))
			nLanType = 24;        //   "sv-SE"			스웨덴
		else if (aLang.getLanguage().equals("ms"))
			nLanType = 34;        //   "ms-MY"  		말레이시아
		else if (aLang.getLanguage().equals("fi"))
			nLanType = 27;        //   "fi-FI"         핀란드어
		else if (aLang.getLanguage().equals("is"))
			nLanType = 29;        //   "is-IS"         아이슬란드어
		else if (aLang.getLanguage().equals("el"))
			nLanType = 25;        //   "el-GR"         그리스어
		else if (aLang.getLanguage().equals("pl"))
			nLanType = 21;        //   "pl-PL"         폴란드어
		else if (aLang.getLanguage().equals("sl"))
			nLanType = 33;        //   "sl-SI"         Slovenian
		else if (aLang.getLanguage().equals("sk"))
			nLanType = 31;        //   "sk-SK"         Slovak
		else if (aLang.getLanguage().equals("he"))
			nLanType = 28;        //   "he-IL"         Hebrew
		else if (aLang.getLanguage().equals("lv"))
			nLanType = 26;        //   "lv-LV"         Latvian
		else if (aLang.getLanguage().equals("et"))
			nLanType = 32;        //   "et"            Estonian
		else if (aLang.getLanguage().equals("lt"))
			nLanType = 30;        //   "lt-LT"         Lithuanian
		else if (aLang.getLanguage().equals("cy"))
			nLanType = 35;        //   "cy"            Welsh
		else if (aLang.getLanguage().equals("vi"))
			nLanType = 36;        //   "vi"            Vietnamese
		else if (aLang.getLanguage().equals("sq"))
			nLanType = 37;        //   "sq"            Albanian
		else if (aLang.getLanguage().equals("bg"))
			nLanType = 38;        //   "bg-BG"         Bulgarian
		else if (aLang.getLanguage().equals("sh"))
			nLanType = 39;        //   "sh"            Serbo Croatian
		else if (aLang.getLanguage().equals("fa"))
			nLanType = 40;        //   "fa" 		Persian
		else if (aLang.getLanguage().equals("hu"))
			nLanType = 41;        //   "hu-HU"			헝가리
		else if (aLang.getLanguage().equals("id"))
			nLanType = 46;        //   "id-ID"			Indonesian
		else if (aLang.getLanguage().equals("kk"))
			nLanType = 42;        //   "kk"			Cazakh
		else if (aLang.getLanguage().equals("mk"))
			nLanType = 43;        //   "mk-MK"			Macedonian
		else if (aLang.getLanguage().equals("ro"))
			nLanType = 44;        //   "ro-RO"			Romanian
		else if (aLang.getLanguage().equals("sr"))
			nLanType = 45;        //   "sr"			Serbian
		else if (aLang.getLanguage().equals("uk"))
			nLanType = 47;        //   "uk"			Ukrainian
		else if (aLang.getLanguage().equals("ur"))
			nLanType = 48;        //   "ur"			Urdu
		else if (aLang.getLanguage().equals("uz"))
			nLanType = 49;        //   "uz"			Uzbek
		else
			nLanType = 254;        //   알 수 없는 언어 : UTF-8

		// 254 here means "unknown language". getCharSet(int) turns it into UTF-8, and
		// getLocale(int) turns it into the device default locale.
		return nLanType;
	}

	/**
	 * Turns a language type code into a Locale. Code 0, 253, 254 and any unlisted code return the
	 * device default. Most codes build a language-only Locale with no country. So 17 and 18 both
	 * give plain "nl", and 22 and 23 both give plain "pt". The country part of those codes does
	 * not reach the Locale.
	 */
	public static Locale getLocale(final int nLangType) {
		Locale aLocale;
		switch (nLangType) {
			case 0:         //  디폴트
				aLocale = Locale.getDefault();
				break;
			case 3:         // "ja-JP"   일본
				aLocale = Locale.JAPAN;
				break;
			case 15:        // "zh-TW"   대만 홍콩
				aLocale = Locale.TRADITIONAL_CHINESE;
				break;
			case 4:         // "zh-CN"   중국
				aLocale = Locale.SIMPLIFIED_CHINESE;
				break;
			case 1:         //  "ko_KR"   한국
				aLocale = Locale.KOREA;
				break;
			case 2:         //   "en-US"  미국
				aLocale = Locale.US;
				// Code 2 still gives UK English when the device country is GB. A stored "US" code
				// then follows a British device instead of forcing US formatting.
				if (Locale.getDefault().getCountry().equals("GB"))
					aLocale = Locale.UK;
				break;
			case 6:         //   "en-GB"		영국
				aLocale = Locale.UK;
				break;
			case 5:         //   "de-DE"		독일
				aLocale = Locale.GERMANY;
				break;
			case 7:         //   "fr-FR"		프랑스
				aLocale = Locale.FRANCE;
				break;
			case 8:         //   "es-MX"		멕시코
				aLocale = new Locale("es", "MX");
				break;
			case 9:         //   "es-ES"		스페인
				aLocale = new Locale("es", "ES");
				break;
			case 10:        //   아랍어
				aLocale = new Locale("ar");                // "ar"
				break;
			case 12:        //   "ru-RU"		러시아
				aLocale = new Locale("ru");                //  "ru"
				break;
			case 13:        //   "th-TH"		태국어
				aLocale = new Locale("th");                //   "th"
				break;
			case 11:        //   "cs-CZ"		체코어
				aLocale = new Locale("cs");                //  "cs"
				break;
			case 14:        //   "da-DK"		덴마크
				aLocale = new Locale("da");                //  "da"
				break;
			case 16:        //   "tr-TR"		터키어
				aLocale = new Locale("tr");            // "tr"
				break;
			case 17:        //   "nl-BE"		Dutch belgian
				aLocale = new Locale("nl");                //  "nl"
				break;
			case 18:        //  "nl"
				aLocale = new Locale("nl");
				break;
			case 19:        //   "it-IT"		이탈리아
				aLocale = new Locale("it");                //    "it"
				break;
			case 20:        //   "no-NO" 	노르웨이어
				aLocale = new Locale("no");                //  "no"
				break;
			case 22:        //   "pt-PT"		Portuguese portugal
				aLocale = new Locale("pt");
				break;
			case 23:        //   "pt-BR"			Portuguese brazil
				aLocale = new Locale("pt");
				break;
			case 24:        //   "sv-SE"			스웨덴
				aLocale = new Locale("sv");                //     "sv" Swedish
				break;
			case 34:        //   "ms-MY"  		말레이시아
				aLocale = new Locale("ms");                //   "ms" Malay
				break;
			case 27:        //   "fi-FI"         핀란드어
				aLocale = new Locale("fi");                //   "fi" Finnish
				break;
			case 29:        //   "is-IS"         아이슬란드어
				aLocale = new Locale("is");                //    "is"
				break;
			case 25:        //   "el-GR"         그리스어
				aLocale = new Locale("el");                //   "el" Greek
				break;
			case 21:        //   "pl-PL"         폴란드어
				aLocale = new Locale("pl");                //   "pl" Polish
				break;
			case 33:        //   "sl-SI"         Slovenian
				aLocale = new Locale("sl");                //     "sl" Slovenian
				break;
			case 31:        //   "sk-SK"         Slovak
				aLocale = new Locale("sk");                //    "sk" Slovak
				break;
			case 28:        //   "he-IL"         Hebrew
				aLocale = new Locale("he");                //    "he" Hebrew
				break;
			case 26:        //   "lv-LV"         Latvian
				aLocale = new Locale("lv");                //    "lv" Latvian
				break;
			case 32:        //   Estonian
				aLocale = new Locale("et");                //   "et"
				break;
			case 30:        //   "lt-LT"         Lithuanian
				aLocale = new Locale("lt");                //   "lt"
				break;
			case 35:        //   Welsh
				aLocale = new Locale("cy");                //   "cy" Welsh
				break;
			case 36:        //   Vietnamese
				aLocale = new Locale("vi");                //    "vi" Vietnamese
				break;
			case 37:        //   Albanian
				aLocale = new Locale("sq");                //   "sq" Albanian
				break;
			case 38:        //   "bg-BG"         Bulgarian
				aLocale = new Locale("bg");                //   "bg" Bulgarian
				break;
			case 39:        //   Serbo Croatian
				aLocale = new Locale("sh");                //   "sh" Serbo-Croatian
				break;
			case 40:        //   Persian
				aLocale = new Locale("fa");                //   "fa" Persian
				break;
			case 41:        //   "hu-HU"			헝가리
				aLocale = new Locale("hu");                //   "hu" Hungarian
				break;
			case 46:        //   "id-ID"			Indonesian
				aLocale = new Locale("id");                //   "id","in"
				break;
			case 42:        //   Cazakh
				aLocale = new Locale("kk");                //      "kk" Cazakh ( 카자흐스탄어)
				break;
			case 43:        //   "mk-MK"			Macedonian
				aLocale = new Locale("mk");                //    "mk" Macedonian
				break;
			case 44:        //   "ro-RO"			Romanian
				aLocale = new Locale("ro");                //   "ro" Romanian
				break;
			case 45:        //   Serbian
				aLocale = new Locale("sr");                //  "sr" Serbian
				break;
			case 47:        //   Ukrainian
				aLocale = new Locale("uk");                //   "uk" Ukrainian
				break;
			case 48:        //   Urdu
				aLocale = new Locale("ur");                //   "ur" Urdu
				break;
			case 49:        //   Uzbek
				aLocale = new Locale("uz");                //   "uz" Uzbek.
				break;
			default:
				aLocale = Locale.getDefault();        // Default
				break;
		}

		return aLocale;
	}

	// 번역 언어 코드(ko, en, zh-CN, zh-TW, ja, de, fr, it)에 해당하는 Locale, 그 외는 null
	public static Locale GetTranslateLocale(final String strISO639_1) {
		// The match is exact and case-sensitive. "zh-CN" and "zh-TW" must use a hyphen and
		// upper-case country letters. Null input, or any code not listed, returns null, so callers
		// have to check for it. "en" maps to US English with a country. The other codes, apart
		// from the two Chinese ones, map to language-only constants.
		Locale aLocale = null;

		if( strISO639_1 != null) {
			if (strISO639_1.equals("ko"))
				aLocale = Locale.KOREAN;
			else if (strISO639_1.equals("en"))
				aLocale = Locale.US;
			else if (strISO639_1.equals("zh-CN"))
				aLocale = Locale.SIMPLIFIED_CHINESE;
			else if (strISO639_1.equals("zh-TW"))
				aLocale = Locale.TRADITIONAL_CHINESE;
			else if (strISO639_1.equals("ja"))
				aLocale = Locale.JAPANESE;
			else if (strISO639_1.equals("de"))
				aLocale = Locale.GERMAN;
			else if (strISO639_1.equals("fr"))
				aLocale = Locale.FRENCH;
			else if (strISO639_1.equals("it"))
				aLocale = Locale.ITALIAN;
		}

		return aLocale;
	}

	// =======================================
	// 전화 관련 정보
	// =======================================
	public static String getDeviceId(Context context) {
		// The cast assumes the telephony service is present. The returned ID comes straight from
		// TelephonyManager, with no default applied here.
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 		
		return telManager.getDeviceId();
	}		

	public static String getPhoneNumber(Context context) {
		// The number comes from TelephonyManager as is. It is not checked or formatted here, so an
		// empty or missing value passes through to the caller.
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 		
		return telManager.getLine1Number();
	}	

	// =======================================
	// WiFi 정보 가져오기
	// =======================================
	public static String getMacAddress(Context context) {
		// getConnectionInfo() is called without a null check, and the MAC string is returned
		// unchanged.
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getMacAddress();
	}

	/**
	 * Only a stored value of exactly 1 counts as enabled. A missing setting is caught and left at
	 * 0, so it reads as disabled instead of throwing.
	 */
	public static boolean isEnabledAccessibilty(ContentResolver contentService) {
		int accessibilityEnabled = 0;
		try {
			accessibilityEnabled = Settings.Secure.getInt(contentService, Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
			// 설정이 없으면 비활성으로 본다
		}
		return (accessibilityEnabled == 1 ? true : false);
	}
}
