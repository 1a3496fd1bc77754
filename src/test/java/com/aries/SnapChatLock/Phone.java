/*
 * Simulates a phone around the app under Robolectric: it installs fake apps, keeps its own stack
 * of the app's activities and drives their lifecycles, records intents that leave the app, and
 * runs the guard service created on first launch. After each user action, settle pumps the main
 * looper, started services, started activities and finished activities until a round changes
 * nothing. Views are found across all shown windows, topmost first, and front feeds usage events
 * so the guard's checks see another app in front.
 */
package com.aries.SnapChatLock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aries.SnapChatLock.services.LockGuardService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's part for the start command and the tests: installed apps, launcher, activity stack
 * with results, bound and started service, home screen, dialer and apps in front.
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built once by launch; null before that, and settle expects it once a guard start arrives.
     */
    private ServiceController<LockGuardService> service;
    /** Intents that left the app (home, dialer, store, device admin), in order. */
    public final List<Intent> external = new ArrayList<>();
    /**
     * The app's own screens, bottom first; screens outside the app are never on it.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * A plain activity never put on the stack, used only to read the activities the app starts.
     */
    private final Activity instrumentation = Robolectric.buildActivity(Activity.class).get();
    /**
     * The outside screen waiting for answer to deliver its result.
     */
    private Screen pending;
    private int startId;

    /**
     * One activity on the stack, with what is needed to hand its result back to its caller.
     */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        /**
         * Null for the launcher start, which makes the screen its task root.
         */
        Activity caller;
        Intent intent;
        /**
         * -1 means no result is delivered when it finishes.
         */
        int requestCode;
        /**
         * Set once leaveTop has paused and stopped it, so it is never stopped twice and resumeTop
         * knows to restart it.
         */
        boolean stopped;
    }

    /** Installs an app with a launcher activity. */
    public void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Each app gets one activity named the package plus .Main with a MAIN/LAUNCHER filter, so
        // launcher queries and getLaunchIntentForPackage find it.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).applicationInfo = info.applicationInfo;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Taps the app's launcher icon. */
    public Activity launch() {
        if (service == null) {
            // create runs onCreate, which posts the first check; registering its binder makes the
            // app's bindService calls connect to this instance.
            service = Robolectric.buildService(LockGuardService.class).create();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, LockGuardService.class), service.get().onBind(null));
        }
        // Requested with code -1 and no caller, like a start from the launcher.
        start(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private void start(Activity caller, Intent intent, int requestCode) {
        // The current top is stopped before the new screen is built, matching the order of a real
        // switch.
        leaveTop();
        Screen screen = new Screen();
        screen.caller = caller;
        screen.intent = intent;
        screen.requestCode = requestCode;
        ComponentName component = intent.getComponent();
        // Only explicit intents for this app's own classes become screens; everything else leaves
        // the app.
        if (component != null && component.getPackageName().equals(app.getPackageName())) {
            try {
                screen.controller = Robolectric.buildActivity(
                        Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Back finishes an activity that another one started in its task.
            shadowOf(screen.controller.get()).setIsTaskRoot(caller == null
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            stack.add(screen);
            return;
        }
        external.add(intent);
        System.out.println("left the app: " + intent);
        if (Intent.ACTION_DIAL.equals(intent.getAction())) {
            dial(intent.getData().getSchemeSpecificPart());
        }
        // The caller's screen stays stopped until answer resumes it.
        pending = screen;
    }

    /** Pauses and stops the top activity, as when another screen comes over it. */
    private void leaveTop() {
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && !top.stopped && !top.controller.get().isFinishing()) {
            top.controller.pause().stop();
            // An invisible decor makes isShown false, so views and texts skip the screens under
            // the top.
            top.controller.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
            top.stopped = true;
        }
    }

    private void resumeTop() {
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && top.stopped && !top.controller.get().isFinishing()) {
            top.controller.restart().resume();
            top.controller.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
            top.stopped = false;
        }
    }

    /** The dialer: a *#*#code#*#* number is broadcast as that secret code. */
    private void dial(String number) {
        if (number.startsWith("*#*#") && number.endsWith("#*#*")) {
            Intent code = new Intent("android.provider.Telephony.SECRET_CODE",
                    Uri.parse("android_secret_code://" + number.substring(4, number.length() - 4)));
            for (android.content.pm.ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(code, 0)) {
                // One explicit copy goes to each receiver the package manager resolves for the
                // code.
                app.sendBroadcast(new Intent(code).setClassName(app, receiver.activityInfo.name));
            }
        }
    }

    /** Runs started services and activities and finished ones until nothing more happens. */
    public void settle() {
        // At most 100 rounds, so a cycle that keeps starting things still ends.
        for (int round = 0; round < 100; round++) {
            // Runs only tasks already due; delayed checks wait for waitFor.
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                // Only guard starts reach a service; any other started service is drained and
                // dropped.
                if (started.getComponent().getClassName().equals(LockGuardService.class.getName())) {
                    service.withIntent(started).startCommand(0, ++startId);
                }
                changed = true;
            }
            List<IntentForResult> starts = new ArrayList<>();
            IntentForResult next;
            while ((next = shadowOf(instrumentation).getNextStartedActivityForResult()) != null) {
                starts.add(next);
            }
            // The shadow returns the newest start first, so the reversed list starts them oldest
            // first and the newest ends on top.
            Collections.reverse(starts);
            for (IntentForResult s : starts) {
                start(top(), s.intent, s.requestCode);
                changed = true;
            }
            // Walking from the top down keeps the indices of unvisited screens valid after a
            // removal.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (screen.controller.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    // A screen that finished while still running is paused and stopped first, so
                    // destroy follows the usual order.
                    if (!screen.stopped) {
                        screen.controller.pause().stop();
                    }
                    screen.controller.destroy();
                    stack.remove(i);
                    // The result goes to the caller, matched by the original intent, and only for
                    // screens started with a request code.
                    if (screen.caller != null && screen.requestCode >= 0) {
                        shadowOf(screen.caller).receiveResult(screen.intent,
                                shadowOf(screen.controller.get()).getResultCode(),
                                shadowOf(screen.controller.get()).getResultIntent());
                    }
                    // Only removing the top uncovers a screen, so only then is the new top
                    // resumed.
                    if (wasTop) {
                        resumeTop();
                    }
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** The screen that an app's activity-for-result (device admin) shows gives this result. */
    public void answer(int resultCode) {
        // Needs a pending outside screen left by start; its caller gets the given code with no
        // data.
        Screen screen = pending;
        pending = null;
        shadowOf(screen.caller).receiveResult(screen.intent, resultCode, null);
        resumeTop();
        settle();
    }

    /** The views of every shown window, the topmost window first. */
    public List<View> views() {
        List<View> views = new ArrayList<>();
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are listed in the order they were added, so walking backwards puts later windows
        // such as dialogs first.
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).isShown()) {
                collect(roots.get(i), views);
            }
        }
        return views;
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // The first match in topmost-first order wins, so a dialog's view hides a same-id view
        // beneath it.
        for (View view : views()) {
            if (view.getId() == id) {
                return view;
            }
        }
        throw new AssertionError("no view " + idName);
    }

    public View findText(String text) {
        for (View view : views()) {
            // contentEquals compares characters, so styled text matches a plain string.
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no text " + text);
    }

    /** The shown texts, the topmost window first. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View view : views()) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** A finger's tap on the view: the nearest clickable view or list row takes it. */
    public void click(View view) {
        // Climbs to the nearest clickable ancestor, but a row inside an AdapterView is clicked as
        // an item, as a real tap on a list row would be.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    public void longClick(View view) {
        view.performLongClick();
        settle();
    }

    public void back() {
        top().onBackPressed();
        settle();
    }

    /** Types into the toolbar's search field; the filter answers from a worker thread. */
    public void search(String text) throws InterruptedException {
        MenuItem item = ((Toolbar) find("toolbar")).getMenu().findItem(R.id.ab_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        // Fifty rounds of a 10 ms sleep and an idle give the worker about half a second to post
        // its result to the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /** The user opens another app: a moment later the usage stats tell that it came in front. */
    public void front(String packageName) throws InterruptedException {
        // The sleep makes the new event's time, 1 ms before now, later than any event added
        // before.
        Thread.sleep(2);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(packageName, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // The app's screen is stopped as when another app covers it.
        leaveTop();
        // One second covers a full check interval, so the guard runs at least one check.
        waitFor(Duration.ofSeconds(1));
    }

    public void waitFor(Duration duration) {
        // Runs every main-looper task due within the duration, advancing the clock; 30 seconds
        // runs about thirty checks.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        settle();
    }

    /** Draws every window, as the phone's display does each frame. */
    public Bitmap draw() {
        View decor = top().getWindow().getDecorView();
        // Sized to the top activity's window, which must be laid out so that its size is not zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Windows are painted in the order added, so later ones cover earlier ones, each at its
        // screen position.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (!root.isShown()) {
                continue;
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
