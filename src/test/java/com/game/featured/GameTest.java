package com.game.featured;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.game.featured.example.GameActivity;
import com.game.featured.net.SimpleFileDownloadThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import promo.PromoServer;

/**
 * The example game against the promo server stand-in, which the http proxy settings lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private final PrintStream _realStdout = System.out;
	private final ByteArrayOutputStream _stdout = new ByteArrayOutputStream();
	private PromoServer _server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reads back.
		_server = new PromoServer(0, new File("stubs/offers"));
		// Plain HttpURLConnection requests then go through this server whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(_server.getPort()));
		// SdCardUtil.mkdir returns false unless the state reads as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.setOut(new PrintStream(_stdout, true));
		// FeaturedHelper is a singleton, so an offer from an earlier test would otherwise carry
		// over.
		resetFeaturedHelper();
		Field index = Interstitial.class.getDeclaredField("_index");
		index.setAccessible(true);
		// Interstitial's static _index outlives each test, so it is set back to 0 here.
		index.set(null, 0);
	}

	@After
	public void tearDown() {
		System.setOut(_realStdout);
		// stop(0) closes the server without waiting for open exchanges.
		_server.stop();
	}

	// Fetch the featured offer.
	@Test
	public void fetchesTheOfferAndKeepsItsImage() throws Exception {
		install("com.example.installed");
		startGame();
		awaitOffer();
		String register = requests("POST /register").get(0);
		assertTrue(register, register.contains("\"com.example.installed\"") && register.contains("\"package\":\"com.game.featured\""));
		// listFiles gives null if IMG_DIR was never made, which fails at stored[0].
		File[] stored = new File(Environment.getExternalStorageDirectory(), FeaturedHelper.IMG_DIR).listFiles();
		// The stored file keeps the served image's name, so the single GET must have asked for it.
		assertEquals(Arrays.asList("GET /" + stored[0].getName() + " "), requests("GET"));
		assertArrayEquals(Files.readAllBytes(new File("stubs/offers/com.example.puzzle.png").toPath()), Files.readAllBytes(stored[0].toPath()));

		// A later answer that names the same image takes it from .featured.
		resetFeaturedHelper();
		// The reset drops the in-memory offer, so this run must find the image already on disk.
		startGame();
		awaitOffer();
		assertEquals(2, requests("POST /register").size());
		// Still one GET, so the image was not downloaded again.
		assertEquals(1, requests("GET").size());

		// An image whose MD5 is not the digest in its name is refused.
		List<Boolean> result = new ArrayList<Boolean>();
		SimpleFileDownloadThread download = new SimpleFileDownloadThread();
		download.init();
		// These are the real image bytes under a wrong digest. With callbackOnUiThread false,
		// result is filled on the worker, so await needs no looper.
		download.downloadFileToMemoryAsync("http://app.promo-service.example/" + stored[0].getName(), "0123456789abcdef0123456789abcdef",
				(succeed, data) -> result.add(succeed), false);
		await(() -> !result.isEmpty());
		assertEquals(Arrays.asList(false), result);
	}

	// The exit dialog.
	@Test
	@Config(qualifiers = "w720dp-h1280dp-port-mdpi")
	public void exitDialogShowsTheOffer() throws Exception {
		GameActivity game = startGame();
		awaitOffer();
		Dialog dialog = showExitDialog(game);
		assertImage(dialog, R.id.r_dlg_title, R.drawable.featured_frame_game);
		assertImage(dialog, R.id.r_dlg_urlbutton, R.drawable.featured_frame_free_a);
		assertImage(dialog, R.id.r_dlg_exitbutton, R.drawable.featured_frame_exit_a);
		assertEquals(400, ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.r_dlg_content)).getDrawable()).getBitmap().getWidth());
		// The 800x480 design, portrait on 720x1280: scale 1.5.
		assertEquals(660, dialog.findViewById(R.id.content_panel).getLayoutParams().width);
		// The /show report is sent in the background, so the test polls for it.
		await(() -> requests("POST /show").size() == 1);
		String show = requests("POST /show").get(0);
		// The offers are sorted by file name, so with nothing installed com.example.puzzle comes
		// first.
		assertTrue(show, show.contains("\"package\":\"com.example.puzzle\",\"type\":\"featured\",\"from\":\"com.game.featured\""));

		click(dialog, R.id.r_dlg_urlbutton);
		assertFalse(dialog.isShowing());
		assertOpened(game, "market://details?id=com.example.puzzle");
		// The click leads to a second /register, which the test waits for.
		await(() -> requests("POST /register").size() == 2);

		// Close only closes; exit finishes the game.
		click(dialog = showExitDialog(game), R.id.r_dlg_closebutton);
		// Close must neither keep the dialog open nor finish the game.
		assertFalse(dialog.isShowing() || game.isFinishing());
		click(showExitDialog(game), R.id.r_dlg_exitbutton);
		assertTrue(game.isFinishing());

		// A recreated game gets the dialog.
		click(showExitDialog(game = startGame()), R.id.r_dlg_exitbutton);
		assertTrue(game.isFinishing());
	}

	@Test
	public void rateDialogWhenNoOfferIsLeft() throws Exception {
		install("com.example.puzzle");
		// With both offers installed, /register answers {} and no offer exists.
		install("com.example.racer");
		GameActivity game = startGame();
		// Waits for /register, not awaitOffer, since no offer will ever be ready.
		await(() -> requests("POST /register").size() == 1);
		Dialog dialog = showExitDialog(game);
		assertImage(dialog, R.id.r_dlg_title, R.drawable.featured_frame_rate);
		assertImage(dialog, R.id.r_dlg_urlbutton, R.drawable.featured_frame_rate_a);
		click(dialog, R.id.r_dlg_content);
		assertOpened(game, "market://details?id=com.game.featured");
		// No offer was shown, so nothing is reported to /show.
		assertTrue(requests("POST /show").isEmpty());
	}

	// The pause dialog.
	@Test
	public void pauseDialogPausesTheGameAndBackResumesIt() throws Exception {
		GameActivity game = startGame();
		FeaturedHelper.getInstance().setPauseDialogObserver(new FeaturedNotificationObserver() {
			public void onPause() {
				System.out.println("pause");
			}

			public void onResume() {
				System.out.println("resume");
			}
		});
		FeaturedHelper.getInstance().showFeaturedDialogAtUIThread(FeaturedHelper.PAUSE_DIALOG);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("pause\n", _stdout.toString());
		assertImage(dialog, R.id.r_dlg_exitbutton, R.drawable.featured_frame_back_a);
		click(dialog, R.id.r_dlg_exitbutton);
		assertFalse(dialog.isShowing() || game.isFinishing());
		// Back on the pause dialog resumes the game and does not finish it.
		assertEquals("pause\nresume\n", _stdout.toString());
	}

	// The interstitial networks.
	@Test
	public void initAndAddAdLoadEachNetworkAndItLoadsAgainAfterAnAd() {
		GameActivity game = startGame();
		// With INTERVAL 1, every call shows an ad.
		Interstitial.INTERVAL = 1;
		for (String name : new String[] { "admob", "mm", "inmobi" }) {
			// One network at a time, so each is checked on its own.
			Interstitial.SEQUENCE = new String[] { name };
			game.onLevelEnd();
			// The second show works only if the ad loaded again after the first one closed.
			game.onLevelEnd();
			String shown = name + " stand-in shows interstitial " + name + "-id\n";
			assertTrue(_stdout.toString(), _stdout.toString().endsWith(shown + shown));
		}
	}

	// Show an interstitial.
	@Test
	public void everyIntervalthCallShowsTheFirstReadyNetworkInSequenceOrThePauseDialog() throws Exception {
		GameActivity game = startGame();
		awaitOffer();
		// The interval and sequence come from the offer answer: 3, and inmobi first.
		assertEquals(_server.interval, Interstitial.INTERVAL);
		assertArrayEquals(_server.sequence, Interstitial.SEQUENCE);
		game.onLevelEnd();
		game.onLevelEnd();
		// With interval 3, the first two calls show nothing and the third shows inmobi.
		assertEquals("", _stdout.toString());
		game.onLevelEnd();
		assertEquals("inmobi stand-in shows interstitial inmobi-id\n", _stdout.toString());

		// With no network ready, the pause dialog.
		Interstitial.SEQUENCE = new String[] { "none" };
		// "none" names no network, so the third call falls back to the pause dialog.
		game.onLevelEnd();
		game.onLevelEnd();
		game.onLevelEnd();
		click(ShadowDialog.getLatestDialog(), R.id.r_dlg_exitbutton);
		// That dialog's back button leaves the game running.
		assertFalse(game.isFinishing());
	}

	private static void resetFeaturedHelper() throws Exception {
		for (Field f : FeaturedHelper.class.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				// Only instance fields are set to 0, false or null. Static fields, the instance
				// among them, are kept.
				f.set(FeaturedHelper.getInstance(), f.getType() == int.class ? 0 : f.getType() == boolean.class ? false : null);
			}
		}
	}

	private static GameActivity startGame() {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// The shadow package manager then lists this package among the installed ones.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// At most 500 polls of 20 ms, about 10 seconds.
		for (int i = 0; !condition.call(); i++) {
			assertTrue("waited too long", i < 500);
			Thread.sleep(20);
		}
		// Runs callbacks posted to the main thread so that the checks after await see their
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void awaitOffer() throws Exception {
		// isFeaturedDataReady is private, so it is reached by reflection.
		Method ready = FeaturedHelper.class.getDeclaredMethod("isFeaturedDataReady");
		ready.setAccessible(true);
		await(() -> (Boolean) ready.invoke(FeaturedHelper.getInstance()));
	}

	private List<String> requests(String prefix) {
		// Entries read "METHOD path body", so a prefix such as "POST /register" selects them.
		return _server.requests.stream().filter(r -> r.startsWith(prefix)).collect(Collectors.toList());
	}

	private static Dialog showExitDialog(GameActivity game) {
		game.onBackPressed();
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Click handlers may post to the main looper, and idling runs them before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertImage(Dialog dialog, int viewId, int resId) {
		// getCurrent unwraps a state-list drawable to the image of its current state.
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) dialog.findViewById(viewId)).getDrawable().getCurrent();
		assertTrue(drawable.getBitmap().sameAs(BitmapFactory.decodeResource(dialog.getContext().getResources(), resId)));
	}

	private static void assertOpened(GameActivity game, String url) {
		// getNextStartedActivity consumes the intent, so each call checks the next one.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + url, intent.getAction() + " " + intent.getDataString());
	}
}
