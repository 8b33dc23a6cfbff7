package com.belveto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belveto.maimailc.R;
import com.belveto.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (not part of the test run): starts the backend replacement, launches the app,
 * waits until its Home tab is filled, prints the texts on the screen and writes it to screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws IOException {
        HomeActivity home = launch(null);
        // Wait for all four Home requests (product name, tiles, notice and a loaded banner
        // picture), since drawing earlier would capture a half-filled tab.
        waitUntil(() -> text(home, R.id.tvPrdName).length() > 0 && text(home, R.id.tvTag4).length() > 0
                && text(home, R.id.tvNotice).length() > 0 && bannerPicture(home) != null);
        View screen = home.getWindow().getDecorView();
        System.out.println("---- screen texts ----");
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size, so the whole window is drawn, not only
        // the content area.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screen written to screen.png ----");
    }

    /** The picture of the banner page on screen, once it has loaded from the backend. */
    private static Object bannerPicture(HomeActivity home) {
        // The banner's first child holds its pages. With no page yet this returns null, so the
        // wait above keeps going.
        ViewGroup pages = (ViewGroup) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        return pages.getChildCount() == 0 ? null : ((ImageView) pages.getChildAt(0)).getDrawable();
    }

    private static void printTexts(View view) {
        // Only shown, laid-out and non-empty texts are printed, which leaves out the other tabs
        // and collapsed views.
        if (view instanceof TextView && view.isShown() && view.getHeight() > 0
                && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
