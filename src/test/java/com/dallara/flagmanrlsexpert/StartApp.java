package com.dallara.flagmanrlsexpert;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (mvn -q test -Dtest=StartApp), outside the plain test run: the host's
 * part only. Robolectric runs the app against the API server stand-in; this prints the first
 * screen's texts and saves its picture as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // Makes the local version differ from the server's, so this start downloads the whole
        // index, as a first install does.
        DatabaseService.Instance.setVersion("");
        // visible() attaches the window, so the decor view is laid out and has a size to draw
        // into.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Ends once the download has stored the server's version. waitFor drives the main looper
        // the answer arrives on.
        waitFor(() -> !DatabaseService.Instance.getLocalVersion().isEmpty());
        // One more pass runs the work posted after the download, so the picture shows the settled
        // screen.
        idle();
        View screen = activity.getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory has to exist already; Maven's build creates it.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Index version " + DatabaseService.Instance.getLocalVersion() + "; picture: target/start.png");
    }

    private static void print(View view) {
        // Hidden views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
