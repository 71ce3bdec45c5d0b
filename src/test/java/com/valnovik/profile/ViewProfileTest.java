/*
 * Checks that a contact saved in the contacts database can be opened from the long-press menu of
 * the contacts tab. The profile screen it starts must show the stored name, phone and status, show
 * a picture whose width equals the screen's thumbWidth, and finish when its close button is
 * pressed. A second test asks BitmapLoader for a picture at exactly its own size and checks that
 * both of its loaders return a bitmap that has not been recycled. Each picture is a blank PNG
 * written into the app's files folder just before it is used.
 */
package com.valnovik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavia.database.ContactsDao;
import com.reelmessenger.R;
import com.valnovik.files.StubAccounts;
import com.valnovik.imaging.BitmapLoader;
import com.valnovik.slide.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Another user's profile, opened from the contact menu of the contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class ViewProfileTest {

	@Test
	public void opensFromTheContactMenuWithTheContactsDetails() throws Exception {
		// A 60 by 60 PNG at full quality gives the profile a real file to decode at the path
		// stored with the contact.
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "alice.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContactsDao dao = new ContactsDao(RuntimeEnvironment.getApplication()).open();
		// The contact is stored with the picture path and the status text that the profile must
		// later show. The database is closed before the home screen reads it.
		dao.insertContact("+15550100200", "Alice", picture.getPath(), 1, 0, "On holiday", 7, "sha", "test");
		dao.close();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.menuContact).performClick();
		// Runs the posted work from the tab click so that the contacts list exists before it is
		// looked up.
		ShadowLooper.idleMainLooper();

		ListView list = (ListView) home.findViewById(R.id.list);
		// Position 1 is long-pressed by calling the listener directly with no row view, and the
		// menu that opens must have the profile item as its second entry.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("View profile", menu.getListView().getAdapter().getItem(1));
		// Choosing that entry starts the profile. The started intent is taken from the home shadow
		// so the profile activity is built with the same extras.
		Shadows.shadowOf(menu).clickOnItem(1);
		Intent open = Shadows.shadowOf(home).getNextStartedActivity();

		ViewProfile profile = Robolectric.buildActivity(ViewProfile.class, open).setup().get();
		ShadowLooper.idleMainLooper();
		// Name, phone and status must match what was inserted above.
		assertEquals("Alice", ((TextView) profile.findViewById(R.id.viewProfileNameTextId)).getText().toString());
		assertEquals("+15550100200", ((TextView) profile.findViewById(R.id.viewProfilePhoneTextId)).getText().toString());
		assertEquals("On holiday", profile.statusText.getText().toString());
		// the round copy of the contact's picture, in place of the default icon
		StubAccounts.waitFor("the picture", () -> ((BitmapDrawable) profile.profileImage.getDrawable()).getBitmap()
				.getWidth() == profile.thumbWidth);
		// Pressing close must finish the profile activity.
		profile.findViewById(R.id.viewProfileCloseId).performClick();
		assertTrue(profile.isFinishing());
	}

	@Test
	public void aPictureAlreadyAtTheShownSizeIsLoadedUsable() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "square.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The 90 by 90 file is asked for at 90 by 90, the case where no scaling is needed. The
		// EXIF loader and the device-rotation loader must each still return a bitmap that is not
		// recycled.
		assertFalse(BitmapLoader.loadBitmapWithExif(RuntimeEnvironment.getApplication(), picture.getPath(), 90, 90).isRecycled());
		assertFalse(BitmapLoader.loadBitmapRotatedForDevice(RuntimeEnvironment.getApplication(), picture.getPath(), 90, 90, false)
				.isRecycled());
	}
}
