/*
 * Host for starting the app by hand (the README's start command; not part of the test suite).
 * Robolectric stands in for the device: the app starts as Android starts it, GPIIApplication then
 * MainActivity from its launch intent, against the API at -Dapi.url. Once the launch sync is over
 * it prints the drawer menu's rows and the Home screen's texts and saves a screenshot to
 * target/screenshot.png.
 */
package com.belvadex.giovannipaoloii;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvadex.giovannipaoloii.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        long end = System.currentTimeMillis() + 30000;
        Dialog dialog;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        } while (dialog != null && dialog.isShowing() && System.currentTimeMillis() < end);

        System.out.println("== Menu");
        ListView menu = (ListView) activity.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            TextView title = (TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.tv_title);
            System.out.println(title == null ? "----" : "  " + title.getText());
        }

        System.out.println("== " + activity.getSupportActionBar().getTitle());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            System.out.println("  " + ((TextView) pager.getChildAt(i).findViewById(R.id.tv_title)).getText());
        }
        System.out.println("== " + ((TextView) activity.findViewById(R.id.tv_header)).getText());
        ListView events = (ListView) activity.findViewById(android.R.id.list);
        for (int i = 0; i < events.getAdapter().getCount(); i++) {
            View row = events.getAdapter().getView(i, null, events);
            System.out.println("  " + ((TextView) row.findViewById(R.id.tv_date)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.tv_title)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
