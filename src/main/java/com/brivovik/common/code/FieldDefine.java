package com.brivovik.common.code;

/**
 * 필드 타입 정의
 **/
public class FieldDefine {

	/** 2byte type */
	public final static int GENERAL		= 2;

	/** 4 byte type */
	public final static int ARTICLE	= 4;

	/** 8 byte type */
	public final static int ARTICLE_LAST	= 8;

	/** 압축되지 않는 필드 */
	public final static int	NONCOMPRESSED	= 0x0010;

	/**
	 * 결과필드의 byte size
	 */
	public final static int _MAX_ID_ = 8;
	/**
	 * Byte widths of result fields. An ID takes 8 bytes and a publish date 10. The volume fields
	 * come in 2-byte and 4-byte forms, so pick the one that matches the layout being read.
	 */
	public final static int _MAX_PUBDATE_ = 10;
	public final static int _MAX_VOLUME_2_ = 2;
	public final static int _MAX_VOLUME_4_ = 4;

	/** 버전 정보 **/
	public final static int VE_VERSION_1 =	1;
	/**
	 * Format version numbers. Each is one higher than the last, starting at VE_VERSION_1.
	 */
	public final static int VE_VERSION_2 =	2;
	public final static int VE_VERSION_3 =	3;

	/** language code **/
	public final static int VE_LANG_KOREAN	= 1;
	/**
	 * Language codes 1 through 49 form one sequence. New languages only extend it, so existing
	 * values must keep their numbers.
	 */
	public final static int VE_LANG_ENGLISH	= 2;
	public final static int VE_LANG_JAPANESE	= 3;
	public final static int VE_LANG_CHINESE	= 4;
	public final static int VE_LANG_GERMAN	= 5;
	public final static int VE_LANG_UK_ENGLISH	= 6;
	public final static int VE_LANG_FRENCH	= 7;
	public final static int VE_LANG_M_SPANISH	= 8;
	public final static int VE_LANG_E_SPANISH	= 9;
	public final static int VE_LANG_ARABIC	= 10;
	public final static int VE_LANG_CZECH	= 11;
	public final static int VE_LANG_RUSSIAN	= 12;
	public final static int VE_LANG_THAI		= 13;
	public final static int VE_LANG_DANISH	= 14;
	public final static int VE_LANG_CHINESE_TRAD	= 15;
	public final static int VE_LANG_TURKISH	= 16;
	public final static int VE_LANG_DUTCH_BELGIUM	= 17;
	public final static int VE_LANG_DUTCH_HOLLAND	= 18;
	public final static int VE_LANG_ITALIAN	= 19;
	public final static int VE_LANG_NORWEGIAN	= 20;
	public final static int VE_LANG_POLISH	= 21;
	public final static int VE_LANG_PORTUGUESE	= 22;
	public final static int VE_LANG_PORTUGUESE_BRAZIL= 23;
	public final static int VE_LANG_SWEDISH= 24;
	public final static int VE_LANG_GREEK= 25;
	public final static int VE_LANG_LATVIAN= 26;
	public final static int VE_LANG_FINNISH= 27;
	public final static int VE_LANG_HEBREW= 28;
	public final static int VE_LANG_ICELAND= 29;
	public final static int VE_LANG_LITHUANIAN= 30;
	public final static int VE_LANG_SLOVAK= 31;
	public final static int VE_LANG_ESTONIAN= 32;
	public final static int VE_LANG_SLOVENIAN= 33;
	public final static int VE_LANG_MALAY= 34;
	public final static int VE_LANG_WELSH= 35;
	public final static int VE_LANG_VIETNAMESE= 36;
	public final static int VE_LANG_ALBANIAN= 37;
	public final static int VE_LANG_BULGARIAN= 38;
	public final static int VE_LANG_CROATIAN= 39;
	public final static int VE_LANG_PERSIAN= 40;
	public final static int VE_LANG_HUNGARIAN= 41;
	public final static int VE_LANG_KAZAKH= 42;
	public final static int VE_LANG_MACEDONIAN=43;
	public final static int VE_LANG_ROMANIAN=44;
	public final static int VE_LANG_SERBIAN=45;
	public final static int VE_LANG_INDONESIAN=46;
	public final static int VE_LANG_UKRAINIAN=47;
	public final static int VE_LANG_URDU=48;
	public final static int VE_LANG_UZBEK=49;
	/**
	 * Codes 0 and 253 to 255 sit outside the language sequence and mark how text is encoded or
	 * chosen, not a particular language. Keep new language codes below 253 so they cannot collide
	 * with these.
	 */
	public final static int VE_LANG_DEPEND_OS=0;
	public final static int VE_LANG_MUTIPLE=255;
	public final static int VE_LANG_UTF8=254;
	public final static int VE_LANG_UTF16=253;

