package com.brivovik.common.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 암호화, 복호화를 수행하는 클래스
 */
public class Crypto {

	/**
	 * 클래스 이름을 저장하는 변수
	 */
	private static final String TAG = Crypto.class.getName();
	
	/**
	 * 내부 암호화 수행 시에 사용될 키 값
	 */
	static private String mKeyString = "CRYPTO_KEY_PLACEHOLDER";
	
	/**
	 * 외부에서 mKeyString 변수의 값을 변경해주기 위해 사용되는 Setter 메소드
	 * @param keyValue
	 */
	static public void setKeyValue(String keyValue) {
		if( keyValue != null ) {
			mKeyString = keyValue;
		}
	}
	
	
	/**
	 * DES 암호화를 위해 키 값을 생성 
	 * @param keyValue
	 * @return Key
	 */
	static private Key getFixedDESKey(String keyValue)
    {
        Key key = null;
        try
        {
        	// DESKeySpec uses the first 8 bytes and throws if there are fewer. The exception is
        	// logged and null returned, which callers turn into failure.
        	DESKeySpec desKeySpec = new DESKeySpec(keyValue.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            key = keyFactory.generateSecret(desKeySpec);
        }
        catch(Exception ex)
        {
        	Log.e(TAG, "" + ex.getMessage());            
        }
        
        return key;
    }
	
	/**
	 * Triple DES 암호화를 위해 키 값을 생성
	 * @param keyValue
	 * @return Key
	 */
	static private Key getFixedDESedeKey(String keyValue)
    {
        Key key = null;
        try
        {
        	// DESedeKeySpec needs at least 24 bytes; on failure null is returned the same way.
        	DESedeKeySpec desKeySpec = new DESedeKeySpec(keyValue.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            key = keyFactory.generateSecret(desKeySpec);
        }
        catch(Exception ex)
        {
        	Log.e(TAG, "" + ex.getMessage());
        }
        
        return key;
    }
	
	/**
	 * 파일을 암호화 또는 복호화 
	 * @param inFile
	 * @param outFile
	 * @param bEncrypt
	 * @return boolean
	 */
	static public boolean cryptFileWithFixedKey(String inFile, String outFile, boolean bEncrypt) {
		boolean bRtn = true;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		CipherOutputStream cos = null;
		
		File file = new File(inFile);
		// A missing input returns false without touching outFile.
		if( file.exists() == false ) {
			bRtn = false;
		} else {
			try {
				Key key = null;
				String tranform = "DES/ECB/PKCS5Padding";
				// Length is counted in chars, but the key spec uses getBytes() in the default
				// charset. Exactly 24 chars selects DESede; any other length selects DES.
				if( mKeyString.length() == 24 ) {
					key = getFixedDESedeKey(mKeyString);
					tranform = "DESede/ECB/PKCS5Padding";
				}
				else {
					key = getFixedDESKey(mKeyString);
				}
				
				if( key == null ) {
					throw new Exception("암호화 키 생성 실패");
				}
				
				int nMode = Cipher.ENCRYPT_MODE;
				if(bEncrypt == false) {
					nMode = Cipher.DECRYPT_MODE;
				}
			    Cipher cipher = Cipher.getInstance(tranform);
			    cipher.init(nMode, key);

			    fis = new FileInputStream(inFile);
			    // outFile is created here, so a later failure can leave it empty or partial while
			    // false is returned.
			    fos = new FileOutputStream(outFile);
			    cos = new CipherOutputStream(fos, cipher);
			    
			    byte[] buffer = new byte[mBuffSize];
			    int length = 0;
			    while ((length = fis.read(buffer)) != -1) {
			    	cos.write(buffer, 0, length);
			    }
			}
			catch(Exception ex) {
				bRtn = false;
				Log.e(TAG, "" + ex.getMessage());
			}
			finally {
				try {
					// cos closes first because closing it writes the final padded block through to
					// fos. Closing fos earlier would lose the tail.
					if( cos != null ) cos.close();
					if( fos != null ) fos.close();
					if( fis != null ) fis.close();
				}
				catch(IOException ex) {}
			}
		}
		
		return bRtn;
	}
	
	/**
	 * 문자열을 암호화 또는 복호화
	 * @param src
	 * @param charset
	 * @param bEncrypt
	 * @return String
	 */
	static public String cryptStringWithFixedKey(String src, String charset, boolean bEncrypt) {
		String strRtn = null;
		
		// Null or empty input returns null before any key work.
		if( src == null || src.length() == 0 ) {
			return strRtn;
		}
		
		try {
			Key key = null;
			String tranform = "DES/ECB/PKCS5Padding";
			if( mKeyString.length() == 24 ) {
				key = getFixedDESedeKey(mKeyString);
				tranform = "DESede/ECB/PKCS5Padding";
			}
			else {
				key = getFixedDESKey(mKeyString);
			}
			
			if( key == null ) {
				throw new Exception("암호화 키 생성 실패");
			}
			
		    // A null charset falls back to "UTF8", the Java alias for UTF-8.
		    String charSet = (charset == null ? "UTF8" : charset);
		    int nMode = Cipher.ENCRYPT_MODE;
		    if( bEncrypt == false ) { nMode = Cipher.DECRYPT_MODE; }
		    
		    Cipher cipher = Cipher.getInstance(tranform);		
		    cipher.init(nMode, key);
		    
		    byte byteFinal[] = null;
		    if( bEncrypt ) {
		    	byte byteArray[] = src.getBytes(charSet);
		    	byteFinal = cipher.doFinal(byteArray);
		    	
		    	// PKCS5 pads to whole 8-byte blocks, then each byte becomes two hex chars. 5 input
		    	// bytes give 8 bytes and 16 chars; 8 input bytes give 16 bytes and 32 chars.
		    	strRtn = byteArrayToHexString(byteFinal);
		    }
		    else {
		    	// Decryption expects hex as written by byteArrayToHexString. Malformed hex or
		    	// ciphertext ends in the catch and returns null.
		    	byteFinal = cipher.doFinal(hexToByteArray(src));
		    	strRtn = new String(byteFinal, charSet);
		    }
		    
		} catch(Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
			strRtn = null;
		}
		
		return strRtn;
	}
	
	/**
	 * 기본 제공 방식으로 DES 암호화를 위한 키 생성
	 * @return Key
	 */
	static private Key makekey() {
		return makekey(defaultKeyFile);
	}
	
	/**
	 * DES 암호화를 위한 임의의 키를 생성하고 지정한 이름의 물리적인 파일로 저장
	 * @param keyFile
	 * @return Key
	 */
	static private Key makekey(String keyFile) {
		Key key = null;
		try {
			File tempfile = new File(".", keyFile);
			KeyGenerator kg = KeyGenerator.getInstance("DES");
			kg.init(new SecureRandom());
			key = kg.generateKey();

			// The key is stored with Java serialization and read back by getKey; both resolve the
			// name against the working directory.
			ObjectOutputStream kos = new ObjectOutputStream(new FileOutputStream(tempfile));
			kos.writeObject(key);
			kos.close();
		} catch (NoSuchAlgorithmException ex) {
			Log.e(TAG, "" + ex.getMessage());
		} catch (Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
			key = null;
		}
		
		return key;
	}

	/**
	 * 디폴트 방식으로 DES 암호화를 위한 키 값을 받음 
	 * @return Key
	 */
	static private Key getKey() {
		return getKey(defaultKeyFile, false);
	}
	
	/**
	 * 특정 물리적 파일을 load 하여 DES 암호화를 위한 키를 받음
	 * 파일이 없으면 자동 생성도 가능 
	 * @param keyFile
	 * @param bCreate
	 * @return Key
	 */
	static private Key getKey(String keyFile, boolean bCreate) {
		Key key = null;
		try {
			File file = new File(keyFile);
			if (file.exists()) {
				// A file that doesn't hold a serialized Key throws in readObject or the cast; the
				// exception is logged and null returned.
				ObjectInputStream kis = new ObjectInputStream(new FileInputStream(keyFile));
				key = (Key) kis.readObject();
				kis.close();
			}
			else if( bCreate ) {
				key = makekey(keyFile);
			}
		} catch (Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
		}
		return key;
	}

	static private final String defaultKeyFile = "defaultkey.key";
	static private final int mBuffSize = 8192;
	
	/**
	 * 디폴트 방식으로 DES 암호화를 위한 키 값을 생성하고 파일에 대한 암호화 또는 복호화 
	 * @param inFile
	 * @param outFile
	 * @param bEncrypt
	 * @return boolean
	 */
	static public boolean cryptFile(String inFile, String outFile, boolean bEncrypt) {
		boolean bRtn = true;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		CipherOutputStream cos = null;
		
		File file = new File(inFile);
		if( file.exists() == false ) {
			bRtn = false;
		} else {
			try {
				Key key = null;
				// Encryption creates the key file if it is missing. Decryption never does, so it
				// fails without the file.
				if( bEncrypt ) {
					key = getKey(defaultKeyFile, true);
				}
				else {
					key = getKey();
				}
				
				if( key == null ) {
					throw new Exception("암호화 키 생성 실패");
				}
				
				int nMode = Cipher.ENCRYPT_MODE;
				if(bEncrypt == false) {
					nMode = Cipher.DECRYPT_MODE;
				}
			    Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			    cipher.init(nMode, key);

			    fis = new FileInputStream(inFile);
			    fos = new FileOutputStream(outFile);
			    cos = new CipherOutputStream(fos, cipher);
			    
			    byte[] buffer = new byte[mBuffSize];
			    int length = 0;
			    while ((length = fis.read(buffer)) != -1) {
			    	cos.write(buffer, 0, length);
			    }
			}
			catch(Exception ex) {
				// Unlike cryptFileWithFixedKey, failures here are not logged.
				bRtn = false;
			}
			finally {
				try {
					if( cos != null ) cos.close();
					if( fos != null ) fos.close();
					if( fis != null ) fis.close();
				}
				catch(IOException ex) {}
			}
		}
		
		return bRtn;
	}
	
	/**
	 * 디폴트 방식으로 DES 암호화를 위한 키 값을 생성하고 문자열에 대한 암호화 또는 복호화 
	 * @param src
	 * @param charset
	 * @param bEncrypt
	 * @return String
	 */
	static public String cryptString(String src, String charset, boolean bEncrypt) {
		String strRtn = null;
		
	    if( src == null || src.length() == 0 ) {
			return strRtn;
		}
	    
	    int nMode = Cipher.ENCRYPT_MODE;
	    if( bEncrypt == false ) {
	    	nMode = Cipher.DECRYPT_MODE;
	    }
	    
		try {
			Key key = null;
			if( bEncrypt ) {
				key = getKey(defaultKeyFile, true);
			}
			else {
				key = getKey();
			}
				
			if( key == null ) {
				throw new Exception("암호화 키 생성 실패");
			}
			
		    String charSet = ( charset == null ? "UTF8" : charset );
		    Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");		
		    cipher.init(nMode, key);
		    
		    byte byteFinal[] = null;
		    if( bEncrypt ) {
		    	byte byteArray[] = src.getBytes(charSet);
		    	byteFinal = cipher.doFinal(byteArray);
		    	
		    	strRtn = byteArrayToHexString(byteFinal);
		    }
		    else {
		    	byteFinal = cipher.doFinal(hexToByteArray(src));
		    	strRtn = new String(byteFinal, charSet);
		    }
		    
		} catch(Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
			strRtn = null;
		}
		
		return strRtn;
	}
	
	/**
	 * 바이트 배열을 16진수 포맷의 문자열로 변환 
	 * @param byteArray
	 * @return String
	 */
	static public String byteArrayToHexString(byte[] byteArray) {
		// An empty array returns null, not an empty string.
		if( byteArray == null || byteArray.length == 0 ) {
			return null;
		}
		
		StringBuffer sb = new StringBuffer(byteArray.length * 2);
		for(int i=0; i<byteArray.length; i++) {
			// Prefixing "0" and keeping the last two chars pads to two digits: 0x0A gives "0a",
			// and 0xFF gives "ff".
			String str = "0" + Integer.toHexString(byteArray[i] & 0xFF);
			sb.append(str.substring(str.length() - 2));
		}
		
		return sb.toString();
	}
	
	/**
	 * 16진수 포멧의 문자열을 바이트 배열로 변환 
	 * @param hexString
	 * @return byte[]
	 */
	static public byte[] hexToByteArray(String hexString) {
		byte[] byteArray = null;
		if( hexString == null || hexString.length() == 0 ) {
			return byteArray;
		}
		
		// An odd trailing char is dropped: "abc" gives one byte, 0xab. Non-hex digits throw
		// NumberFormatException.
		byteArray = new byte[hexString.length() / 2];
		for(int i=0; i<byteArray.length; i++) {
			// parseInt yields 0..255 and the cast wraps, so "ff" becomes -1.
			byteArray[i] = (byte)Integer.parseInt(hexString.substring(2 * i, 2 * (i + 1)), 16);
		}
		
		return byteArray;
	}
}
