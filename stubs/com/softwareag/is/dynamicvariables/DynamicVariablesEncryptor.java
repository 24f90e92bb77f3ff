/*
 * Stand-in for Integration Server's DynamicVariablesEncryptor: reversible encoding ({base64} prefix) of passwords put
 * into dynamic variables templates, and storing them back into the outbound password store.
 */
package com.softwareag.is.dynamicvariables;

import com.wm.app.b2b.server.OutboundPasswordManager;
import com.wm.util.security.WmSecureString;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class DynamicVariablesEncryptor {

    private static final String PREFIX = "{base64}";
    private static final DynamicVariablesEncryptor INSTANCE = new DynamicVariablesEncryptor();

    public static DynamicVariablesEncryptor instance() {
        return INSTANCE;
    }

    public String encryptData(String data) {
        return PREFIX + Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
    }

    /** Stores the password under the alias: an encoded value is decoded, a plain one stored as given. */
    public void updatePasswordInPassMan(String alias, String value) throws Exception {
        String password = value.startsWith(PREFIX)
                ? new String(Base64.getDecoder().decode(value.substring(PREFIX.length())), StandardCharsets.UTF_8)
                : value;
        OutboundPasswordManager.storePassword(alias, new WmSecureString(password));
    }
}
