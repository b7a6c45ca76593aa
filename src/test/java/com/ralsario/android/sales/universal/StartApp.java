package com.ralsario.android.sales.universal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import server.StandInServer;

/**
 * The start (README): the host creates the manifest's Application, the stand-in server runs on loopback and the
 * app's settings point at it, then the LAUNCHER activity of the manifest opens. Prints the visible view tree with
 * its texts and writes target/start-screen.png. Runs only when named: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(new File("target/standin")).start();
        server.trustInThisJvm();
        Context context = RuntimeEnvironment.getApplication();
        // The settings are written before the activity is built, so the app reads the server's
        // address when the activity is set up.
        SharedPreferences.Editor config = context.getSharedPreferences("com.ralsario.RemoteConfig", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> value : server.configureApp().entrySet()) config.putString(value.getKey(), value.getValue());
        config.commit();

        // The launch intent is resolved from the manifest's LAUNCHER filter, so the test follows
        // whatever activity the manifest names.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        android.app.Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup().get();
        // Idling runs what the activity posted during setup, such as the first answers from the
        // server.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        print(root, "");
        // createBitmap rejects a zero size. A root that was never laid out, at 0x0, gives a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // GraphicsMode NATIVE on the class makes this draw real pixels.
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden screens
        // do not appear in the output.
        if (view.getVisibility() != View.VISIBLE) return;
        // View.NO_ID is -1, so only views with an assigned id get a #name.
        String id = view.getId() > 0 ? " #" + name(view) : "";
        // Buttons and other TextView subclasses also show their text; empty texts are left out.
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of depth adds two spaces of indent.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // Ids with no resource entry, such as generated ones, make getResourceEntryName throw,
            // so the number is printed.
            return Integer.toString(view.getId());
        }
    }
}
