/*
 * Tests MainActivity, the launcher screen, across these areas: the first-run tutorial handoff, the
 * capture-folder grid and its empty state, adding a custom folder through a dialog, the service
 * switch and its widget broadcasts, multi-select share and delete, pick mode for other apps, and
 * the double-back exit. Helpers create images on external storage, start the activity and idle the
 * main looper. They then read the grid's items as path strings, so the results compare directly
 * with paths(). Every test after the first that starts the activity first marks the tutorial as
 * seen, through open or directly, so the grid appears at once.
 */
package com.peldatia.android.screenshot.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatia.android.screenshot.AppTestBase;
import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.ScreenshotApplication;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.base.ServiceType;
import com.peldatia.android.screenshot.ui.adapter.GridviewImageAdapter;
import com.peldatia.android.screenshot.ui.bean.CaptureImage;
import com.peldatia.android.screenshot.util.FileUtil;
import com.peldatia.android.screenshot.widget.QuickLaunch1X1Widget;
import com.peldatia.android.screenshot.widget.QuickLaunch2X1Widget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivityTest extends AppTestBase {

	private Intent launchIntent() {
		// Resolves the package's launcher intent; the first test checks that it names
		// MainActivity.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	private static MainActivity start(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Idling runs posted work so the grid is loaded before a test reads it.
		idle();
		return main;
	}

	/** A later run: the tutorial was seen, the launcher opens the grid. */
	private MainActivity open() {
		// Marking the tutorial as seen keeps the activity from requesting TutorialActivity, which
		// is what the first test expects on a fresh run.
		ScreenshotInfo.setShowTutorial();
		return start(launchIntent());
	}

	private static GridView grid(Activity main) {
		return (GridView) main.findViewById(R.id.capture_image_list_grid);
	}

	private static List<String> shown(Activity main) {
		GridView grid = grid(main);
		List<String> paths = new ArrayList<>();
		// Reads adapter items through the grid rather than child views, so positions outside the
		// visible rows count too.
		for (int i = 0; i < grid.getCount(); i++) {
			paths.add(((CaptureImage) grid.getItemAtPosition(i)).getImagePath());
		}
		return paths;
	}

	private static List<String> paths(File... files) {
		List<String> paths = new ArrayList<>();
		for (File file : files) {
			paths.add(file.getAbsolutePath());
		}
		return paths;
	}

	private static int visibility(Activity main, int id) {
		return main.findViewById(id).getVisibility();
	}

	private static String countText(Activity main) {
		return ((TextView) main.findViewById(R.id.image_selected_count_txt)).getText().toString();
	}

	private static void tap(Activity main, int position) {
		GridView grid = grid(main);
		// getChildAt indexes only laid-out children, so the adapter position is shifted by the
		// first visible position.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
	}

	private static void longPress(Activity main, int position) {
		GridView grid = grid(main);
		// Calls the long-click listener directly, passing the child whose index equals the
		// position.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
	}

	private static Intent sharedIntent(Activity main) {
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Checks that the outer intent is a chooser and returns the share intent wrapped inside
		// it.
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** A PNG in a folder other than the capture folder, scanned into the media store. */
	private File imageIn(File folder, String name) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		// A blank 90 by 160 bitmap; only the file's location and media store entry matter to the
		// tests.
		Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Scanning registers the file with the media store as well as writing it to disk.
		MediaStore.scanFile(app.getContentResolver(), file);
		return file;
	}

	private Dialog addFolder(MainActivity main, String name) {
		main.findViewById(R.id.add_capture_image_folder_guide).performClick();
		idle();
		return confirmFolder(name);
	}

	/** Types name into the open add-folder dialog and presses OK. */
	private static Dialog confirmFolder(String name) {
		// Uses the latest dialog rather than one held by the caller, so this still works after the
		// activity is recreated.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_edit)).setText(name);
		dialog.findViewById(R.id.btn_add_folder_ok).performClick();
		idle();
		return dialog;
	}

	@Test
	public void firstRunShowsTheTutorialAndThenTheGrid() throws Exception {
		assertTrue(app instanceof ScreenshotApplication);
		// The app must run with the real service type under test.
		assertSame(ServiceType.REAL, ServiceType.getServiceType());
		File shot = screenshot("Screenshot_1.png", RED, 300);

		Intent launch = launchIntent();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = start(launch);
		// The grid stays hidden while the tutorial is pending.
		assertEquals(View.GONE, grid(main).getVisibility());
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(TutorialActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(401, request.requestCode);

		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, request.intent).setup().get();
		idle();
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_view_pager);
		TutorialActivity.ImagePageAdapter pages = (TutorialActivity.ImagePageAdapter) pager.getAdapter();
		assertEquals(2, pages.getCount());
		assertTrue(tutorial.findViewById(R.id.tutorial_dot1).isSelected());
		assertFalse(tutorial.findViewById(R.id.tutorial_dot2).isSelected());
		// The start button is hidden on the first page and shown only on the second.
		assertEquals(View.GONE, pages.firstView.findViewById(R.id.tutorial_start_btn).getVisibility());

		pager.setCurrentItem(1);
		idle();
		assertFalse(tutorial.findViewById(R.id.tutorial_dot1).isSelected());
		assertTrue(tutorial.findViewById(R.id.tutorial_dot2).isSelected());
		View startButton = pages.secondView.findViewById(R.id.tutorial_start_btn);
		assertEquals(View.VISIBLE, startButton.getVisibility());
		startButton.performClick();
		assertTrue(tutorial.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());

		// Hands the tutorial's own result code back to the waiting main screen, which then shows
		// the grid with the one screenshot.
		shadowOf(main).receiveResult(request.intent, shadowOf(tutorial).getResultCode(), null);
		idle();
		assertEquals(View.VISIBLE, grid(main).getVisibility());
		assertEquals(paths(shot), shown(main));
	}

	@Test
	public void gridShowsTheCaptureFolderNewestFirstInFourColumns() throws Exception {
		// The grid must list newest, then middle, then oldest. The PNG in Pictures/Other must not
		// appear, because only the capture folder is listed.
		File oldest = screenshot("a.png", RED, 300);
		File newest = screenshot("b.png", BLUE, 100);
		File middle = screenshot("c.png", GREEN, 200);
		imageIn(storage("Pictures/Other"), "d.png");

		MainActivity main = open();
		assertEquals(paths(newest, middle, oldest), shown(main));
		assertEquals(4, grid(main).getNumColumns());
		assertEquals(View.VISIBLE, visibility(main, R.id.gallery_layout));
		assertEquals(View.GONE, visibility(main, R.id.empty_layout));
	}

	@Test
	public void noCaptureFolderShowsTheEmptyLayoutWithTheAddFolderGuide() {
		// With no capture folder created, the empty layout and its add-folder guide show instead
		// of the gallery.
		MainActivity main = open();
		assertEquals(View.VISIBLE, visibility(main, R.id.empty_layout));
		assertEquals(View.VISIBLE, visibility(main, R.id.add_capture_image_folder_guide));
		assertEquals(View.GONE, visibility(main, R.id.gallery_layout));
	}

	@Test
	public void addingAFolderSavesItAndReloadsTheGridOrToastsWhenItIsMissing() throws Exception {
		File mine = imageIn(storage("Pictures/MyShots"), "m.png");
		MainActivity main = open();

		// Typing MyShots resolves to Pictures/MyShots, stores both its full path and its bare
		// name, and reloads the grid with its one image; the dialog closes on success.
		Dialog dialog = addFolder(main, "MyShots");
		assertEquals(storage("Pictures/MyShots").getAbsolutePath(), ScreenshotInfo.getScreenCaptureFolder());
		assertEquals("MyShots", ScreenshotInfo.getScreenCaptureFolderName());
		assertEquals(paths(mine), shown(main));
		assertEquals(View.VISIBLE, visibility(main, R.id.gallery_layout));
		assertFalse(dialog.isShowing());

		// A name with no folder behind it only shows a toast and leaves the stored folder name as
		// it was.
		addFolder(main, "Missing");
		assertEquals(main.getString(R.string.not_found_capture_image_folder), ShadowToast.getTextOfLatestToast());
		assertEquals("MyShots", ScreenshotInfo.getScreenCaptureFolderName());
	}

	@Test
	public void addFolderDialogStillWorksAfterThePhoneTurns() throws Exception {
		File mine = imageIn(storage("Pictures/MyShots"), "m.png");
		ScreenshotInfo.setShowTutorial();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
		// The dialog opens before the recreate, so it has to survive the configuration change.
		controller.get().findViewById(R.id.add_capture_image_folder_guide).performClick();
		idle();

		// The recreated instance is the one whose grid must show the folder chosen in the
		// surviving dialog.
		MainActivity main = controller.recreate().get();
		idle();
		confirmFolder("MyShots");
		assertEquals("MyShots", ScreenshotInfo.getScreenCaptureFolderName());
		assertEquals(paths(mine), shown(main));
	}

	@Test
	public void addFolderTriesPicturesBeforeTheStorageRoot() throws Exception {
		// Shots exists both under Pictures and at the storage root; Elsewhere exists only at the
		// root.
		storage("Pictures/Shots").mkdirs();
		storage("Shots").mkdirs();
		storage("Elsewhere").mkdirs();
		MainActivity main = open();

		addFolder(main, "Shots");
		// When both exist, the Pictures copy wins.
		assertEquals(storage("Pictures/Shots").getAbsolutePath(), ScreenshotInfo.getScreenCaptureFolder());
		addFolder(main, "Elsewhere");
		// A name missing under Pictures falls back to the folder at the storage root, and the
		// stored name follows it.
		assertEquals(storage("Elsewhere").getAbsolutePath(), ScreenshotInfo.getScreenCaptureFolder());
		assertEquals("Elsewhere", ScreenshotInfo.getScreenCaptureFolderName());
	}

	@Test
	public void captureFolderIsTheFirstExistingCandidate() {
		// Each folder created takes over from those made before it, which proves the preference
		// order from the top down: Screenshots, ScreenCapture, screenshot, CapturedImages.
		storage("CapturedImages").mkdirs();
		assertEquals(storage("CapturedImages"), FileUtil.getScreenCaptureFolderFilePath());
		storage("screenshot").mkdirs();
		assertEquals(storage("screenshot"), FileUtil.getScreenCaptureFolderFilePath());
		storage("ScreenCapture").mkdirs();
		assertEquals(storage("ScreenCapture"), FileUtil.getScreenCaptureFolderFilePath());
		assertEquals("ScreenCapture", FileUtil.getScreenCaptureFolderName());
		captureFolder.mkdirs();
		assertEquals(captureFolder, FileUtil.getScreenCaptureFolderFilePath());
		assertEquals("Screenshots", FileUtil.getScreenCaptureFolderName());
	}

	@Test
	public void serviceSwitchFlipsTheFlagAndTheImageAndUpdatesTheWidgets() {
		MainActivity main = open();
		ImageView serviceSwitch = (ImageView) main.findViewById(R.id.service_switch_btn);
		// The service starts enabled, showing the on image.
		assertTrue(ScreenshotInfo.isServiceEnabled());
		assertEquals(R.drawable.btn_on_normal, shadowOf(serviceSwitch.getDrawable()).getCreatedFromResId());
		// Dropping earlier broadcasts leaves only the ones this click sends.
		shadowOf(app).clearBroadcastIntents();

		serviceSwitch.performClick();
		assertFalse(ScreenshotInfo.isServiceEnabled());
		assertEquals(R.drawable.btn_off_normal, shadowOf(serviceSwitch.getDrawable()).getCreatedFromResId());
		Set<String> updated = new HashSet<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
				updated.add(intent.getComponent().getClassName());
			}
		}
		// The update broadcasts must target exactly the two quick-launch widgets, no more and no
		// fewer.
		assertEquals(new HashSet<>(Arrays.asList(QuickLaunch1X1Widget.class.getName(), QuickLaunch2X1Widget.class.getName())), updated);
	}

	@Test
	public void selectModeSharesAndDeletesTheSelectionAndBackLeavesIt() throws Exception {
		File a = screenshot("a.png", RED, 300);
		File b = screenshot("b.png", BLUE, 200);
		File c = screenshot("c.png", GREEN, 100);
		MainActivity main = open();

		// The grid lists c, b, a; a long press on position 0 enters select mode with c picked, and
		// tapping position 1 then adds b.
		longPress(main, 0);
		assertEquals(View.VISIBLE, visibility(main, R.id.manage_item_layout));
		assertEquals(View.GONE, visibility(main, R.id.switch_layout));
		// The count reads as the number, a space, and then the string resource.
		assertEquals("1 " + main.getString(R.string.publish_selected_gallery_count), countText(main));
		tap(main, 1);
		assertEquals("2 " + main.getString(R.string.publish_selected_gallery_count), countText(main));

		button(main, R.string.btn_share).performClick();
		Intent shared = sharedIntent(main);
		// Two selections share with ACTION_SEND_MULTIPLE, with the Uris in grid order, c then b.
		assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
		assertEquals(Arrays.asList(Uri.fromFile(c), Uri.fromFile(b)), shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		button(main, R.string.btn_delete).performClick();
		// Confirming the alert starts the deletion, and the grid is polled until only one item is
		// left.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(await(() -> shown(main).size() == 1));
		assertEquals(paths(a), shown(main));
		// Both files and their media rows must be gone, and the selection count must drop to 0.
		assertFalse(b.exists() || c.exists());
		assertFalse(hasMediaRow(b) || hasMediaRow(c));
		assertEquals("0 " + main.getString(R.string.publish_selected_gallery_count), countText(main));

		// In select mode, back only leaves select mode and brings the switch bar back.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(View.VISIBLE, visibility(main, R.id.switch_layout));
		assertEquals(View.GONE, visibility(main, R.id.manage_item_layout));
	}

	@Test
	public void selectionCountsUpAndDownAndOneImageIsSharedAlone() throws Exception {
		File a = screenshot("a.png", RED, 200);
		screenshot("b.png", BLUE, 300);
		MainActivity main = open();

		// The check button enters select mode with nothing selected.
		main.findViewById(R.id.check_btn).performClick();
		assertEquals(View.VISIBLE, visibility(main, R.id.manage_item_layout));
		button(main, R.string.btn_share).performClick();
		// With nothing selected, share and delete only show a toast; no dialog opens and no
		// activity starts.
		assertEquals(main.getString(R.string.no_select_image), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		button(main, R.string.btn_delete).performClick();
		assertEquals(main.getString(R.string.no_select_image), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(main).getNextStartedActivity());

		// a lists first here, so position 0 is a; positions 0 and 1 are selected, and tapping 1
		// again deselects it, leaving a alone.
		tap(main, 0);
		tap(main, 1);
		assertEquals("2 " + main.getString(R.string.publish_selected_gallery_count), countText(main));
		tap(main, 1);
		assertEquals("1 " + main.getString(R.string.publish_selected_gallery_count), countText(main));

		button(main, R.string.btn_share).performClick();
		Intent shared = sharedIntent(main);
		// A single selection shares with ACTION_SEND and one EXTRA_STREAM Uri instead of a list.
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals(Uri.fromFile(a), shared.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deletingASelectedFileWithoutMediaRowDeletesTheFile() throws Exception {
		File withRow = screenshot("a.png", RED, 200);
		File withoutRow = screenshot("b.png", BLUE, 300);
		MainActivity main = open();
		// Moving the file aside and scanning its now empty path drops its media row; moving it
		// back leaves a file on disk that the media store no longer lists.
		File aside = new File(withoutRow.getPath() + ".tmp");
		assertTrue(withoutRow.renameTo(aside));
		MediaStore.scanFile(app.getContentResolver(), withoutRow);
		assertTrue(aside.renameTo(withoutRow));
		assertFalse(hasMediaRow(withoutRow));

		// Drives the adapter directly, with no confirm dialog; it still holds both items because
		// the grid loaded before the row was dropped.
		GridviewImageAdapter adapter = (GridviewImageAdapter) grid(main).getAdapter();
		adapter.toggleItemChecked(0);
		adapter.toggleItemChecked(1);
		adapter.deleteSelectedImages();
		assertFalse(withRow.exists());
		// The file without a row is removed from disk as well, and the adapter ends up empty.
		assertFalse(withoutRow.exists());
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void pickModeReturnsTheTappedFileAndHidesTheSwitch() throws Exception {
		File shot = screenshot("a.png", RED, 300);
		ScreenshotInfo.setShowTutorial();
		// GET_CONTENT and PICK with an image type must both resolve to MainActivity and behave
		// alike.
		for (String action : new String[] {Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK}) {
			Intent pick = new Intent(action).setType("image/*");
			assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
			MainActivity main = start(pick);
			// Pick mode hides the service switch bar.
			assertEquals(View.GONE, visibility(main, R.id.switch_layout));

			tap(main, 0);
			// Tapping an image finishes the activity with RESULT_OK and the file's Uri as data.
			assertTrue(main.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
			assertEquals(Uri.fromFile(shot), shadowOf(main).getResultIntent().getData());
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity main = open();
		// The first back only shows the exit toast.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());

		// MainActivity reads the wall clock, which idleFor does not move.
		Thread.sleep(2100);
		// Once the two-second window has passed, this press counts as a new first press and shows
		// a second toast.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());

		// Inside the window, the next press finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
