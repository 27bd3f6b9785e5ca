package com.peltetra.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the example game under Robolectric, with the stub backend on the config's port 80. Each
 * line typed names a button to tap in what is showing (a dialog, the share popup, the chooser
 * screen or the game's screen) or is text for the dialog's field; what shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private Activity screen;
    private Activity game;
    private Dialog shownDialog;
    private PopupWindow shownPopup;
    private int shownToasts;

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(ExampleHost.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void host() throws Exception {
        StubServer server = new StubServer(80, GameActivity.PRIVATE_KEY, GameActivity.APP_KEY,
                "3c9e1f7a5b2d4e60", "cyroza-demo-appkey", false);
        server.start();
        BlockingQueue<String> input = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                for (String line; (line = in.readLine()) != null; ) {
                    input.add(line.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            input.add("\u0000");
        });
        reader.setDaemon(true);
        reader.start();

        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        screen = game;
        System.out.println("screen: GameActivity " + labels(game.getWindow().getDecorView()));
        long end = Long.MAX_VALUE;
        while (System.currentTimeMillis() < end) {
            // Lines wait while a request's progress dialog shows; at the end of input what is
            // under way gets a few seconds to finish.
            boolean busy = ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
            String line = busy || end != Long.MAX_VALUE ? null : input.poll(50, TimeUnit.MILLISECONDS);
            Thread.sleep(busy || end != Long.MAX_VALUE ? 50 : 0);
            shadowOf(Looper.getMainLooper()).idle();
            if (line != null) {
                if (line.equals("\u0000")) {
                    end = System.currentTimeMillis() + 3000;
                    continue;
                }
                if (!line.isEmpty()) {
                    act(line);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            report();
        }
        server.stop();
    }

    /** Prints a new dialog, popup, toast or screen. */
    private void report() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, started).setup().get();
                System.out.println("screen: " + type.getSimpleName() + " " + labels(screen.getWindow().getDecorView()));
            } catch (ClassNotFoundException e) {
                System.out.println("started: " + started);
            }
        }
        if (screen != game && screen.isFinishing()) {
            screen = game;
            System.out.println("screen: GameActivity");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            StringBuilder text = new StringBuilder("dialog: ");
            if (dialog instanceof AlertDialog) {
                text.append(shadowOf((AlertDialog) dialog).getTitle()).append(" | ");
                CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
                if (message != null && message.length() > 0) text.append(message).append(" | ");
            }
            System.out.println(text.append(labels(dialog.getWindow().getDecorView())));
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup != shownPopup && popup.isShowing()) {
            shownPopup = popup;
            System.out.println("popup: " + labels(popup.getContentView()));
        }
        if (ShadowToast.shownToastCount() > shownToasts) {
            shownToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Taps the view named by the line in what is on top, or types the line into the dialog's field. */
    private void act(String line) {
        View top;
        if (shownDialog != null && shownDialog.isShowing()) {
            top = shownDialog.getWindow().getDecorView();
        } else if (shownPopup != null && shownPopup.isShowing()) {
            top = shownPopup.getContentView();
        } else {
            top = screen.getWindow().getDecorView();
        }
        View target = find(top, line);
        if (target == null && top != screen.getWindow().getDecorView()) {
            EditText field = emptyField(top);
            if (field != null) {
                field.setText(line);
                System.out.println("typed: " + line);
                return;
            }
        }
        if (target == null) {
            System.out.println("nothing named " + line + " here");
            return;
        }
        View parent = (View) target.getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
    }

    /** The shown view whose text or tag is the name, or the list row that holds such text. */
    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText)
                && name.equalsIgnoreCase(((TextView) view).getText().toString())
                || name.equalsIgnoreCase(String.valueOf(view.getTag()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return group instanceof AdapterView ? group.getChildAt(i) : found;
                }
            }
        }
        return null;
    }

    private static EditText emptyField(View view) {
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
            return ((EditText) view).getText().length() == 0 ? (EditText) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = emptyField(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The names that can be typed: texts of buttons and rows, tags of image buttons. */
    private static String labels(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            out.append("[field: ").append(((EditText) view).getHint()).append("] ");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof Button ? "[" + ((TextView) view).getText() + "] " : ((TextView) view).getText() + " ");
        } else if (view.getTag() instanceof String && view.isClickable()) {
            out.append("[").append(view.getTag()).append("] ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