	/** Document Type **/
	public final static int VE_TYPE_UNKNOWN        =0;  // 알수 없는 도큐멘트
	/**
	 * Document type codes are not listed in numeric order. For example, VE_TYPE_WBXML_V2 is 9 and
	 * VE_TYPE_ARTICLE is 15, listed further down. Check every existing value before adding a new
	 * one, so no code is reused.
	 */
	public final static int VE_TYPE_NAMECARD       =1;  // 명함
	public final static int VE_TYPE_TEXT           =2;  // 문서
	public final static int VE_TYPE_MEDIA          =3;  // 이미지
	public final static int VE_TYPE_AUDIO          =12; // AUDIO
	public final static int VE_TYPE_MIDI           =11; // MIDI
	public final static int VE_TYPE_NWC            =10; // NWC음보
	public final static int VE_TYPE_WBXML          =19; // 변환된 WML
	public final static int VE_TYPE_BITMAP         =13; // BITMAP DOC
	public final static int VE_TYPE_DATA           =14; // DATA ONLY
	public final static int VE_TYPE_G4C            =16; // G4C DOCUMENT
	public final static int VE_TYPE_WMF            =17; // WISDOM Document
	public final static int VE_TYPE_MULTIPLETYPE   =18; // 다중타입 문서
	public final static int VE_TYPE_WBXML_V2       =9;  // 변환된 WML ver.2
	public final static int VE_TYPE_BARCODE        =20; // BARCODE
	public final static int VE_TYPE_SCHEDULE       =21; // 스케줄
	public final static int VE_TYPE_URL            =22; // url
	public final static int VE_TYPE_TEXT_V2        =23; // v2 문서
	public final static int VE_TYPE_HTML           =24; // v2 html
	public final static int VE_TYPE_SERMON         =25; // 설교음원
	public final static int VE_TYPE_PRAYERCARD     =26; // 기도카드
	public final static int VE_TYPE_QT             =27; // D-QT
	public final static int VE_TYPE_VOLUME         =28; // 묶음문서
	public final static int VE_TYPE_LEAFLET        =29; // 리플릿 장기요양
	public final static int VE_TYPE_PRESCRIPTION   =30; // 원격상담처방전
	public final static int VE_TYPE_SURVEY         =31; // 서비스설문양식
	public final static int VE_TYPE_SURVEYANSWER   =32; // 서비스설문답안
	public final static int VE_TYPE_ARTICLE  = 	   15; // ARTICLE_DOC
	/**
	 * The value 255 is also used by VE_LANG_MUTIPLE, but type codes and language codes are
	 * separate number spaces. Compare a value only against constants of its own kind.
	 */
	public final static int VE_TYPE_MEDICINE       =255;// 의료문서

	/************************************************************************************************\
	        문서 Field 의 정의
	\************************************************************************************************/

	/************************************************************************************************/
	/*   2Byte Field                                                                                */
	/************************************************************************************************/
	/** 2Byte Type : 4Byte Size Type **/
	public final static int VE_2BYTE_FIELD	= 201;

