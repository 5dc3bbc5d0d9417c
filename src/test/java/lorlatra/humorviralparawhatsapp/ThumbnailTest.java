/*
 * Serves a generated 4x3 PNG from a local HTTP server on a free port and checks image loading
 * against it. The home-list test makes the server the HTTP proxy, so requests for the real
 * thumbnail host reach it. The other test calls ManagerForImages directly. Every request URI is
 * recorded, so tests can count downloads and see which URL a row asked for. Loads finish on a
 * background thread, so the tests poll the view while idling the main looper that delivers the
 * result.
 */
package lorlatra.humorviralparawhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import lorlatra.humorviralparawhatsapp.home.HomeActivity;

/** Thumbnails come from a server on 127.0.0.1: the only images it has are 4x3 ones named 1.jpg. */
public class ThumbnailTest extends AppTestCase {

	private HttpServer server;
	/**
	 * Written from the server's handler thread and read from the test thread, hence a
	 * copy-on-write list.
	 */
	private final List<String> requested = new CopyOnWriteArrayList<String>();

	@Before
	public void serveImages() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The bytes are PNG although the served path ends in .jpg; the loader decodes whatever
		// bytes arrive.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] image = png.toByteArray();
		// Port 0 lets the system pick a free port, which url and the proxy setting read back
		// through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A request sent through a proxy carries the full URL, so the first test records
			// absolute URLs and the second records bare paths.
			requested.add(exchange.getRequestURI().toString());
			boolean found = exchange.getRequestURI().getPath().endsWith("/1.jpg");
			// A length of -1 sends no body with the 404, which the loader treats as a failed load.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
			if (found)
				exchange.getResponseBody().write(image);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
		// Proxy properties hold for the whole JVM, so they are cleared before the next test runs.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static Drawable awaitImage(ImageView view) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about five seconds: the worker downloads the image, then the
		// idle runs the posted task that sets it.
		for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		return view.getDrawable();
	}

	@Test
	public void eachRowLoadsItsVideosThumbnailIntoItsImageView() throws Exception {
		// The server stands in for the thumbnail host as the proxy of every request.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		saveVideo("One", "Uno", "id1");
		// With the first open already stored, no cookie notice shows and the enter button can be
		// clicked at once.
		ManagerForPreferences.getInstance(app).setIsFirstOpen(false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
		home.findViewById(R.id.enter_button).performClick();
		ListView list = (ListView) home.findViewById(R.id.video_list);
		// Building a fresh row for position 0 starts its thumbnail load.
		ImageView preview = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_preview);
		assertEquals(4, ((BitmapDrawable) awaitImage(preview)).getBitmap().getWidth());
		assertTrue(requested.contains("http://img.youtube.com/vi/id1/1.jpg"));
	}

	@Test
	public void loadedImageComesFromMemoryAndFailedLoadLeavesTheView() throws Exception {
		ManagerForImages images = new ManagerForImages();
		ImageView first = new ImageView(app);
		images.fetchDrawableOnThread(url("/vi/a/1.jpg"), first);
		Drawable image = awaitImage(first);
		ImageView second = new ImageView(app);
		images.fetchDrawableOnThread(url("/vi/a/1.jpg"), second);
		// The second view is filled during the call itself, from memory and with the same drawable
		// object, so no second request goes out.
		assertSame(image, second.getDrawable());
		assertEquals(1, requested.size());

		// The missing URL gets a 404, and the view keeps its image even though its tag now names
		// that URL.
		images.fetchDrawableOnThread(url("/missing.jpg"), second);
		// Waits for the request to reach the server, then a further 200 ms for the worker to fail,
		// so any task it posted has run by the time of the idle.
		for (int i = 0; i < 250 && requested.size() < 2; i++)
			Thread.sleep(20);
		Thread.sleep(200);
		idle();
		assertSame(image, second.getDrawable());
	}
}
