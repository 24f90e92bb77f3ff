/*
 * Stand-in for Integration Server's ODataKeys: the pipeline keys of the OData services.
 */
package com.softwareag.is.odata.elements;

public final class ODataKeys {

    public enum EXTERNAL_SOURCE {
        PACKAGE("packageName"), EXTERNALELEMENTS("externalElements"), INTERFACE("interfaceName"), GENERATEDSERVICES("generatedServices");

        private final String key;

        EXTERNAL_SOURCE(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

    public enum ODATA {
        VERSION("version");

        private final String key;

        ODATA(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return key;
        }
    }
}
