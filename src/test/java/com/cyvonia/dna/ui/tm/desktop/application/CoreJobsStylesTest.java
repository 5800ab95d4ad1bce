package com.cyvonia.dna.ui.tm.desktop.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

/**
 * The page stubs/pages/jobs1, opened by the platform against the stand-in server: stylesheets and
 * styles, images, files.
 */
public class CoreJobsStylesTest {

	@Test
	public void anImageIsDownloadedOnceAndAnAnimatedGifPlays() throws Exception {
		ClientTestSupport.run("/jobs1", client -> {
			client.waitForPage("img2");
			Label first = (Label) client.widget("img1");
			Set<Image> shown = new HashSet<>();
			long end = System.currentTimeMillis() + 2000;
			while (System.currentTimeMillis() < end) {
				shown.add(first.getImage());
				client.pump(50);
			}
			// the placeholder, then the frames (200 ms each)
			assertTrue(shown.size() >= 4);
			// two labels show it, the server is asked once
			String log = client.serverLog();
			int at = log.indexOf("imageId=anim.gif}");
			assertTrue(at >= 0 && at == log.lastIndexOf("imageId=anim.gif}"));
		});
	}
}
