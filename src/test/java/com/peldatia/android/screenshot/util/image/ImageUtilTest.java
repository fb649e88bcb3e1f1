/*
 * Pins ImageUtil's sizing arithmetic with fixed numbers: the two sample-size functions, fitting a
 * bitmap into a box, and sampled decoding from a file, a media Uri and a URL. bounds fills in only
 * the sizes that a bounds-only decode would, so the sample-size functions run without an image.
 * size and hoped print sizes as WIDTHxHEIGHT so that a failure shows both sides.
 */
package com.peldatia.android.screenshot.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.peldatia.android.screenshot.AppTestBase;
import com.peldatia.android.screenshot.image.ResizedBitmap;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ImageUtilTest extends AppTestBase {

	private static BitmapFactory.Options bounds(int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		return options;
	}

	private static String size(Bitmap bitmap) {
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	private static String hoped(ResizedBitmap resized) {
		return resized.getHopefulReiszedBitmapWidth() + "x" + resized.getHopefulResizedBitmapHeight();
	}

	@Test
	public void sampleSizesRoundAsDocumented() {
		// The expectations fit a side ratio of the square root of pixels over 10000, rounded up to
		// a power of two up to 8 and to a multiple of 8 above it: 300x300 gives 3 and so 4, and
		// 1700x1700 gives 17 and so 24.
		assertEquals(4, ImageUtil.computeSampleSize(bounds(300, 300), -1, 10000));
		assertEquals(8, ImageUtil.computeSampleSize(bounds(500, 500), -1, 10000));
		assertEquals(16, ImageUtil.computeSampleSize(bounds(900, 900), -1, 10000));
		assertEquals(24, ImageUtil.computeSampleSize(bounds(1700, 1700), -1, 10000));
		assertEquals(1, ImageUtil.computeSampleSize(bounds(50, 50), -1, 10000));

		// These fit each side's ratio to 1000 rounded to the nearest whole number, taking the
		// smaller: 4000x3000 gives 4 and 3, so 3; 2600 gives 2.6, so 3; 2400 gives 2.4, so 2;
		// 800x600 stays 1.
		assertEquals(3, ImageUtil.calculateInSampleSize(bounds(4000, 3000), 1000, 1000));
		assertEquals(3, ImageUtil.calculateInSampleSize(bounds(2600, 2600), 1000, 1000));
		assertEquals(2, ImageUtil.calculateInSampleSize(bounds(2400, 2400), 1000, 1000));
		assertEquals(1, ImageUtil.calculateInSampleSize(bounds(800, 600), 1000, 1000));
	}

	@Test
	public void resizeTurnsTheBoxToTheImageAndEnlargesOnlyWhenForced() {
		Bitmap landscape = Bitmap.createBitmap(192, 108, Bitmap.Config.ARGB_8888);
		// The 48x80 box is turned to 80x48 to suit the landscape image; 192/80 = 2.4 outweighs
		// 108/48 = 2.25, so width sets the scale and 108 becomes 45.
		assertEquals("80x45", size(ImageUtil.resizeBitmap(landscape, 48, 80, false)));
		Bitmap portrait = Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888);
		assertEquals("45x80", size(ImageUtil.resizeBitmap(portrait, 80, 48, false)));

		Bitmap small = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// A 40x30 image keeps its size unless the last argument is true, which scales it up to
		// 400x300.
		assertEquals("40x30", size(ImageUtil.resizeBitmap(small, 400, 300, false)));
		assertEquals("400x300", size(ImageUtil.resizeBitmap(small, 400, 300, true)));
	}

	@Test
	public void maxSizeSamplingHopesForTheImageFittedInTheBox() throws Exception {
		String path = screenshot("shot.png", RED, 10).getPath();

		// The results fit a 9:16 portrait image: in 45x45 the height limits it (45 tall, 25 wide),
		// and in 30x200 the width does (30 wide, 53 tall).
		assertEquals("25x45", hoped(ImageUtil.getImageWithMaxSizeSampling(path, 45, 45, 1)));
		assertEquals("30x53", hoped(ImageUtil.getImageWithMaxSizeSampling(path, 30, 200, 1)));
		ResizedBitmap inside = ImageUtil.getImageWithMaxSizeSampling(path, 100, 200, 2);
		assertEquals("90x160", hoped(inside));
		// The hoped size fills the 100x200 box at 9:16, while the decoded bitmap is 45x80, so the
		// two sizes differ.
		assertEquals("45x80", size(inside.getBitmap()));
		// A missing file gives null rather than throwing.
		assertNull(ImageUtil.getImageWithMaxSizeSampling(new File(captureFolder, "gone.png").getPath(), 45, 45, 1));

		Uri uri = mediaUri(new File(path));
		new File(path).delete();
		// The Uri was taken while the file still existed; once the file is deleted the Uri no
		// longer opens, and null is expected.
		assertNull(ImageUtil.displayImageWithMaxSizeSampling(new ImageView(app), uri, 45, 45, 1));
	}

	@Test
	public void urlImageIsDecodedSampled() throws Exception {
		byte[] png = Files.readAllBytes(screenshot("shot.png", RED, 10).toPath());
		// Port 0 lets the system pick a free port, read back through getAddress; the socket is
		// bound to the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/shot.png", exchange -> {
			// The length is sent up front, so the body is exactly the PNG's bytes.
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/shot.png";
			assertEquals("45x80", size(ImageUtil.decodeSampledBitmapFromUrl(url, 45, 80)));
		} finally {
			// The server stops even when the assertion fails, so the port is not left open.
			server.stop(0);
		}
	}
}