	/** 2Byte Type : (가변길이)8Byte Size Type **/
	public final static int VE_CHUNK_DATA	= 202;

	/************************************************************************************************/
	/*   4Byte Field                                                                                */
	/************************************************************************************************/
	/** 4Byte Type : 4Byte Size Type **/
	public final static int VE_4BYTE_FIELD	= 203;

	/** 4Byte Type : (가변길이)4Byte Size Type **/
	public final static int VE_TXFT_TEXTDATA	= 201;      /* 텍스트 데이터                          */
	/**
	 * Several of these constants share a value, 201 here and 150 below. That value is also
	 * VE_2BYTE_FIELD. A field number only has meaning together with the document type it is read
	 * for.
	 */
	public final static int VE_NWFT_TEXTDATA	= 201;      /* 텍스트 데이터                          */
	public final static int VE_G4FT_WBXMLDATA	= 201;      /* WBXML DATA                            */

	public final static int VE_TXFT_FILENAME	= 150;      /* 파일명                                */
	public final static int VE_NWFT_FILENAME	= 150;      /* 파일명                                */

	/**
	 * Field numbers below 201 hold short fields. Numbers from 201 upward hold the variable-length
	 * blocks listed under "(가변길이)" above.
	 */
	public final static int VE_NWFT_TITLE		= 11;       /* 제목                                  */


	/************************************************************************************************/
	/*   4Byte Document Field                                                                       */
	/************************************************************************************************/
	/**  VE_CFT **/
	public final static int VE_CFT_VERSION       =1;  // Current Version Format
	/**
	 * VE_CFT_VOLUME and VE_CFT_LANGUAGE share the value 3. A Java switch cannot list both as
	 * cases, and a lookup by 3 cannot tell them apart.
	 */
	public final static int VE_CFT_DATATYPE      =2;  // 문서의 Type을 설정
	public final static int VE_CFT_VOLUME        =3;  // 문서 볼륨
	public final static int VE_CFT_LANGUAGE      =3;  // 도큐멘트의 Language Type을 설정
	/**
	 * The unique ID is 8 bytes, matching _MAX_ID_.
	 */
	public final static int VE_CFT_UNIQUE_ID     =4;  // 하나의 문서를 구분하기 위함 8Byte
	public final static int VE_CFT_VOLUME_COUNT  =21; // 첨부제외 전체 페이지
	public final static int VE_CFT_CONTENTS_COUNT  =22; // 첨부포함 전체 페이지
	public final static int VE_CFT_COPYRIGHT     =100;// Copy Right
	public final static int VE_CFT_SITECODE      =101;// Site Code
	public final static int VE_CFT_PDATE         =102;// PublishDate
	public final static int VE_CFT_VMPATH        =103;// VMPath

	/**   NAMECARD **/
	public final static int VE_NCFT_FULLNAME     =11; // 명함 이름
	/**
	 * These numbers (11 to 22) are reused by almost every document type below. Read them as
	 * NAMECARD fields only when the document type is VE_TYPE_NAMECARD.
	 */
	public final static int VE_NCFT_COMPANYNAME  =12; // 회사명
	public final static int VE_NCFT_DEPARTMENT   =13; // 부서명
	public final static int VE_NCFT_JOBTITLE     =14; // 직함
	public final static int VE_NCFT_MBLTELNO     =15; // 핸드폰 번호
	public final static int VE_NCFT_EMAIL        =16; // E-mail Address
	public final static int VE_NCFT_BSNTELNO     =17; // 사무실 번호
	public final static int VE_NCFT_BSNFAXNO     =18; // 사무실 FAX 번호
	public final static int VE_NCFT_BSNPOST      =19; // 사무실 Post No.
	public final static int VE_NCFT_BSNADDRESS   =20; // 사무실 Address
	public final static int VE_NCFT_HOMEURL      =21; // 웹사이트 URL
	public final static int VE_NCFT_KEYWORD      =22; // 키워드
	public final static int VE_NCFT_PHOTO        =203;// PHOTO 이미지
	// 0x02 General Text(비표준) 필드
	public final static int VE_TXFT_IDNO         =11; // 신문조각식별문자열
	public final static int VE_TXFT_TITLE        =12; // 신문조각제목
	public final static int VE_TXFT_TOTPAGE      =13; // 신문조각 전체 페이지 수
	public final static int VE_TXFT_CURPAGE      =14; // 신문조각 현재 페이지 번호

