package no.prinelor.libvaremesse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;

/**
 * The program's start (mvn -Pstart test): runs the app in its host, Robolectric, from the
 * launcher to the home screen, prints what the home screen shows and saves a picture of it as
 * target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		HomeScreenActivity home = AppRun.startToHome();
		AppRun.awaitFair(home);
		View screen = home.getWindow().getDecorView();
		System.out.println("== Home screen ==");
		for (String text : AppRun.shownTexts(screen)) {
			System.out.println(text.replace('\n', ' '));
		}
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File png = new File("target/home-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== Saved " + png.getAbsolutePath() + " ==");
	}
}
