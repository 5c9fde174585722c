/*
 * Starts the home activity under Robolectric with native graphics, sized as a 1080 by 1920 phone
 * screen. It prints every shown text and saves a PNG screenshot. printTexts walks the view tree
 * recursively from the decor view.
 */
package editor.photo.warm.light.warmlight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import editor.photo.warm.light.warmlight.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host starts the launcher activity as a phone would (`mvn -q test -Dtest=Launcher`).
 * Prints the home screen's visible texts and writes its screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Must run before the activity is built, since GPUImage checks the GL ES version.
        TestDevice.reportGlEs2();

        // setup takes the activity through create, start and resume, as a launch would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at an exact phone size, so views have sizes for
        // printing and drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        System.out.println("Warmlight home screen:");
        printTexts(root);

        Bitmap screenshot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(screenshot));
        File out = new File("target/home.png");
        // Quality 100 does not affect PNG, which is lossless.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not shown, or has a hidden ancestor, is skipped along with all its
        // children.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so image-only buttons print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