	/**
	 * VE_PCFT_CHRISTIAN_NAME and VE_PCFT_ORGAN_NAME are both 12. Which one is meant can only be
	 * told from context, such as VE_PCFT_SUBTYPE.
	 */
	public final static int VE_PCFT_SUBTYPE      =11; // 메시지 종류(0 : 텍스트메시지(기도문), 1 : 이미지메시지(아기)
	public final static int VE_PCFT_CHRISTIAN_NAME=12;// 성도이름
	public final static int VE_PCFT_ORGAN_NAME   =12; // 기관명
	public final static int VE_PCFT_CHURCH_NAME  =13; // 교회 이름
	public final static int VE_PCFT_DEPARTMENT   =14; // 부서명
	public final static int VE_PCFT_WRITE_DATETIME=15;// 작성 날짜/시간
	public final static int VE_PCFT_PRAYER       =201;// 기도문 본문
	public final static int VE_PCFT_BABY_CHRISTIAN_NAME = 202;//아기 성도 이름

	/** SMFT **/
	public final static int VE_SMFT_SUBTYPE			= 11;
	public final static int VE_SMFT_CHURCH_NAME		= 12;
	public final static int VE_SMFT_MINISTER_NAME	= 13;
	public final static int VE_SMFT_SERMON_DATE		= 14;
	public final static int VE_SMFT_SERMON_TITLE	= 15;
	public final static int VE_SMFT_BIBLE_TITLE		= 16;
	public final static int VE_SMFT_SERMON_DAY		= 17;
	public final static int VE_SMFT_BIBLE_VERSE		= 201;
	public final static int VE_SMFT_SERMON_URL		= 202;
	public final static int VE_SMFT_TEXTDATA		= 203;
	public final static int VE_SMFT_SERMON_AUDIO_URL	= 204;
	public final static int VE_SMFT_SERMON_VIDEO_URL	= 205;

	/** QTFT **/
	public final static int VE_QTFT_FILENAME		= 11;
	public final static int VE_QTFT_TITLE			= 12;
	public final static int VE_QTFT_TOTPAGE			= 13;
	public final static int VE_QTFT_CURPAGE			= 14;
	public final static int VE_QTFT_READ_DAY 		= 15;
	public final static int VE_QTFT_HYMN_NO 		= 16;
	public final static int VE_QTFT_HYMN_TITLE 		= 17;
	public final static int VE_QTFT_BIBLE_TITLE 	= 18;
	public final static int VE_QTFT_BIBLE_VERSE		= 201;
	public final static int VE_QTFT_TEXTDATA		= 203;

	// VE_MEDIAFT_Normal_MEDIA
	public final static int VE_MEDIAFT_MEDIA_URL	=201;

	// URL 필드
	public final static int VE_URFT_SPEC_VERSION       =11; // 명세서 버전
	public final static int VE_URFT_TITLE              =201;// 제목
	public final static int VE_URFT_URL                =202;// URL

