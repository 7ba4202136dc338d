package eltavel.com.smkstudio.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import eltavel.com.smkstudio.core.screens.activity.MainActivity;

/**
 * The app's start (README): the stand-in servers, the splash, the interstitial closed as a user
 * closes it, then the main screen; prints the texts on screen and saves it as target/main-screen.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Rule
    public final TestRule mSettles = AppRun.settlesAfterEachTest();

    @Test
    public void start() throws Exception {
        final MainActivity activity = AppRun.launch();
        final RecyclerView trending = activity.findViewById(R.id.list_trending);
        AppRun.waitFor("trending videos", () -> trending.getAdapter().getItemCount() > 0);
        AppRun.idleFor(1000);

        System.out.println("== On screen ==");
        View screen = activity.getWindow().getDecorView();
        printOnScreen(screen);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved " + png.getAbsolutePath() + " ==");
    }

    /** Prints the texts of the views that show on screen (not those of off-screen tab pages). */
    private static void printOnScreen(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printOnScreen(((ViewGroup) view).getChildAt(i));
        }
    }
}
