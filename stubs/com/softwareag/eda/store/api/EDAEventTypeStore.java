/*
 * Stand-in for Integration Server's EDAEventTypeStore: event types are schema files under <server dir>/EventTypeStore,
 * at <namespace without its scheme>/<localName>.xsd.
 */
package com.softwareag.eda.store.api;

import com.wm.app.b2b.server.Server;

import java.io.File;

public class EDAEventTypeStore {

    public boolean artifactExists(EDAArtifactID id) {
        String ns = id.getNamespace().replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
        File dir = new File(Server.getServerDir(), "EventTypeStore");
        for (String part : ns.split("/")) {
            if (!part.isEmpty()) {
                dir = new File(dir, part);
            }
        }
        return new File(dir, id.getLocalName() + ".xsd").isFile();
    }
}
