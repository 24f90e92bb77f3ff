/*
 * Stand-in for Integration Server's Server: the server directory (-Dwatt.server.dir, default ./server), its
 * Resources, and the server's run state. There is no cloud (iLive) mode here.
 * Its main (`Server [serverDir]`) is the start: it loads the packages WmART and WmFileAdapter (their manifests shipped
 * on the class path as <Package>/manifest.v3), then runs the commands read from standard input, one a line, printing
 * each result as one line: `<service> [JSON input]`, `GET|POST|PUT|PATCH|DELETE <url> [JSON body]`, `health`,
 * `sleep <ms>`, `quit` (also at end of input: unloads the packages, exits). The lines between `flow` and `end` are
 * the steps of one service, run in one invocation as a flow service runs its steps.
 */
package com.wm.app.b2b.server;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.AdminAPIRouter;
import com.softwareag.is.health.SagHealthIndicatorManager;
import com.softwareag.util.IDataMap;
import com.wm.app.b2b.server.scheduler.ScheduleManager;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSName;
import com.wm.util.coder.IDataJSONCoder;
import org.springframework.boot.actuate.health.Health;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Server {

    private static final String[] PACKAGES = {"WmART", "WmFileAdapter"};
    private static final Set<String> HTTP_METHODS = Set.of("GET", "POST", "PUT", "PATCH", "DELETE");
    private static final IDataJSONCoder JSON = new IDataJSONCoder();

    private static volatile File serverDir;
    private static volatile boolean running;
    private static volatile boolean shuttingDown;

    public static File getServerDir() {
        File dir = serverDir;
        return dir != null ? dir : new File(System.getProperty("watt.server.dir", "server"));
    }

    public static void setServerDir(File dir) {
        serverDir = dir;
    }

    public static Resources getResources() {
        return new Resources(getServerDir());
    }

    /** True once the server has started (packages loaded) and until it shuts down. */
    public static boolean isRunning() {
        return running && !shuttingDown;
    }

    public static boolean isShuttingDown() {
        return shuttingDown;
    }

    public static boolean inILive() {
        return false;
    }

    private static final List<String> loaded = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "server"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean prompt = System.console() != null;
        for (String line; ; ) {
            if (prompt) {
                System.out.print("> ");
                System.out.flush();
            }
            if ((line = in.readLine()) == null || (line = line.trim()).equals("quit")) break;
            if (line.isEmpty() || line.startsWith("#")) continue;
            List<String> results;
            if (line.equals("flow")) {
                List<String> steps = new ArrayList<>();
                while ((line = in.readLine()) != null && !(line = line.trim()).equals("end")) {
                    if (!line.isEmpty() && !line.startsWith("#")) steps.add(line);
                }
                results = flow(steps);
            } else {
                results = Collections.singletonList(run(line));
            }
            for (String result : results) {
                if (result != null) {
                    synchronized (System.out) {
                        System.out.println(result);
                    }
                }
            }
        }
        stop();
        System.out.flush();
        System.exit(0);
    }

    /** Loads the packages from the server dir on this thread, the server's console, whose commands run as Administrator. */
    public static void start(File serverDir) throws ClassNotFoundException {
        setServerDir(serverDir);
        shuttingDown = false;
        // the host's own services: pub.scheduler:*, wm.server.ui/osgi, pub.event.nerv, pub.jms
        Class.forName(ScheduleManager.class.getName());
        Class.forName(HostServices.class.getName());
        // this thread is the server's console: its commands run as Administrator
        InvokeState.setCurrentUser(UserManager.getUser(UserManager.ADMINISTRATOR));
        InvokeState.setCurrentSession(new Session("console"));
        for (String name : PACKAGES) {
            try (InputStream shipped = Server.class.getClassLoader().getResourceAsStream(name + "/manifest.v3")) {
                if (shipped == null) {
                    System.err.println("[Server] package " + name + " not shipped (no " + name + "/manifest.v3 on the class path)");
                    continue;
                }
                File dir = new File(getResources().getPackageDir(name));
                getResources().getPackageConfigDir(name).mkdirs(); // a package dir holds a config dir (IS makes both)
                Files.copy(shipped, new File(dir, "manifest.v3").toPath(), StandardCopyOption.REPLACE_EXISTING);
                PackageManager.loadPackage(name);
                loaded.add(name);
            } catch (Exception e) {
                System.err.println("[Server] package " + name + " failed to load:");
                e.printStackTrace();
            }
        }
        running = true;
    }

    /** Runs the packages' shutdown services and unloads them, last loaded first. */
    public static void stop() {
        shuttingDown = true;
        for (int i = loaded.size() - 1; i >= 0; i--) {
            try {
                PackageManager.unloadPackage(loaded.get(i));
            } catch (Exception e) {
                System.err.println("[Server] package " + loaded.get(i) + " failed to unload:");
                e.printStackTrace();
            }
        }
        loaded.clear();
        running = false;
    }

    /** Runs the command lines as the steps of one flow service, in one invocation; each step's result, as run gives it. */
    public static List<String> flow(List<String> steps) {
        InvokeState state = InvokeState.getCurrentState();
        boolean outermost = state == null;
        if (outermost) InvokeState.setCurrentState(state = new InvokeState());
        List<String> results = new ArrayList<>();
        state.getCallStack().push(new FlowSvcImpl(null, NSName.create("console:flow")));
        try {
            for (String step : steps) results.add(run(step));
        } finally {
            state.pop();
            if (outermost) InvokeState.setCurrentState(null);
        }
        return results;
    }

    /** Runs one command line; its result as one line of JSON, "ERROR: ..." or null (sleep). */
    public static String run(String line) {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        try {
            if (words[0].equals("sleep")) {
                Thread.sleep(Long.parseLong(rest));
                return null;
            }
            if (words[0].equals("health")) {
                IData out = IDataFactory.create();
                for (Map.Entry<String, Health> e : SagHealthIndicatorManager.current().checkAll().entrySet()) {
                    IData h = IDataFactory.create();
                    ValuesEmulator.put(h, "status", e.getValue().getStatus().getCode());
                    ValuesEmulator.put(h, "details", e.getValue().getDetails());
                    ValuesEmulator.put(out, e.getKey(), h);
                }
                return JSON.encodeToString(out);
            }
            if (HTTP_METHODS.contains(words[0])) {
                String[] urlBody = rest.split("\\s+", 2);
                IDataMap body = urlBody.length > 1 ? new IDataMap(JSON.decodeFromString(urlBody[1])) : null;
                try {
                    IDataMap out = AdminAPIRouter.current().route(words[0], urlBody[0], body);
                    return JSON.encodeToString(out == null ? IDataFactory.create() : out.getIData());
                } catch (AdminAPIException e) {
                    e.printStackTrace();
                    return "ERROR " + e.getStatus() + ": " + messages(e);
                }
            }
            IData input = rest.isEmpty() ? IDataFactory.create() : JSON.decodeFromString(rest);
            return JSON.encodeToString(Service.doInvoke(NSName.create(words[0]), input));
        } catch (Throwable e) {
            e.printStackTrace();
            return "ERROR: " + messages(e);
        }
    }

    /** The messages of the error and its causes, on one line. */
    private static String messages(Throwable e) {
        StringBuilder sb = new StringBuilder();
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            String m = t.getMessage() != null ? t.getMessage() : t.getClass().getName();
            if (sb.indexOf(m) < 0) sb.append(sb.length() > 0 ? " <- " : "").append(m);
        }
        return sb.toString().replaceAll("\\s*[\\r\\n]+\\s*", " ");
    }
}