	/************************************************************************************************/
	/*  WBXML DOCUMENT FIELD                                                                        */
	/************************************************************************************************/
	public final static int VE_WXML_WR_VERSION     =11;     // 현재버전
	/**
	 * WBXML field numbers 11 to 17 overlap those of other types. They apply only to WBXML
	 * documents.
	 */
	public final static int VE_WXML_SS_FILEPATH    =12;     // 원본파일의 절대 경로(파일명포함)
	public final static int VE_WXML_SS_BINDFORMAT  =13;     // 열어야할 App.이름
	public final static int VE_WXML_WX_DOCNAME     =14;     // WML에 설정된 제목
	public final static int VE_WXML_WX_PAGENAME    =15;     // 실제WMLPage 이름
	public final static int VE_WXML_WX_TOTPAGE     =16;     // 전체 페이지수
	public final static int VE_WXML_WX_CURPAGE     =17;     // 현재 페이지수
	public final static int VE_WXML_WX_DATA        =201;    // 실제 WBXML DATA

	/** G4C field **/
	public final static int VE_G4FT_DOCCODE		   =11;     // 문서 CODE
	public final static int VE_G4FT_RDSTYLEFILE	   =12;     // RDSTYLE 정보
	public final static int VE_G4FT_DOCCFMNO	   =13;     // 문서 확인 번호
	public final static int VE_G4FT_DOCCFMKEYS	   =14;     // 문서 확인 키
	public final static int VE_G4FT_CURPAGE		   =15;     // 현재 페이지
	public final static int VE_G4FT_TOTPAGE		   =16;     // 전체 페이지
	public final static int VE_G4FT_VERSION		   =17;     // G4C 버전
	public final static int VE_G4FT_URLNUM		   =18;     // 연관문서 UNIQUE ID들

	/** WISDOM field **/
	public final static int VE_WMF_DOCISSUEID                =11; // Format : 원본이미지파일명
	public final static int VE_WMF_TOTPAGE                   =12; // 전체페이지수
	public final static int VE_WMF_CURPAGE                   =13; // 현재페이지수


	/** multimedia document field **/
	public final static int VE_MTFT_DATA	 =203;                 // data


	/** BARCODE field **/
	public final static int VE_BACD_BARCODENO                =11; // BARCODE 번호

	/** BMFT field **/
	public final static int VE_BMFT_DOCNUMBER                =11; // 문서 번호
	public final static int VE_BMFT_TOTPAGE                  =12; // 전체페이지수
	public final static int VE_BMFT_CURPAGE                  =13; // 현재페이지수
	public final static int VE_BMFT_CASENUMBER               =14; // 사건 번호
	public final static int VE_BMFT_COURTNAME                =15; // 법원 이름

	/** AUDIO field **/
	public final static int VE_AUFT_FILENAME                 =11; // 파일명
	public final static int VE_AUFT_TOTPAGE                  =12; // 전체페이지수
	public final static int VE_AUFT_CURPAGE                  =13; // 현재페이지수
	public final static int VE_AUFT_TITLE                    =14; // 제목
	public final static int VE_AUFT_AUDIODATA                =203; // 오디오 데이터

	/** HTML field **/
	public final static int VE_HTFT_FILENAME                 =11; // 파일명
	public final static int VE_HTFT_TITLE                    =12; // 제목
	public final static int VE_HTFT_TOTPAGE                  =13; // 전체페이지수
	public final static int VE_HTFT_CURPAGE                  =14; // 현재페이지수
	public final static int VE_HTFT_HTMLDATA                 =203; // HTML 데이터

	/** VOLUME field **/
	public final static int VE_VLFT_VOLUUID                  =11; // 묶음 UUID
	public final static int VE_VLFT_VOLNUMBER                =12; // 묶음 번호
	public final static int VE_VLFT_VOLCOUNT                 =13; // 묶음 개수
	public final static int VE_VLFT_VOLDATA                  =203; // 묶음 데이터

	/** SCHEDULE field **/
	public final static int VE_SCFT_VERSION	           		 =11;      // FIELD Specification Version

	public final static int VE_SCFT_TITLE              		 =12;      // Schedule Title

	public final static int VE_SCFT_LOCATION_POST            =13;      // Location Post No.
	public final static int VE_SCFT_LOCATION_ADDR1           =14;      // Location Address 1
	public final static int VE_SCFT_LOCATION_ADDR2           =15;      // Location Address 2

