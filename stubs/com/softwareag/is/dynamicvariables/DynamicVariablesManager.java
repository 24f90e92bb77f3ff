/*
 * Stand-in for Integration Server's configuration variables manager: keeps the asset processors the packages declare
 * (manifest key "dynamic_variables_processors") and, before a package's nodes load, hands each processor the lines of
 * <serverDir>/application.properties keyed "<processor type>.<package>.<asset>.<property>", type prefix removed.
 */
package com.softwareag.is.dynamicvariables;

import com.softwareag.is.dynamicvariables.processors.IDataXMLCoderDynamicVariablesProcessor;
import com.wm.app.b2b.server.Server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class DynamicVariablesManager {

    private static final List<IDataXMLCoderDynamicVariablesProcessor> processors = new CopyOnWriteArrayList<>();

    /** Adds a processor, unless one of its class is already kept. */
    public static void register(IDataXMLCoderDynamicVariablesProcessor processor) {
        if (processors.stream().noneMatch(p -> p.getClass() == processor.getClass())) {
            processors.add(processor);
        }
    }

    /** Applies the variables of the package's assets to their node files. */
    public static void apply(String pkg) {
        File template = new File(Server.getServerDir(), "application.properties");
        if (processors.isEmpty() || !template.isFile()) {
            return;
        }
        Properties all = new Properties();
        try (InputStream in = new FileInputStream(template)) {
            all.load(in);
        } catch (IOException e) {
            DynamicVariablesLogger.logError(9999, "Cannot read " + template + ": " + e);
            return;
        }
        for (IDataXMLCoderDynamicVariablesProcessor processor : processors) {
            String type = processor.getType() + ".";
            Properties mine = new Properties();
            for (String key : all.stringPropertyNames()) {
                if (key.startsWith(type + pkg + ".")) {
                    mine.setProperty(key.substring(type.length()), all.getProperty(key));
                }
            }
            if (!mine.isEmpty()) {
                processor.process(mine);
            }
        }
    }
}
