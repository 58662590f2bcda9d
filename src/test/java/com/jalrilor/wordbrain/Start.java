package com.jalrilor.wordbrain;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: launches StartActivity under Robolectric at 1080x1920 and drives it with the
 * steps of the file named by -Dsteps, one a line: tap X Y, drag X1 Y1 X2 Y2, wait MS, type TEXT,
 * back, shot NAME. With no steps it waits for the menu and writes one shot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {
	@Test
	public void run() throws Exception {
		String steps = System.getProperty("steps", "");
		List<String> lines = steps.isEmpty() ? List.of("wait 3000", "shot menu") : Files.readAllLines(Paths.get(steps));
		Host host = new Host().start();
		for (String line : lines) {
			String[] w = line.trim().split("\\s+", 2);
			String[] a = w.length > 1 ? w[1].split("\\s+") : new String[0];
			System.out.println("> " + line);
			switch (w[0]) {
				case "tap": host.tap(Float.parseFloat(a[0]), Float.parseFloat(a[1])); break;
				case "drag": host.drag(Float.parseFloat(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3])); break;
				case "wait": host.waitFor(Long.parseLong(a[0])); break;
				case "type": host.type(w.length > 1 ? w[1] : ""); break;
				case "back": host.back(); break;
				case "shot": host.shot(a[0]); break;
				default: break;
			}
		}
		host.controller.pause().stop().destroy();
	}
}