	public final static int VE_SCFT_START_DATETIME 	   		 =16;      // Schedule Start Time

	public final static int VE_SCFT_END_DATETIME       		 =17;      // Schedule Finish Time

	public final static int VE_SCFT_MEMO              		 =201;      // Schedule Memo

	/**
	 * The _V2 variants live in the 201-and-up range, while the originals stay in the short-field
	 * range. Readers may need to try both numbers.
	 */
	public final static int VE_SCFT_TITLE_V2              	 =202;      // Schedule Title V2

	public final static int VE_SCFT_LOCATION_ADDR1_V2        =204;      // Location Address 1 V2
	public final static int VE_SCFT_LOCATION_ADDR2_V2        =205;      // Location Address 2 V2
	public final static int VE_SCFT_MEMO_V2           		 =206;      // Schedule Memo V2

	/** ARTICLE field **/
	public final static int VE_ARTC_VERSION                  =25; // field specification version
	/**
	 * ARTICLE fields are not numbered in sequence (25 to 27, then 18, 19, 23). Check all of them
	 * before adding a new one.
	 */
	public final static int VE_ARTC_PAGE		            =26; // 현재페이지/전체페이지
	public final static int VE_ARTC_LANGUAGE                   =27; // 기사 언어 정보
	public final static int VE_ARTC_REPT_NAME                =18; // 특파원 이름
	public final static int VE_ARTC_REPT_EMAIL               =19; // 특파원 이메일

	public final static int VE_ARTC_MEDIAINFO                =23; // 기사에 포함되어있는 미디어 정보
	public final static int VE_ARTC_TEXTDATA                 =203; // 텍스트 데이터

	/** EMAIL field **/
	public final static int VE_EMFT_SIGNATURE                	= 210; // 전자서명정보
	public final static int VE_EMFT_SIGNCERT                 	= 211; // 전자서명 인증서

	/** MIDI field **/
	public final static int VE_MDFT_FILENAME                 =11;  // 파일명
	public final static int VE_MDFT_TITLE                    =12;  // 제목
	public final static int VE_MDFT_TOTPAGE                  =13;  // 전체페이지수
	public final static int VE_MDFT_CURPAGE                  =14;  // 현재페이지수
	public final static int VE_MDFT_MIDIPART                 =201; // mad file
	public final static int VE_MDFT_MIDILYRIC                =202; // mad file
	public final static int VE_MDFT_MIDIDATA                 =203; // midi file

	/** LEAFLET field **/
	public final static int VE_LLFT_VERSION                  =10;  // field specification version
	public final static int VE_LLFT_FILENAME                 =11;  // filename
	public final static int VE_LLFT_TOTPAGE                  =12;  // 전체페이지수
	public final static int VE_LLFT_CURPAGE                  =13;  // 현재페이지수
	public final static int VE_LLFT_TITLE                    =14;  // 리플릿 제목
	/**
	 * VE_LLFT_SUMMARYFIELD (15) and VE_LLFT_SUMMARY (201) are separate fields with separate
	 * numbers.
	 */
	public final static int VE_LLFT_SUMMARYFIELD				 =15;  // 페이지 요약
	public final static int VE_LLFT_MOBILE                   =16;  // 휴대폰 번호
	public final static int VE_LLFT_PHONE                    =17;  // 전화번호
	public final static int VE_LLFT_CUSTOMPHONE              =18;  // 커스텀 전화번호
	public final static int VE_LLFT_FAX                      =19;  // 팩스번호
	public final static int VE_LLFT_CUSTOMFAX                =20;  // 커스텀 팩스번호
	public final static int VE_LLFT_EMAIL                    =21;  // 이메일
	public final static int VE_LLFT_CUSTOMEMAIL              =22;  // 커스텀 이메일
	public final static int VE_LLFT_URL                      =23;  // URL
	public final static int VE_LLFT_CUSTOMURL                =24;  // 커스텀 URL
	public final static int VE_LLFT_ADDR                     =25;  // 주소
	public final static int VE_LLFT_CUSTOMADDR               =26;  // 커스텀 주소
	public final static int VE_LLFT_PERIOD                   =27;  // 이벤트 기간
	public final static int VE_LLFT_PHOTO                    =203; // 포토
	public final static int VE_LLFT_DETAIL                   =204; // 행사정보
	public final static int VE_LLFT_CUSTOMHEADER             =202; // 커스텀 헤더
	public final static int VE_LLFT_CUSTOMDETAIL             =205; // 커스텀 상세정보
	public final static int VE_LLFT_SUMMARY                  =201; // 섬머리 정보
	/**
	 * The _V2 filename and title use 206 and 207, next to the other LEAFLET block numbers.
	 */
	public final static int VE_LLFT_FILENAME_V2				 =206;
	public final static int VE_LLFT_TITLE_V2                 =207;


