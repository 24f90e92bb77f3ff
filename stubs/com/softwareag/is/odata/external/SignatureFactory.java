/*
 * Stand-in for Integration Server's SignatureFactory: makes the signature generator of an entity type.
 */
package com.softwareag.is.odata.external;

import com.softwareag.is.odata.elements.WmEntityType;

public class SignatureFactory {

    private static final SignatureFactory INSTANCE = new SignatureFactory();

    public static SignatureFactory getInstance() {
        return INSTANCE;
    }

    /** recordName names the entity document in the signatures; null uses the entity type's name. */
    public SignatureGenerator createSignatureGenerator(WmEntityType entity, String recordName) {
        return new SignatureGenerator(entity, recordName == null ? entity.getName() : recordName);
    }
}
