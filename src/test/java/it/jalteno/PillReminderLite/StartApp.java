package it.jalteno.PillReminderLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a launcher does, under Robolectric as the Android host: resolves the
 * manifest's MAIN/LAUNCHER activity, starts it with a fresh app state, follows each activity it
 * opens, and writes a PNG of every screen into target/screens/. The setup wizard of a first run is
 * gone through with the values each page offers, and the screen it returns to is shown again.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context, launcher.activityInfo.name);
        AppDriver.freshProcess();
        ActivityController<? extends Activity> opener = null;
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            AppDriver.idle();
            save(activity, screen + "-" + type.getSimpleName());
            if (activity instanceof SetupActivity) {
                // a user who accepts the disclaimer and takes each page's offered values
                activity.findViewById(R.id.cbAccept).performClick();
                for (int page = 1; ; page++) {
                    AppDriver.click(activity, R.id.negativeButton);
                    if (activity.isFinishing()) break;
                    save(activity, screen + "-" + type.getSimpleName() + "-" + page);
                }
                shadowOf(opener.get()).receiveResult(intent, shadowOf(activity).getResultCode(), null);
                opener.pause().stop().restart().start().resume();
                AppDriver.idle();
                activity = opener.get();
                save(activity, (screen + 1) + "-" + activity.getClass().getSimpleName());
            }
            opener = controller;
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }
}
