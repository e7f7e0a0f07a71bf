package com.belvalin.launcher;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.TempDirectory;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric as a device would: the Application and the launcher activity from
 * the manifest, a running main looper, activities started and finished as the app asks. Prints the
 * screen and reads commands from standard input: tap, type, back, open, wait, screen, png, and the device's
 * parts: js, notifications, tap-notification, push, network, hold, drag (see README). Pages finish loading,
 * started services run, other apps take what the app sends them, launch modes apply.
 * Run by start.sh (not a test: surefire's name patterns skip it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {Launcher.LoadingWebView.class, Launcher.RunningServices.class})
public class Launcher {
    private static final String EOF = "\u0000eof";
    private static Launcher device;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final List<ServiceController<? extends Service>> stopped = new ArrayList<>();

    /**
     * The system's list of running services: a service that the app stops leaves it at once, as on a phone
     * (its onDestroy comes later, on the main looper).
     */
    @Implements(ActivityManager.class)
    public static class RunningServices extends ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            if (device != null) device.followStoppedServices();
            return super.getRunningServices(maxNum);
        }
    }
    private Application app;

    /**
     * The device's WebView: each page that the app loads (loadUrl, loadData, loadDataWithBaseURL) finishes
     * loading, as on a phone: the client's onPageStarted and onPageFinished and the chrome client's
     * onProgressChanged up to 100 run on the main looper. A "javascript:" url or evaluateJavascript runs in
     * the page: it is kept in scripts (the launcher prints them) and loads no page. A loaded page has a
     * content height, as a phone's layout engine gives it: the HTML's characters that the app hands over
     * (loadData, loadDataWithBaseURL) set in lines of 16px text across the view (8px a character, 24px a
     * line); the view measures to it when its height is not fixed (WRAP_CONTENT), as a phone's WebView does.
     * (A page loaded from a url has no HTML here: its content height stays 0.)
     */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        final List<String> scripts = new ArrayList<>();
        int scriptsPrinted;
        final Map<String, Object> interfaces = new LinkedHashMap<>();
        @RealObject WebView view;
        private int contentHeight;

        public LoadingWebView() {
            performSuccessfulPageLoadClientCallbacks();
        }

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            if (url != null && url.startsWith("javascript:")) scripts.add(url.substring("javascript:".length()));
            else {
                super.loadUrl(url, headers);
                laidOut(null);
            }
        }

        @Implementation
        @Override
        protected void loadData(String data, String mimeType, String encoding) {
            super.loadData(data, mimeType, encoding);
            laidOut(data);
        }

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            laidOut(data);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            scripts.add(script);
        }

        /** The page's height in CSS pixels, from its HTML. */
        private void laidOut(String html) {
            DisplayMetrics screen = view.getResources().getDisplayMetrics();
            float width = (view.getWidth() > 0 ? view.getWidth() : screen.widthPixels) / screen.density;
            contentHeight = html == null ? 0 : (int) Math.ceil(html.length() / Math.max(1f, width / 8)) * 24;
            view.requestLayout();
        }

        @Implementation
        protected int getContentHeight() {
            return contentHeight;
        }

        /** A phone's WebView takes the frame that its parent lays it out in (View.setFrame). */
        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return reflector(PlainView.class, view).setFrame(left, top, right, bottom);
        }

        @ForType(View.class)
        interface PlainView {
            @Direct
            boolean setFrame(int left, int top, int right, int bottom);

            void setMeasuredDimension(int width, int height);
        }

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            DisplayMetrics screen = view.getResources().getDisplayMetrics();
            int width = View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED ? screen.widthPixels : View.MeasureSpec.getSize(widthSpec);
            int height = View.resolveSizeAndState(Math.round(contentHeight * screen.density), heightSpec, 0);
            reflector(PlainView.class, view).setMeasuredDimension(width, height);
        }

        @Implementation
        @Override
        protected void addJavascriptInterface(Object object, String name) {
            super.addJavascriptInterface(object, name);
            interfaces.put(name, object);
        }

        @Implementation
        @Override
        protected void removeJavascriptInterface(String name) {
            super.removeJavascriptInterface(name);
            interfaces.remove(name);
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(f -> System.out.println("launcher failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static Path dataDir() {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belvalin-dataDir");
    }

    /**
     * The device's storage: the app's data folder is the given folder, at the same path at every start, as
     * a phone keeps the app's files and their paths (the app keeps absolute paths, as of its downloaded APK).
     */
    private static class DeviceStorage extends TempDirectory {
        private final Path data;

        DeviceStorage(Path data) {
            this.data = data;
        }

        @Override
        public Path createIfNotExists(String name) {
            if (!name.equals("com.belvalin-dataDir")) return super.createIfNotExists(name);
            try {
                return Files.createDirectories(data);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Before the app starts, sets its DeveloperConfig "url" setting in its data folder, as a
     * developer does on a device with a debug build, so that HostConfig points at the news server.
     */
    private static void presetServerUrl(String url) throws Exception {
        Path prefs = dataDir().resolve("shared_prefs");
        Files.createDirectories(prefs);
        Path file = prefs.resolve("DeveloperConfig.xml");
        String entry = "<string name=\"url\">" + url.replace("&", "&amp;").replace("<", "&lt;") + "</string>";
        String xml = Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                : "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n</map>\n";
        xml = xml.replaceAll("\\s*<string name=\"url\">[^<]*</string>", "").replace("</map>", "    " + entry + "\n</map>");
        Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The device's other apps: a messaging app (com.whatsapp) and com.twitter.android that take shared text
     * and images, and the package installer for APKs; installed before the launcher activity starts.
     */
    private void installOtherApps() throws Exception {
        ShadowPackageManager device = shadowOf(app.getPackageManager());
        String[][] apps = {
                {"com.whatsapp", "WhatsApp", "ShareActivity", Intent.ACTION_SEND, "text/plain", "image/*"},
                {"com.twitter.android", "Twitter", "ComposeActivity", Intent.ACTION_SEND, "text/plain", "image/*"},
                {"com.android.packageinstaller", "Package installer", "InstallStart", Intent.ACTION_VIEW,
                        "application/vnd.android.package-archive"},
        };
        for (String[] other : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = other[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = other[0];
            info.applicationInfo.nonLocalizedLabel = other[1];
            device.installPackage(info);
            ComponentName activity = new ComponentName(other[0], other[0] + "." + other[2]);
            device.addActivityIfNotPresent(activity).nonLocalizedLabel = other[1];
            IntentFilter filter = new IntentFilter(other[3]);
            if (other[3].equals(Intent.ACTION_VIEW)) filter.addAction(Intent.ACTION_INSTALL_PACKAGE);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            for (int i = 4; i < other.length; i++) filter.addDataType(other[i]);
            device.addIntentFilterForActivity(activity, filter);
        }
    }

    @Test
    public void run() throws Exception {
        String storage = System.getProperty("belvalin.data");
        if (storage != null) RuntimeEnvironment.setTempDirectory(new DeviceStorage(Paths.get(storage).toAbsolutePath()));
        String server = System.getProperty("belvalin.server");
        if (server != null) presetServerUrl(server);
        app = RuntimeEnvironment.getApplication();
        device = this;
        installOtherApps();
        System.out.println("app: " + app.getClass().getName());
        startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        pump(1000);
        printScreen();
        LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line.trim());
            } catch (Exception ignored) {
            }
            input.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = input.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                pump(0);
                continue;
            }
            if (line.equals(EOF)) {
                pump(200); // the app's last writes reach the storage
                break;
            }
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                command(line);
            } catch (Throwable t) {
                System.out.println("error: " + t);
            }
        }
    }

    private void command(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap":
                View view = find(arg, false);
                if (view == null) {
                    System.out.println("nothing shows \"" + arg + "\"");
                    return;
                }
                tap(view);
                break;
            case "type":
                String[] idText = arg.split("\\s+", 2);
                View field = find(idText[0], true);
                if (!(field instanceof TextView)) {
                    System.out.println("no text field " + idText[0]);
                    return;
                }
                ((TextView) field).setText(idText.length > 1 ? idText[1] : "");
                break;
            case "back":
                Dialog dialog = topDialog();
                if (dialog != null) dialog.onBackPressed();
                else if (top() != null) top().onBackPressed();
                break;
            case "open":
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arg));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case "hold":
                View held = find(arg, false);
                if (held == null) {
                    System.out.println("nothing shows \"" + arg + "\"");
                    return;
                }
                drag(held, null);
                break;
            case "drag":
                String[] words = arg.split("\\s+");
                View from = null, to = null;
                for (int i = 1; i < words.length && to == null; i++) {
                    from = onScreen(String.join(" ", Arrays.copyOfRange(words, 0, i)));
                    to = from == null ? null : onScreen(String.join(" ", Arrays.copyOfRange(words, i, words.length)));
                }
                if (to == null) {
                    System.out.println("nothing on the screen shows \"" + arg + "\" as two views");
                    return;
                }
                drag(from, to);
                break;
            case "swipe":
                String[] viewWay = arg.split("\\s+(?=\\S+$)");
                View swiped = viewWay.length < 2 ? null : find(viewWay[0], false);
                if (swiped == null) {
                    System.out.println("nothing shows \"" + arg + "\" as a view and a direction");
                    return;
                }
                swipe(swiped, viewWay[1]);
                break;
            case "js":
                String[] methodJson = arg.split("\\s+", 2);
                js(methodJson[0], methodJson.length > 1 ? methodJson[1] : "{}");
                break;
            case "notifications":
                notifications(null, false);
                return;
            case "tap-notification":
                notifications(arg, false);
                break;
            case "dismiss-notification":
                notifications(arg, true);
                break;
            case "push":
                push(arg);
                break;
            case "network":
                network(arg);
                break;
            case "wait":
                pump((long) (Double.parseDouble(arg) * 1000));
                return;
            case "screen":
                printScreen();
                return;
            case "png":
                png(arg);
                return;
            default:
                System.out.println("commands: tap <text or id>, type <id> <text>, back, hold <text or id>, "
                        + "drag <text or id> <text or id>, swipe <text or id> left|right|up|down, open <uri>, wait <s>, screen, png <file>, "
                        + "js <method> <json>, notifications, tap-notification <id or title> [action], dismiss-notification <id or title>, push <json>, "
                        + "network on|off");
                return;
        }
        pump(500);
        printScreen();
    }

    /** Runs the main looper for about the given real time, keeping the app's clock with it. */
    private void pump(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (Throwable t) {
                System.out.println("app error: " + t);
                t.printStackTrace(System.out);
            }
            followActivities();
            followServices();
            drawFrame();
            printScripts();
            if (millis > 0) Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** Prints what the app ran in the shown page's script since the last print, as "page runs: ...". */
    private void printScripts() {
        WebView webView = null;
        for (View root : windows()) if (webView == null) webView = first(root, WebView.class);
        if (webView == null) return;
        LoadingWebView page = Shadow.extract(webView);
        while (page.scriptsPrinted < page.scripts.size()) System.out.println("page runs: " + page.scripts.get(page.scriptsPrinted++));
    }

    private Bitmap frame;

    /** Draws the screen as the device does each frame, which also runs the views' scrolling. */
    private void drawFrame() {
        if (top() == null) return;
        View decor = top().getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) return;
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        try {
            decor.draw(new Canvas(frame));
        } catch (Throwable t) {
            System.out.println("app error while drawing: " + t);
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void followActivities() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) startActivity(next);
        Activity before = top();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                if (c.get() == before) c.pause();
                c.stop().destroy();
            }
        }
        for (int i = 0; i < stack.size(); i++) shadowOf(stack.get(i).get()).setIsTaskRoot(i == 0);
        if (top() != null && top() != before) stack.get(stack.size() - 1).restart().resume().visible();
        if (stack.isEmpty() && before != null) System.out.println("(no activity left: the app is closed)");
    }

    /**
     * Runs the services that the app starts (create, then onStartCommand for each start) and ends those
     * that it stops, as the system does; the running ones are listed by ActivityManager.getRunningServices.
     */
    @SuppressWarnings("unchecked")
    private void followServices() {
        boolean changed = false;
        for (ServiceController<? extends Service> c : stopped) c.destroy();
        stopped.clear();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            ComponentName name = next.getComponent();
            if (name == null) {
                ResolveInfo info = app.getPackageManager().resolveService(next, 0);
                if (info == null) {
                    System.out.println("no service handles " + next);
                    continue;
                }
                name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            try {
                ServiceController<? extends Service> c = services.get(name.getClassName());
                if (c == null) {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(name.getClassName()), next).create();
                    services.put(name.getClassName(), c);
                    changed = true;
                }
                c.withIntent(next).startCommand(0, services.size());
            } catch (Throwable t) {
                System.out.println("app error in service " + name.getClassName() + ": " + t);
                t.printStackTrace(System.out);
            }
        }
        if (followStoppedServices()) {
            for (ServiceController<? extends Service> c : stopped) c.destroy();
            stopped.clear();
            changed = true;
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                changed = true;
            }
        }
        if (changed) listRunningServices();
    }

    private boolean followStoppedServices() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = next.getComponent() == null ? null : services.remove(next.getComponent().getClassName());
            if (c != null) {
                stopped.add(c);
                changed = true;
            }
        }
        if (changed) listRunningServices();
        return changed;
    }

    private void listRunningServices() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app.getPackageName(), name);
            info.started = true;
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        try {
            if (intent == null) {
                System.out.println("no launcher activity in the manifest");
                return;
            }
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                StringBuilder apps = new StringBuilder();
                for (ResolveInfo info : app.getPackageManager().queryIntentActivities(inner, 0)) {
                    apps.append(apps.length() > 0 ? ", " : "").append(info.loadLabel(app.getPackageManager()));
                }
                System.out.println("chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" (" + apps + ") for: " + describe(inner));
                return;
            }
            if (intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    System.out.println("(the system asks for a permission; left unanswered)");
                    return;
                }
                if (info == null || info.activityInfo == null) {
                    System.out.println("no activity handles: " + describe(intent));
                    return;
                }
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            if (!intent.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("to another app, " + intent.getComponent().flattenToShortString() + ": " + describe(intent));
                return;
            }
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (deliverToRunning(cls, intent)) return;
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent);
            shadowOf(started.get()).setIsTaskRoot(stack.isEmpty());
            stack.add(started.setup());
        } catch (ClassNotFoundException e) {
            System.out.println("activity not built: " + e.getMessage());
        } catch (Throwable t) {
            System.out.println("app error: " + t);
            t.printStackTrace(System.out);
        }
    }

    /**
     * The launch modes: an activity that is singleTask (or singleInstance) and in the stack, or singleTop (or
     * started with FLAG_ACTIVITY_SINGLE_TOP) and on top, gets the intent through onNewIntent instead of a new
     * instance; the activities above a singleTask one are finished. Returns whether it was delivered so.
     */
    private boolean deliverToRunning(Class<? extends Activity> cls, Intent intent) throws Exception {
        int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean singleTask = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int running = stack.size() - 1;
        while (running >= 0 && (stack.get(running).get().getClass() != cls || stack.get(running).get().isFinishing())) running--;
        if (running < 0 || !(singleTask || (singleTop && running == stack.size() - 1))) return false;
        ActivityController<? extends Activity> target = stack.get(running);
        stack.get(stack.size() - 1).pause();
        target.newIntent(intent);
        if (running < stack.size() - 1) target.restart();
        target.resume();
        while (stack.size() - 1 > running) {
            ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
            above.get().finish();
            above.stop().destroy();
        }
        return true;
    }

    /** An intent's action, package, type, data and extras, as another app gets them. */
    private static String describe(Intent intent) {
        if (intent == null) return "(no intent)";
        StringBuilder line = new StringBuilder("action ").append(intent.getAction());
        if (intent.getPackage() != null) line.append(", package ").append(intent.getPackage());
        if (intent.getType() != null) line.append(", type ").append(intent.getType());
        if (intent.getData() != null) line.append(", data ").append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) line.append(", ").append(key).append('=').append(extras.get(key));
        }
        return line.toString();
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = shownDialogs();
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    /** The dialogs that show: those of the top activity (or of no activity); an activity above hides the others. */
    private List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && onTop(dialog.getContext())) shown.add(dialog);
        }
        return shown;
    }

    private PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView() != null
                && onTop(popup.getContentView().getContext()) ? popup : null;
    }

    private boolean onTop(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return !(context instanceof Activity) || context == top();
    }

    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = topDialog();
        if (dialog != null && dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
        PopupWindow popup = shownPopup();
        if (popup != null) roots.add(popup.getContentView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private int toastsShown;

    private void printScreen() {
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            Toast toast = ShadowToast.getLatestToast();
            String text = ShadowToast.getTextOfLatestToast();
            if (text == null && toast.getView() != null) text = texts(toast.getView());
            System.out.println("toast: " + text);
        }
        Activity activity = top();
        System.out.println("== screen: " + (activity == null ? "(none)" : activity.getClass().getName()));
        for (Dialog dialog : shownDialogs()) {
            System.out.println("-- dialog " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), 1);
        }
        PopupWindow popup = shownPopup();
        if (popup != null) {
            System.out.println("-- popup");
            print(popup.getContentView(), 1);
        }
        if (activity != null) {
            if (activity.getTitle() != null) System.out.println("title: " + activity.getTitle());
            print(activity.getWindow().getDecorView(), 1);
        }
        System.out.println("==");
    }

    private static String texts(View view) {
        if (view instanceof TextView) return String.valueOf(((TextView) view).getText());
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) all.append(all.length() > 0 ? " " : "").append(text);
            }
        }
        return all.toString();
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE || (view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect()))) return;
        String id = idName(view);
        StringBuilder line = new StringBuilder();
        if (id != null) line.append(" #").append(id);
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) line.append(" \"").append(text).append('"');
            else if (view instanceof EditText && ((EditText) view).getHint() != null)
                line.append(" hint \"").append(((EditText) view).getHint()).append('"');
        }
        if (view instanceof CompoundButton) line.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
        else if (view.isSelected() && line.length() > 0) line.append(" [selected]");
        if (view.getContentDescription() != null) line.append(" (").append(view.getContentDescription()).append(')');
        if (line.length() > 0) {
            StringBuilder indent = new StringBuilder();
            for (int i = 0; i < depth; i++) indent.append("  ");
            System.out.println(indent + view.getClass().getSimpleName() + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1);
        }
    }

    /**
     * The first view, in the top dialog, popup, then activity, whose text or id name is the key: one on
     * the screen, else one scrolled out of sight, which is then scrolled into view as a finger would.
     */
    private View find(String key, boolean idOnly) {
        for (boolean onScreen : new boolean[] {true, false}) {
            for (View root : windows()) {
                View found = find(root, key, idOnly, onScreen);
                if (found != null) {
                    if (!onScreen) {
                        found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    return found;
                }
            }
        }
        return null;
    }

    private View find(View view, String key, boolean idOnly, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE
                || (onScreen && view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect()))) return null;
        if (key.equals(idName(view))) return view;
        if (!idOnly && view instanceof TextView && key.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key, idOnly, onScreen);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View onScreen(String key) {
        for (View root : windows()) {
            View found = find(root, key, false, true);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A finger on the screen, its events dispatched through the window: it presses the view's middle, holds
     * it for a long press when it takes long presses (or when there is no second view: the hold command),
     * moves onto the second view, a quarter of its size past its middle (so that a dragged item passes the
     * one under it), in steps, the looper running between, and lifts.
     */
    private void drag(View from, View to) throws InterruptedException {
        View window = from.getRootView();
        float[] start = middle(from);
        float[] end = to == null ? start : middle(to);
        if (to != null) {
            end[0] += Math.signum(end[0] - start[0]) * to.getWidth() / 4f;
            end[1] += Math.signum(end[1] - start[1]) * to.getHeight() / 4f;
        }
        stroke(window, start, end, to == null || from.isLongClickable(), to != null);
    }

    /** A finger across the view, from near one edge to near the other, in the direction given (left, right, up, down). */
    private void swipe(View view, String direction) throws InterruptedException {
        float[] start = middle(view), end = middle(view);
        float dx = view.getWidth() * 0.4f, dy = view.getHeight() * 0.4f;
        switch (direction) {
            case "left": start[0] += dx; end[0] -= dx; break;
            case "right": start[0] -= dx; end[0] += dx; break;
            case "up": start[1] += dy; end[1] -= dy; break;
            case "down": start[1] -= dy; end[1] += dy; break;
            default: System.out.println("swipe goes left, right, up or down"); return;
        }
        stroke(view.getRootView(), start, end, false, true);
    }

    private void stroke(View window, float[] start, float[] end, boolean longPress, boolean moves) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(window, MotionEvent.ACTION_DOWN, down, start[0], start[1]);
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        pump(0);
        for (int step = 1; moves && step <= 10; step++) {
            touch(window, MotionEvent.ACTION_MOVE, down, start[0] + (end[0] - start[0]) * step / 10, start[1] + (end[1] - start[1]) * step / 10);
            pump(0);
        }
        touch(window, MotionEvent.ACTION_UP, down, end[0], end[1]);
    }

    /** The middle of the view's part that shows on the screen (a finger reaches no other). */
    private static float[] middle(View view) {
        Rect shown = new Rect();
        if (view.getGlobalVisibleRect(shown)) return new float[] {shown.exactCenterX(), shown.exactCenterY()};
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    private static void touch(View window, int action, long downTime, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Clicks the view, or the nearest clickable parent, as a finger does; in a list (AdapterView) whose row
     * has nothing clickable up to the row itself, the list's item click.
     */
    private void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() && v.isEnabled()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /**
     * The notification shade: with no key, prints the posted notifications (id, title, text, what a custom
     * view shows, action titles); with a key (an id, title or text, then an action title or the text of a
     * view in the custom view), taps it: sends its content intent, or the action's, as the shade does.
     */
    private void notifications(String key, boolean dismiss) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] posted = shadowOf(manager).getActiveNotifications();
        if (posted.length == 0) System.out.println("no notifications");
        for (StatusBarNotification sbn : posted) {
            Notification n = sbn.getNotification();
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            View custom = null;
            try {
                if (n.contentView != null) custom = n.contentView.apply(app, null);
            } catch (Throwable t) {
                System.out.println("(its custom view does not show: " + t + ")");
            }
            if (key == null) {
                StringBuilder line = new StringBuilder("notification " + sbn.getId());
                if (sbn.getTag() != null) line.append(" tag ").append(sbn.getTag());
                if (title != null) line.append(" title \"").append(title).append('"');
                if (text != null) line.append(" text \"").append(text).append('"');
                if (custom != null) line.append(" shows \"").append(texts(custom)).append('"');
                if (n.actions != null) for (Notification.Action a : n.actions) line.append(" [").append(a.title).append(']');
                if ((n.flags & Notification.FLAG_ONGOING_EVENT) != 0) line.append(" (ongoing)");
                System.out.println(line);
                continue;
            }
            String action = null;
            for (CharSequence name : new CharSequence[] {String.valueOf(sbn.getId()), title, text}) {
                if (name != null && (key.equals(name.toString()) || key.startsWith(name + " "))) {
                    action = key.substring(name.length()).trim();
                }
            }
            if (action == null) continue;
            if (dismiss) {
                // Swiped away: the shade drops it and sends its delete intent.
                manager.cancel(sbn.getTag(), sbn.getId());
                System.out.println("notification " + sbn.getId() + " dismissed"
                        + (n.deleteIntent == null ? "" : ", sends " + shadowOf(n.deleteIntent).getSavedIntent()));
                if (n.deleteIntent != null) n.deleteIntent.send();
                return;
            }
            PendingIntent target = n.contentIntent;
            if (!action.isEmpty()) {
                target = null;
                if (n.actions != null) for (Notification.Action a : n.actions) if (action.contentEquals(a.title)) target = a.actionIntent;
                View view = target == null && custom != null ? find(custom, action, false, false) : null;
                if (view != null) {
                    System.out.println("tapped \"" + action + "\" in notification " + sbn.getId());
                    tap(view);
                    return;
                }
                if (target == null) {
                    System.out.println("notification " + sbn.getId() + " has no action \"" + action + "\"");
                    return;
                }
            }
            if (target == null) {
                System.out.println("notification " + sbn.getId() + " does nothing when tapped");
                return;
            }
            System.out.println("notification " + sbn.getId() + " sends " + shadowOf(target).getSavedIntent());
            if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(sbn.getTag(), sbn.getId());
            target.send();
            return;
        }
        if (key != null) System.out.println("no notification \"" + key + "\"");
    }

    /**
     * The push SDK's delivery of a message: the service that the manifest declares for
     * com.google.firebase.MESSAGING_EVENT is created and gets onMessageReceived(RemoteMessage), the message
     * built from a Bundle of the JSON's top-level keys (strings, other values as their JSON text).
     */
    @SuppressWarnings("unchecked")
    private void push(String json) throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(event, 0);
        Class<?> messageClass;
        try {
            messageClass = Class.forName("com.google.firebase.messaging.RemoteMessage");
        } catch (ClassNotFoundException e) {
            messageClass = null;
        }
        if (found.isEmpty() || messageClass == null) {
            System.out.println("no push service is registered");
            return;
        }
        JSONObject object = new JSONObject(json);
        Bundle data = new Bundle();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.putString(key, String.valueOf(object.get(key)));
        }
        Object message = messageClass.getConstructor(Bundle.class).newInstance(data);
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(found.get(0).serviceInfo.name);
        Service service = Robolectric.buildService(cls).create().get();
        System.out.println("push to " + cls.getName());
        cls.getMethod("onMessageReceived", messageClass).invoke(service, message);
    }

    /** The networks as they were before "network off" (active, Wi-Fi, mobile); null while on. */
    private NetworkInfo[] networksOn;
    private ProxySelector proxiesOn;

    /**
     * Turns the device's connectivity off or on: ConnectivityManager reports no active network (Wi-Fi and
     * mobile disconnected) or the networks as before, the app's connections fail while off, and
     * CONNECTIVITY_ACTION is broadcast.
     */
    private void network(String state) throws Exception {
        boolean on = state.equals("on");
        if (!on && !state.equals("off")) {
            System.out.println("network on, or network off");
            return;
        }
        if (on == (networksOn == null)) {
            System.out.println("the network is " + state + " already");
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager device = shadowOf(manager);
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        if (on) {
            for (int i = 0; i < types.length; i++) device.setNetworkInfo(types[i], networksOn[i + 1]);
            device.setActiveNetworkInfo(networksOn[0]);
            ProxySelector.setDefault(proxiesOn);
            networksOn = null;
        } else {
            networksOn = new NetworkInfo[] {manager.getActiveNetworkInfo(), manager.getNetworkInfo(types[0]), manager.getNetworkInfo(types[1])};
            device.setActiveNetworkInfo(null); // first: it empties the shadow's table of networks by type
            for (int type : types) {
                device.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                        NetworkInfo.State.DISCONNECTED));
            }
            proxiesOn = ProxySelector.getDefault();
            int closedPort;
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            List<Proxy> nowhere = Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return nowhere;
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
        }
        System.out.println("network " + state);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
    }

    private int jsCalls;

    /**
     * The shown page's script calls a method of the app's bridge, as when the user taps in the page: a
     * method of an object that the app added with addJavascriptInterface (the JSON as its string argument),
     * else a prompt() of {"method", "params", "callbackId"} to the WebView's chrome client (the page side of
     * com.simple.jsbridge, assets/html/javascripts/JSBridge.js). Prints what the bridge answers; the scripts
     * that it runs in the page print as they come (printScripts), now or after a server's answer.
     */
    private void js(String method, String json) throws Exception {
        WebView webView = null;
        for (View root : windows()) if (webView == null) webView = first(root, WebView.class);
        if (webView == null || !takes(webView, method)) {
            // The script of a page whose view is hidden runs too (a feed row's page shows its view itself).
            List<WebView> pages = new ArrayList<>();
            for (View root : windows()) pages(root, pages);
            for (int i = pages.size() - 1; i >= 0; i--) if (takes(pages.get(i), method)) webView = pages.get(i);
        }
        if (webView == null) {
            System.out.println("no web page shows");
            return;
        }
        LoadingWebView page = Shadow.extract(webView);
        boolean called = false;
        for (Map.Entry<String, Object> bridge : page.interfaces.entrySet()) {
            for (Method m : bridge.getValue().getClass().getMethods()) {
                if (!takes(m, method)) continue;
                Object answer = m.getParameterCount() == 0 ? m.invoke(bridge.getValue()) : m.invoke(bridge.getValue(), json);
                System.out.println(bridge.getKey() + "." + method + " returned: " + answer);
                called = true;
            }
        }
        WebChromeClient chrome = page.getWebChromeClient();
        if (!called && chrome != null) {
            String call = new JSONObject().put("method", method).put("params", new JSONObject(json))
                    .put("callbackId", "js" + ++jsCalls).toString();
            JsPromptResult result = new JsPromptResult(r -> { });
            called = chrome.onJsPrompt(webView, webView.getUrl(), call, "", result);
            if (called) System.out.println("prompt(" + call + ") returned: " + result.getStringResult());
        }
        if (!called) {
            System.out.println("no bridge of the page takes " + method);
            return;
        }
        pump(500);
    }

    /** Whether an object that the app added to the page with addJavascriptInterface has the method. */
    private static boolean takes(WebView webView, String method) {
        for (Object bridge : ((LoadingWebView) Shadow.extract(webView)).interfaces.values()) {
            for (Method m : bridge.getClass().getMethods()) if (takes(m, method)) return true;
        }
        return false;
    }

    private static boolean takes(Method m, String method) {
        return m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class) && m.getParameterCount() <= 1
                && (m.getParameterCount() == 0 || m.getParameterTypes()[0] == String.class);
    }

    private static void pages(View view, List<WebView> pages) {
        if (view instanceof WebView) pages.add((WebView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pages(((ViewGroup) view).getChildAt(i), pages);
        }
    }

    private static <T> T first(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void png(String file) throws Exception {
        List<View> roots = windows();
        if (top() == null) {
            System.out.println("nothing to draw");
            return;
        }
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View root : roots) {
            if (root == decor) continue;
            canvas.save();
            canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn: " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
