package eltavel.com.smkstudio.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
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
    @Test
    public void start() throws Exception {
        final MainActivity activity = AppRun.launch();
        final RecyclerView trending = activity.findViewById(R.id.list_trending);
        AppRun.waitFor("trending videos", () -> trending.getAdapter().getItemCount() > 0);
        AppRun.idleFor(1000);

        System.out.println("== On screen ==");
        for (String text : AppRun.texts(activity)) System.out.println(text);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved " + png.getAbsolutePath() + " ==");
    }
}
