/*
 * Checks this package's helpers under Robolectric. The tests cover appending to and reading text
 * files, colouring bracketed text, emptying and deleting folders, the dated image cache kept by
 * FileConstant, ImageDownloader's disk cache, the scroll-stop callback and the side menu's greyed
 * snapshot. Tests that use FileConstant's folders call FileConstant.constant with the application
 * before touching them. Work that ends later is waited for with Await.until on a visible result,
 * except where a test must show that nothing more happens.
 */
package monsters.zmq.wzg.method;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ScrollView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import monsters.zmq.wzg.Await;
import monsters.zmq.wzg.activity.IndexActivity;
import monsters.zmq.wzg.activity.StartTest;
import monsters.zmq.wzg.fragment.BufferFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make Bitmap compress, decode and drawing produce real pixels, which the colour
 * checks in the download and side menu tests read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MethodUtilTest {
	@Test
	public void textFilesColoursAndFolders() throws Exception {
		FileConstant.constant(RuntimeEnvironment.getApplication());
		MethodUtil.addToFileText("hosKey.txt", "连衣裙");
		// Waiting until the file has bytes keeps the read below from racing the append; the text
		// comes back with one trailing newline.
		Await.until(() -> new File(FileConstant.FilesDir, "hosKey.txt").length() > 0);
		assertEquals("连衣裙\n", MethodUtil.reFileText("hosKey.txt"));
		// A file that was never written reads as an empty string, not null.
		assertEquals("", MethodUtil.reFileText("none.txt"));

		SpannableStringBuilder b = new SpannableStringBuilder("已领[3]天。明天可领[20]个。");
		// The pattern matches a bracket, the shortest run of characters, then a bracket, so the
		// two bracketed numbers give two spans.
		MethodUtil.changeTextColor(b, "[\\[\\]](.+?)[\\[\\]]", Color.RED);
		ForegroundColorSpan[] spans = b.getSpans(0, b.length(), ForegroundColorSpan.class);
		assertEquals(2, spans.length);
		// In the text the second opening bracket sits at index 11 (已0 领1 [2 3 ]4 天5 。6 明7 天8 可9
		// 领10 [11), and the span starts there, so a span covers the brackets as well as the
		// captured group.
		assertEquals(11, b.getSpanStart(spans[1]));

		File dir = new File(FileConstant.CacheDir, "x");
		new File(dir, "a/b").mkdirs();
		Files.write(new File(dir, "a/b/c.txt").toPath(), new byte[] { 1 });
		// Nested content (a/b/c.txt and its folders) is removed while the folder itself stays.
		MethodUtil.clearFile(dir);
		assertTrue(dir.isDirectory());
		assertEquals(0, dir.list().length);
		// Unlike clearFile, deleteFile removes the folder too.
		MethodUtil.deleteFile(dir);
		assertFalse(dir.exists());
	}

	@Test
	public void imageCacheKeepsThreeDaysAndLooksInTheOlderFirst() throws Exception {
		FileConstant.constant(RuntimeEnvironment.getApplication());
		// A dated folder beside the current cache folder, which the next constant call must
		// remove.
		File old = new File(FileConstant.nowCache.getParentFile(), "20200101");
		old.mkdirs();
		FileConstant.cacaeFile1.mkdirs();
		Files.write(new File(FileConstant.cacaeFile1, "p").toPath(), new byte[] { 1 });
		// The second constant call runs with the old folder and a cached file already in place.
		FileConstant.constant(RuntimeEnvironment.getApplication());
		assertFalse(old.exists());
		assertTrue(FileConstant.nowCache.isDirectory());
		// A name held only in cacaeFile1 resolves there.
		assertEquals(new File(FileConstant.cacaeFile1, "p"), FileConstant.getCache("p"));
		FileConstant.cacaeFile2.mkdirs();
		Files.write(new File(FileConstant.cacaeFile2, "p").toPath(), new byte[] { 2 });
		// Once cacaeFile2 also holds the name it wins, so cacaeFile2 is searched before
		// cacaeFile1.
		assertEquals(new File(FileConstant.cacaeFile2, "p"), FileConstant.getCache("p"));
		// A name found nowhere resolves to a path in nowCache, which need not exist yet.
		assertEquals(new File(FileConstant.nowCache, "q"), FileConstant.getCache("q"));
	}

	@Test
	public void imageDownloaderSavesToTheCacheAndReadsItNextTime() throws Exception {
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port, read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, png.size());
			try (OutputStream o = ex.getResponseBody()) {
				o.write(png.toByteArray());
			}
		});
		server.start();
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/a.png";
		List<Bitmap> got = new ArrayList<Bitmap>();
		ImageDownloader loader = new ImageDownloader();
		// The bitmap arrives through the callback; the query string makes this URL differ from the
		// cache key checked below.
		loader.loadDrawable(url + "?t=1", cache, got::add);
		Await.until(() -> got.size() == 1);
		// With the server stopped, the second load can only succeed from the disk copy.
		server.stop(0);
		// The cached file is named by the hash code of the URL without its query and holds the
		// served bytes unchanged.
		assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(cache, "" + url.hashCode()).toPath()));
		// A different query maps to the same cache file, so this load reads the file saved above.
		loader.loadDrawable(url + "?t=2", cache, got::add);
		Await.until(() -> got.size() == 2);
		// A red pixel shows the cached bytes decode back to the served image.
		assertEquals(Color.RED, got.get(1).getPixel(1, 1));
	}

	@Test
	public void scrollStopIsCalledBackOnce() throws Exception {
		ScrollView scroll = new ScrollView(RuntimeEnvironment.getApplication());
		// A one-element array gives the lambda a counter it can change.
		int[] stops = new int[1];
		ScrollViewStopListening.start(scroll, () -> stops[0]++);
		Await.until(() -> stops[0] == 1);
		// The sleep and idle give any repeat callback time to run, so a count still at 1 shows the
		// stop is reported once.
		Thread.sleep(500);
		Await.idle();
		assertEquals(1, stops[0]);
	}

	@Test
	public void sideMenuOpensClosesAndGreysThePageIntoTheBuffer() throws Exception {
		IndexActivity index = StartTest.start();
		// Each snap direction is reflected in menuIsShow: true opens the menu, false closes it.
		index.sideMenuLayout.snapToScreen(true);
		assertTrue(index.sideMenuLayout.menuIsShow);
		index.sideMenuLayout.snapToScreen(false);
		assertFalse(index.sideMenuLayout.menuIsShow);
		// A strong red background gives the snapshot a known colour to test the grey conversion
		// against.
		index.findViewById(monsters.zmq.wzg.R.id.mainFr_Pa).setBackgroundColor(Color.rgb(200, 40, 40));
		index.sideMenuLayout.getMainFrDrawingCache();
		BufferFragment buffer = null;
		// The greyed snapshot is shown by a BufferFragment, found among the activity's fragments.
		for (Fragment f : index.getFragmentManager().getFragments())
			if (f instanceof BufferFragment)
				buffer = (BufferFragment) f;
		assertNotNull(buffer);
		Bitmap grey = ((BitmapDrawable) buffer.getIm().getDrawable()).getBitmap();
		// A pixel two in from the bottom-right corner samples the page background.
		int p = grey.getPixel(grey.getWidth() - 2, grey.getHeight() - 2);
		// Equal red, green and blue mean grey; red below 200 shows the colour was converted, not
		// copied.
		assertEquals(Color.red(p), Color.green(p));
		assertEquals(Color.green(p), Color.blue(p));
		assertTrue(Color.red(p) < 200);
	}
}
