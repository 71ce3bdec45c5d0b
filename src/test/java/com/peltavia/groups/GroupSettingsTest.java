/*
 * Robolectric tests of a group's info, settings and remove-members screens, opened from the chat
 * and checked against the StubAccounts server and the local tables. openSettings builds a group of
 * one admin and one member, opens the app of either one and waits until both member rows are
 * stored. The last test drives GroupMemberAdapter directly, without the server.
 */
package com.peltavia.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.reelmessenger.R;
import com.valnovik.files.AppHelper;
import com.valnovik.files.StubAccounts;
import com.valnovik.files.StubAccounts.Account;
import com.valnovik.slide.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The group's info, settings and remove-members screens, opened from the group chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {

	/**
	 * Set by openSettings for each test.
	 */
	private Account admin, member;
	private int group;
	private MainActivity home;

	/** A group of an admin with one member; the app of one of them opens its settings, which load the members. */
	private void openSettings(boolean asAdmin) throws Exception {
		admin = StubAccounts.signUp();
		member = StubAccounts.signUp();
		group = StubAccounts.createGroup(admin, "Climbers", member);
		// asAdmin chooses whose app is opened; the admin-only flows pass true.
		home = StubAccounts.home(asAdmin ? admin : member);
		StubAccounts.openChat(home, group, 0);
		click(R.id.settingsIcon);
		// Both members must be stored locally before any screen is checked.
		StubAccounts.waitFor("the members", () -> StubAccounts.rows("PeltaViaPrivateGroupUserDB", "GROUP_ID = " + group) == 2);
	}

	private void click(int id) {
		home.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void infoShowsTheMembers() throws Exception {
		openSettings(false);
		// sample_button opens the menu that holds the info entry.
		click(R.id.sample_button);
		click(R.id.group_info);
		// The count includes the admin, so two members show "2 Members".
		assertEquals("2 Members", ((TextView) home.findViewById(R.id.memberCount)).getText().toString());
		assertEquals("Weekend trips", ((TextView) home.findViewById(R.id.groupDesc)).getText().toString());
		ListView members = (ListView) home.findViewById(R.id.reelPrivateMembers);
		assertEquals(2, members.getAdapter().getCount());
	}

	@Test
	public void renameMuteAndLeaveReachTheServer() throws Exception {
		openSettings(true);
		((EditText) home.findViewById(R.id.groupName)).setText("Hikers");
		// A rename must reach the server and then the local group list.
		click(R.id.editSave);
		StubAccounts.waitFor("the new name", () -> "Hikers".equals(serverGroup(admin).getJSONObject("private_group").getString("name")));
		StubAccounts.waitFor("the local name", () -> StubAccounts.rows("PeltaViaPrivateGroupListDB", "GROUP_NAME = 'Hikers'") == 1);

		// After the save the chat shows again, so its settings icon can be found.
		StubAccounts.waitFor("the chat", () -> home.findViewById(R.id.settingsIcon) != null);
		click(R.id.settingsIcon);
		click(R.id.muteNotfns);
		// Muting sets the server's notification_status to "0" and switches the label to unmute.
		StubAccounts.waitFor("the mute", () -> "0".equals(serverGroup(admin).getJSONObject("private_group_user")
				.getString("notification_status")));
		StubAccounts.waitFor("the unmute label", () -> home.getString(R.string.label_group_unmute_notification)
				.equals(((TextView) home.findViewById(R.id.muteNotfns)).getText().toString()));

		// Leaving removes the group from the server and from the local list.
		click(R.id.leave);
		StubAccounts.waitFor("the leave", () -> StubAccounts.groupsOf(admin).length() == 0);
		StubAccounts.waitFor("the local delete", () -> StubAccounts.rows("PeltaViaPrivateGroupListDB", "GROUP_ID = " + group) == 0);
	}

	/** A new name in another script, sent with a new icon, arrives as typed. */
	@Test
	public void renameWithANewIconKeepsANonLatinName() throws Exception {
		openSettings(true);
		File icon = new File(home.getCacheDir(), "icon.jpg");
		// A small file set as imagePath makes the rename go out together with an icon.
		Files.write(icon.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		((GroupSettingsFragment) home.getFragmentManager().findFragmentById(R.id.activity_main_content_fragment))
				.imagePath = icon.getPath();
		((EditText) home.findViewById(R.id.groupName)).setText("Альпинисты");
		click(R.id.editSave);
		StubAccounts.waitFor("the new name", () -> "Альпинисты".equals(serverGroup(admin).getJSONObject("private_group").getString("name")));
	}

	@Test
	public void removingAMemberReachesTheServerAndTheTable() throws Exception {
		openSettings(true);
		click(R.id.groupRemoveContacts);
		ListView list = (ListView) home.findViewById(R.id.removeUserPrivateList);
		// Two members give one entry here: the list shows only the member who can be removed.
		assertEquals(1, list.getAdapter().getCount());
		// Selects that member and confirms with cont.
		list.performItemClick(list.getChildAt(0), 0, 0);
		click(R.id.cont);
		StubAccounts.waitFor("the removal", () -> StubAccounts.groupsOf(member).length() == 0);
		// Removal must reach the server and leave one local member row.
		StubAccounts.waitFor("the local removal", () -> StubAccounts.rows("PeltaViaPrivateGroupUserDB", "GROUP_ID = " + group) == 1);
	}

	/** When the admin has left the group on another device, a refused rename or removal leaves the fields usable. */
	@Test
	public void refusedRenameAndRemovalLeaveTheScreenUsable() throws Exception {
		openSettings(true);
		// The admin leaves directly on the server, so the open app still shows the group.
		StubAccounts.post("PrivateGroupMessages/leaveGroup.json", new JSONObject().put("sessionToken", admin.session)
				.put(AppHelper.groupIdParamKey, group));
		EditText name = (EditText) home.findViewById(R.id.groupName);
		name.setText("Hikers");
		click(R.id.editSave);
		// After the refusal, the name field must become enabled again.
		StubAccounts.waitFor("the name field", name::isEnabled);

		click(R.id.groupRemoveContacts);
		ListView list = (ListView) home.findViewById(R.id.removeUserPrivateList);
		list.performItemClick(list.getChildAt(0), 0, 0);
		click(R.id.cont);
		// The list and the continue button must be usable again, and no local member row is
		// removed.
		StubAccounts.waitFor("the member list", () -> list.isEnabled() && home.findViewById(R.id.cont).isEnabled());
		assertEquals(2, StubAccounts.rows("PeltaViaPrivateGroupUserDB", "GROUP_ID = " + group));
	}

	/** A recycled member row of a member without a picture drops the previous member's avatar. */
	@Test
	public void memberWithoutPictureShowsNoOtherAvatar() {
		// Two members: the first with a picture, the second without one.
		GroupDetails withPicture = new GroupDetails(), without = new GroupDetails();
		withPicture.setImageUrl("https://api.chatapp.example/uploads/images/a.jpg");
		withPicture.setSubtitle("admin");
		without.setSubtitle("user");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GroupMemberAdapter adapter = new GroupMemberAdapter(activity, Arrays.asList(withPicture, without));
		ListView parent = new ListView(activity);
		View row = adapter.getView(0, null, parent);
		ImageView avatar = (ImageView) row.findViewById(R.id.contactRowImageViewId);
		// A bitmap placed on the row stands for the first member's loaded avatar.
		Bitmap previous = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		avatar.setImageBitmap(previous);
		// Rebinding the same row for the member without a picture must not keep that bitmap.
		adapter.getView(1, row, parent);
		assertFalse(avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap() == previous);
	}

	/**
	 * The first group the server lists for the account; each test leaves one group per account.
	 */
	private JSONObject serverGroup(Account a) throws Exception {
		JSONArray groups = StubAccounts.groupsOf(a);
		return groups.getJSONObject(0);
	}
}
