package com.wm.pkg.art.util;

import com.wm.app.b2b.server.OutboundPasswordManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.isproxy.Server;
import com.wm.util.Base64;
import com.wm.util.security.WmSecureString;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public final class	StringUtil {
	private static final int ITERATIONS = 1000;
	
	/**
	 * No instantiation allowed.
	 */
	private	StringUtil()	{ super();	}

	// portion of passphrase
	private static char[] ptemp = {'p','l','a','c','e',
 					'h','o','l','d',
					'e','r'};	

	private static String enc = "UTF8";
	private static Provider
		sPrvdrEntrust = null,
		sPrvdrIAIK = null;
	static {
		sPrvdrEntrust = Security.getProvider("Entrust");
		sPrvdrIAIK = Security.getProvider("IAIK");
	}

    public static final String PASSMAN_HANDLE_PREFIX = "wm.is.art.";
    
    /**
     * Make and return an OutboundPasswordManager handle.
     * 
     * @param pkgname package to store password in
     * @param inHandle handle name to use in retrieving password
     * @param inPassword password in clear text.
     * @return String that points to entry created in passwordman.
     * @throws com.wm.pkg.art.error.DetailedException (err. 1004) -
     * 			if handle or password is null, (err. 1020) - if storing fails
     */
    public static String putInPassman(String pkgname, String inHandle, String inPassword)
	throws DetailedException
    {
		if (inHandle == null || inPassword == null)
		    throw new DetailedException(114, 1004, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);

		try {
		        if(Server.inILive()) {	 
		    	    OutboundPasswordManager.storePassword(pkgname,
									  PASSMAN_HANDLE_PREFIX + inHandle,
									  new WmSecureString(inPassword));
			}
			else
			    OutboundPasswordManager.storePassword(PASSMAN_HANDLE_PREFIX + inHandle,
								  new WmSecureString(inPassword));
		} catch(Exception t) {
		    throw new DetailedException(114, 1020, new String[] {inHandle}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);	
		}
		return(inHandle);
    }


    /**
     * 
     * @param pkgname package to get password from
     * @param inHandle handle name in use
     * @return null on not found, password on success.
     * @throws com.wm.pkg.art.error.DetailedException - passman get failed.
     */
    public static String	getFromPassman(String pkgname, String inHandle) throws DetailedException {
    	if (inHandle == null) {
        	throw new DetailedException(114, 1004, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
    	}
		try {
		    WmSecureString passwordString = null;
        	if(Server.inILive())
        	    passwordString = OutboundPasswordManager.retrievePassword(pkgname, PASSMAN_HANDLE_PREFIX + inHandle);
        	else
        	    passwordString = OutboundPasswordManager.retrievePassword(PASSMAN_HANDLE_PREFIX + inHandle);
        	
			if (passwordString == null)
			    return null;
			else
			    return passwordString.toString();
		} catch(Exception t) {
		    throw new DetailedException(114, 1020, new String[] {inHandle}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);	
		}
    }

    /**
     * 
     * @param inHandle handle name in use
     * @return null on not found, password on success.
     * @throws com.wm.pkg.art.error.DetailedException
     *   (err. 1020) - if retrieving fails
     */

    public static String	getFromPassman(String inHandle) throws DetailedException
    {
		if (inHandle == null)
	    	throw new DetailedException(114, 1004, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);

		try {
		    WmSecureString passwordString = null;
        	passwordString = OutboundPasswordManager.retrievePassword(PASSMAN_HANDLE_PREFIX + inHandle);
        	
			if (passwordString == null)
			    return null;
			else
			    return passwordString.toString();
		} catch(Exception t) {
		    throw new DetailedException(114, 1020, new String[] {inHandle}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);	
		}
    }

    /**
     * 
     * @param pkgname package to remove password from
     * @param inHandle handle name in use
     * @return true if successful
     * @throws com.wm.pkg.art.error.DetailedException
     *   (err. 1020) - if removing fails
     */
    public static boolean removeFromPassman(String pkgname, String inHandle) throws
	DetailedException
    {
	if (inHandle == null) {
	    throw new DetailedException(114, 1004, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
	}

	try {
		if(Server.inILive())
		    return OutboundPasswordManager.removePassword(pkgname, PASSMAN_HANDLE_PREFIX + inHandle);
		else
		    return OutboundPasswordManager.removePassword(PASSMAN_HANDLE_PREFIX + inHandle);			
	} catch (Exception t) {
	    throw new DetailedException(114, 1020, new String[] {inHandle}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);	
	}
    }
    
    /**
     * Decrypt a string that was encrypted.
     * @param	text	Encrypted string
     * @return	plaintext string
     * @throws com.wm.pkg.art.error.DetailedException
     *   (err. 1006) - if the text is null or cannot be decrypted
     */
    public static String decString(String text) throws
	DetailedException {
	
	if (text == null) {
	    throw new DetailedException(114, 1006, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
	}

	try {
	    return StringUtil.decString(text, ptemp);
	} catch (Exception t) {
	    throw new DetailedException(114, 1006, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);	
	}
    }

    /**
     * Encrypt a string for hiding of the text.
     * @param	plainText	Plaintext to encrypt.
     * @return	encrypted string
     * @throws com.wm.pkg.art.error.DetailedException
     *   (err. 1004) - if the text is null, (err. 1005) - if encryption fails
     */
    public static String encString(String plainText ) throws DetailedException
    {
    	if (plainText == null) {
    		throw new DetailedException(114, 1004, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
    	}
    	try {
    		return encString(plainText, ptemp);
    	} catch (Exception t) {
    		throw new DetailedException(114, 1005, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);
    	}
    }
	
    // Private method that does the protected encryption.
    private static String encString(String plaintext, char[] temp) throws IOException, GeneralSecurityException
    {
	byte[] bStr = new byte[8];
	Random rd = new SecureRandom();
	rd.nextBytes (bStr);
											
	PBEKeySpec kSpec = new PBEKeySpec(temp);
	SecretKeyFactory kFac = SecretKeyFactory.getInstance("PBE", sPrvdrIAIK);
	SecretKey k = kFac.generateSecret(kSpec);
    PBEParameterSpec pSpec = new PBEParameterSpec(bStr, ITERATIONS);
    Cipher cp = Cipher.getInstance ("PbeWithMD5AndDES_CBC", sPrvdrEntrust);
        
    cp.init(Cipher.ENCRYPT_MODE, k, pSpec);
    byte[] ctext = cp.doFinal(plaintext.getBytes(enc));
	
    // Base64 salt (12 characters) followed by the Base64 ciphertext
    return new String(Base64.encode (bStr), enc) + new String(Base64.encode (ctext), enc); 
    }
											
    /**
     * Decrypt a string that was encrypted.
     * @param	text	Encrypted string.
     * @return	plaintext string
     */
    private static String decString(String text, char[] temp) throws IOException, GeneralSecurityException
    {
	if (text.trim().length() == 0)
	    return text;
    
	String sStr = text.substring(0, 12);
	String cStr = text.substring(12, text.length());

	byte[] sArray = Base64.decode(sStr.getBytes(enc));
	byte[] cArray = Base64.decode(cStr.getBytes(enc));

	PBEKeySpec kSpec = new PBEKeySpec(temp);
	SecretKeyFactory kFac = SecretKeyFactory.getInstance("PBE", sPrvdrIAIK);
	SecretKey k = kFac.generateSecret(kSpec);
    PBEParameterSpec pSpec = new PBEParameterSpec(sArray, ITERATIONS);
    Cipher cp = Cipher.getInstance ("PbeWithMD5AndDES_CBC", sPrvdrEntrust);
    cp.init(Cipher.DECRYPT_MODE, k, pSpec);
    
    byte[] ptArray = cp.doFinal(cArray);
    return new String(ptArray, enc);
  }
}