	/*= Survey Field ===================================================================*/                              /* type=31                                   */
	public final static int VE_SQFT_VERSION                   =11;     /* Survey 스펙버전                           */
	public final static int VE_SQFT_TITLE                     =12;     /* Survey 제목                               */
	public final static int VE_SQFT_SURVEYID                  =13;     /* Survey ID                               */
	public final static int VE_SQFT_RECVADDR                  =14;     /* 응답서버 URL                            */
	public final static int VE_SQFT_DEADLINE                  =15;     /* 응답기간                                */
	public final static int VE_SQFT_RESULTURL                 =16;     /* 응답결과를 볼 URL                       */
	public final static int VE_SQFT_SURVEYDATA                =203;    /* QTML 문서이진데이터 및 정답데이터         */


	/*= Survey Answer Field ================================================================*/                              /* type=32                                    */
	public final static int VE_SAFT_VERSION                   =11;     /* Survey Answer 스펙버전                     */
	public final static int VE_SAFT_SURVEYID                  =12;     /* 답안을 제출한 SURVEYID                     */
	public final static int VE_SAFT_MACADDR                   =13;     /* 단말 MAC address                         */
	public final static int VE_SAFT_ANSWERDATA                =203;    /* answer data                              */

	/**************************************************************************************
	 * Text V2 Document Field (text type=23)		      *
	 **************************************************************************************/
	public final static int VE_TXV2FT_TITLE           =201;    /* 도큐멘트 제목                              */
	public final static int VE_TXV2FT_FILENAME        =202;    /* 도큐멘트 파일명                            */
	/**
	 * TEXT V2 mixes the two ranges. Title and filename are block fields (201, 202), while the page
	 * counters stay short (13, 14).
	 */
	public final static int VE_TXV2FT_TOTPAGE         =13;     /* 전체 페이지                                */
	public final static int VE_TXV2FT_CURPAGE         =14;     /* 현재 페이지                                */
	public final static int VE_TXV2FT_TEXTDATA        =203;    /* 텍스트 데이터                              */
	
	public final static int VE_WBFT_VERSION                   =11;   // 필드 버전
	public final static int VE_WBFT_TOTPAGE                   =12;   // 전체페이지수
	public final static int VE_WBFT_CURPAGE                   =13;   // 현재페이지수
	public final static int VE_WBFT_STYLENO                   =14;   // 스타일번호
	public final static int VE_WBFT_FILENAME                  =201; // 문서파일명
	public final static int VE_WBFT_TITLE                     =202; // 문서 타이틀
	public final static int VE_WBFT_DATA                      =203; // 문서 데이터

	/**
	 * 104 and 105 come right after the VE_CFT_ numbers 100 to 103, so no VE_CFT_ value should be
	 * added there.
	 */
	public final static int VE_MDFT_VOLNUMBER                 = 104; // 객담번호 (UNIVERS CODE)
	public final static int VE_MDFT_VOLCOUNT                  = 105; // 전체 객담개수  (UNIVERS CODE)
}
