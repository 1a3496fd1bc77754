/*
 * Builds one simulated phone from system properties, replays a list of user steps on it, then
 * reports the last screen. The apps property installs packages before the app is launched. The
 * steps property is handled one step at a time, and each step acts on whatever the previous step
 * left on top. At the end the top activity's class and the visible texts are printed, and a PNG
 * screenshot is saved when one of this app's activities is still showing. The single Phone
 * instance is the only state shared by these stages.
 */
package com.aries.SnapChatLock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The start command (surefire's patterns skip it), run by -Dapps, -Dsteps and -Dshot: see README.md. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneLauncher {

    @Test
    public void run() throws Exception {
        Phone phone = new Phone();
        // apps is a comma list of package=label entries, and a missing label reuses the package
        // name: "com.whatsapp=WhatsApp,com.aaa" installs com.aaa labelled "com.aaa". Empty entries
        // from a blank property or a trailing comma are skipped.
        for (String app : System.getProperty("apps", "").split(",")) {
            if (!app.isEmpty()) {
                // The limit of 2 keeps any further '=' inside the label.
                String[] nameAndLabel = app.split("=", 2);
                phone.install(nameAndLabel[0], nameAndLabel.length > 1 ? nameAndLabel[1] : nameAndLabel[0], false);
            }
        }
        phone.launch();
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step: " + step);
            // arg is everything after the first '=', or null when there is none; only the prefixed
            // steps read it.
            String arg = step.contains("=") ? step.substring(step.indexOf('=') + 1) : null;
            // The drawer opens without animation and the phone is settled, so its items can be
            // found by the next step.
            if (step.equals("drawer")) {
                ((DrawerLayout) phone.find("drawer_layout")).openDrawer(Gravity.START, false);
                phone.settle();
            } else if (step.equals("back")) {
                phone.back();
            } else if (step.startsWith("text=")) {
                phone.click(phone.findText(arg));
            } else if (step.startsWith("long=")) {
                phone.longClick(phone.find(arg));
            } else if (step.startsWith("search=")) {
                phone.search(arg);
            } else if (step.startsWith("type=")) {
                ((android.widget.TextView) phone.find(arg.substring(0, arg.indexOf(':'))))
                        .setText(arg.substring(arg.indexOf(':') + 1));
            } else if (step.startsWith("child=")) {
                // child= and type= both split arg at its first colon into a view id and a value:
                // child=secret_pad:4 clicks the fifth child of that group, and
                // type=security_answer:text sets the text without clicking. Without a colon,
                // indexOf gives -1 and substring throws.
                phone.click(((ViewGroup) phone.find(arg.substring(0, arg.indexOf(':'))))
                        .getChildAt(Integer.parseInt(arg.substring(arg.indexOf(':') + 1))));
            } else if (step.startsWith("front=")) {
                phone.front(arg);
            } else if (step.startsWith("wait=")) {
                // wait= takes whole seconds; a fractional value makes parseLong throw.
                phone.waitFor(Duration.ofSeconds(Long.parseLong(arg)));
            } else if (step.startsWith("answer=")) {
                // Only answer=ok returns RESULT_OK to the pending outside request; any other value
                // cancels it.
                phone.answer(arg.equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            } else {
                // Any unprefixed step is taken as a view id to click, such as "setting" or
                // "secret_ok".
                phone.click(phone.find(step));
            }
            // The phone's frames go on, so animations (the drawer closing) finish.
            for (int frame = 0; frame < 3 && phone.top() != null; frame++) {
                // Up to three 200 ms frames after each step, stopping early once none of this
                // app's activities is on top, because nothing is left to draw.
                phone.waitFor(Duration.ofMillis(200));
                phone.draw();
            }
        }
        Activity top = phone.top();
        // top is null when a locked app was let through or back went home, and the screenshot is
        // then skipped.
        System.out.println("screen: " + (top == null ? "none of this app's (another app or home)"
                : top.getClass().getName()));
        System.out.println("texts: " + phone.texts());
        if (top != null) {
            // The default target/screen.png is resolved against the working directory and made
            // absolute, so the printed path can be opened directly.
            String shot = new File(System.getProperty("shot", "target/screen.png")).getAbsolutePath();
            try (FileOutputStream out = new FileOutputStream(shot)) {
                // PNG is lossless, so Android ignores the quality value of 100.
                phone.draw().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + shot);
        }
    }
}
