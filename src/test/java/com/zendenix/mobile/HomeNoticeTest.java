/*
 * Logs in as the seeded student or teacher through Harness and checks the home screen and notice
 * flows against the data SchoolServer serves. Covered are the page flipper and its dots, taps that
 * open a lesson or the day's schedule, the notice lists with paging, acknowledgement, push
 * notifications and the bottom tabs. Screens are opened from the intents their predecessors
 * started, and the asserted titles, counts and ids come from that server's seed data. Several
 * tests wait with until because titles and lists fill in only after a request returns.
 */
package com.zendenix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;

import com.zendenix.mobile.activity.LoginActivity;
import com.zendenix.mobile.activity.MainActivity;
import com.zendenix.mobile.activity.NotifyActivity;
import com.zendenix.mobile.activity.NotifyDepartmentActivity;
import com.zendenix.mobile.activity.NotifyDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

public class HomeNoticeTest extends Harness {
	/**
	 * Returns the index of the dot whose image came from main_item_selected, or -1 when no dot has
	 * it.
	 */
	private static int selectedDot(MainActivity main) {
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.show_position);
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.main_item_selected)
				return i;
		return -1;
	}

	@Test
	public void homePagesFlipWithTheirDotsAndTapOpensTheLesson() throws Exception {
		MainActivity main = login("stu-101-key");
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.flipper);
		assertEquals(5, flipper.getChildCount());
		assertEquals(5, ((LinearLayout) main.findViewById(R.id.show_position)).getChildCount());
		assertEquals(0, selectedDot(main));
		// Dragging from x 300 to 20 moves one page forward, and the selected dot follows the page.
		swipe(main.getWindow().getDecorView(), 300, 20);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(1, selectedDot(main));
		// Two backward swipes from page 1 land on page 4, so paging wraps from the first page
		// round to the last.
		swipe(main.getWindow().getDecorView(), 20, 300);
		swipe(main.getWindow().getDecorView(), 20, 300);
		assertEquals(4, flipper.getDisplayedChild());
		assertEquals(4, selectedDot(main));
		// A press and release at the same x is a tap. It opens the lesson of the page shown, which
		// is id 5004 in the seed data.
		swipe(main.getWindow().getDecorView(), 150, 150);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("com.zendenix.mobile.activity.student.ScheduleDetailActivity", detail.getComponent().getClassName());
		assertEquals(5004, detail.getIntExtra("id", 0));
	}

	@Test
	public void teacherTapOpensThatDaysSchedule() throws Exception {
		MainActivity main = login("tea-201-key");
		// The teacher's first page shows a branch name in the lesson_serial field.
		assertEquals("东城分馆", text(((ViewFlipper) main.findViewById(R.id.flipper)).getCurrentView(), R.id.lesson_serial));
		swipe(main.getWindow().getDecorView(), 150, 150);
		com.zendenix.mobile.activity.teacher.ScheduleActivity schedule = next(main, com.zendenix.mobile.activity.teacher.ScheduleActivity.class);
		// The schedule opens on today's date, formatted as yyyy.MM.dd.
		assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date()), text(schedule, R.id.date));
	}

	@Test
	public void homeNoticeOpensItsDetail() throws Exception {
		MainActivity main = login("stu-101-key");
		ListView list = (ListView) main.findViewById(R.id.main_list);
		// Row 0 is built directly from the adapter, just as the list would draw it.
		assertEquals("东城分馆春季开课通知", text(list.getAdapter().getView(0, null, list), R.id.main_list_item_content));
		// Clicking position 1 opens the second notice's detail. Its title arrives only after a
		// request, hence the wait.
		list.performItemClick(null, 1, 1);
		NotifyDetailActivity detail = next(main, NotifyDetailActivity.class);
		until(() -> text(detail, R.id.title).length() > 0);
		assertEquals("西城分馆书法比赛", text(detail, R.id.title));
	}

	@Test
	public void categoriesOpenTheirPagedNoticeList() throws Exception {
		MainActivity main = login("stu-101-key");
		main.findViewById(R.id.navi_notify).performClick();
		NotifyDepartmentActivity cats = next(main, NotifyDepartmentActivity.class);
		ListView list = (ListView) cats.findViewById(R.id.notification);
		// The department screen lists two categories.
		until(() -> list.getCount() == 2);
		assertEquals("[东城分馆]", text(list.getAdapter().getView(0, null, list), R.id.notify_item_department));
		list.performItemClick(null, 0, 0);
		NotifyActivity notices = next(cats, NotifyActivity.class);
		ListView page = (ListView) notices.findViewById(R.id.notification);
		until(() -> page.getCount() == 5);
		idle();
		// The first page requests from 0 and holds five notices.
		assertEquals("0", server.last("getNoticeList").get("from"));
		// Selecting the last row requests the next page starting at 5. The category has seven
		// notices, so the list grows to 7.
		page.setSelection(4);
		until(() -> page.getCount() == 7);
		assertEquals("5", server.last("getNoticeList").get("from"));
		assertEquals("东城分馆", text(notices, R.id.title));
		assertEquals("财务部", text(page.getAdapter().getView(5, null, page), R.id.notify_item_note));
		// After the short idle exactly two list requests exist, so reaching the end once
		// everything is loaded requests no further page.
		idle();
		assertEquals(2, server.requests.stream().filter(r -> "getNoticeList".equals(r.get("op"))).count());
		// Returning to a screen empties its list first; the category list then fills again from a
		// new request.
		back(notices);
		assertEquals(0, page.getCount());
		back(cats);
		assertEquals(0, list.getCount());
		until(() -> list.getCount() == 2);
		list.performItemClick(null, 1, 1);
		NotifyActivity west = next(cats, NotifyActivity.class);
		ListView westPage = (ListView) west.findViewById(R.id.notification);
		until(() -> westPage.getCount() > 0);
		assertEquals(2, westPage.getCount());
		assertEquals("西城分馆", text(west, R.id.title));
		// A notice with no note shows empty text.
		assertEquals("", text(westPage.getAdapter().getView(1, null, westPage), R.id.notify_item_note));
	}

	@Test
	public void acknowledgementSendsTheChosenTextAndHidesTheButtons() throws Exception {
		login("stu-101-key");
		NotifyDetailActivity detail = Robolectric.buildActivity(NotifyDetailActivity.class,
				new Intent().putExtra("id", 3001)).setup().get();
		LinearLayout buttons = (LinearLayout) detail.findViewById(R.id.buttons);
		// Once its detail has loaded, notice 3001 offers two answer buttons, and its body loads in
		// the WebView from the server's notice page.
		until(() -> buttons.getChildCount() == 2);
		assertEquals("东城分馆春季开课通知", text(detail, R.id.title));
		assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/notice/3001.html"));
		// Clicking the second button sends its text as the note of setAcknowledge and hides the
		// button row.
		buttons.getChildAt(1).performClick();
		until(() -> buttons.getVisibility() == View.GONE);
		assertEquals("参加", server.last("setAcknowledge").get("note"));
		// A fresh screen for the same notice shows no buttons, so the server keeps the answer.
		NotifyDetailActivity again = Robolectric.buildActivity(NotifyDetailActivity.class, new Intent().putExtra("id", 3001)).setup().get();
		until(() -> text(again, R.id.title).length() > 0);
		assertEquals(0, ((LinearLayout) again.findViewById(R.id.buttons)).getChildCount());
	}

	@Test
	public void pushesRaiseTheBadgeAndOpenedOnesLandOnTheirNotice() throws Exception {
		MainActivity main = login("stu-101-key");
		Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"n_intent_type\":\"notice\",\"n_intent_id\":\"3008\"}");
		// Two received pushes for the same notice count twice. The badge shows 2 while another tab
		// is chosen and hides once the notice tab is clicked.
		new PushMessageReceiver().onReceive(main, received);
		new PushMessageReceiver().onReceive(main, received);
		main.findViewById(R.id.navi_schedule).performClick();
		assertEquals("2", text(main, R.id.notice_count));
		assertEquals(View.VISIBLE, main.findViewById(R.id.notice_count).getVisibility());
		main.findViewById(R.id.navi_notify).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.notice_count).getVisibility());

		// An opened notice push starts LoginActivity on the application, so earlier started
		// intents are skipped until that one turns up.
		new PushMessageReceiver().onReceive(main, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"n_intent_type\":\"notice\",\"n_intent_id\":\"3008\"}"));
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (!LoginActivity.class.getName().equals(opened.getComponent().getClassName()))
			opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Built with that intent, the login screen passes straight on to the notice's detail.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
		NotifyDetailActivity detail = next(login, NotifyDetailActivity.class);
		until(() -> text(detail, R.id.title).length() > 0);
		assertEquals("西城分馆书法比赛", text(detail, R.id.title));

		// An upgrade push opens its id as a URL with ACTION_VIEW.
		new PushMessageReceiver().onReceive(main, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"n_intent_type\":\"upgrade\",\"n_intent_id\":\"http://127.0.0.1/app.apk\"}"));
		Intent upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
		assertEquals("http://127.0.0.1/app.apk", upgrade.getDataString());

		// Clearing first means the null below applies only to a push without extras.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		new PushMessageReceiver().onReceive(main, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra("title", "通知"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aliasAndTagsAreRegisteredOnLoginAndOnStart() throws Exception {
		login("tea-201-key");
		// Logging in as the teacher sets the push alias and the tag set asserted here.
		assertEquals("teacher_201", JPushInterface.alias);
		assertEquals(new HashSet<String>(Arrays.asList("teacher", "teacher_d1", "teacher_c11", "teacher_c12")), JPushInterface.tags);
		// Resetting the fields and then only starting the login screen shows that startup alone
		// registers them again.
		JPushInterface.alias = null;
		JPushInterface.tags = new HashSet<String>();
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals("teacher_201", JPushInterface.alias);
		assertTrue(JPushInterface.tags.contains("teacher_c12"));
	}

	@Test
	public void tabsOpenTheirScreens() throws Exception {
		MainActivity main = login("stu-101-key");
		// The home tab on the home screen starts nothing; if it did, the next call below would
		// pick up that intent and fail.
		main.findViewById(R.id.navi_main).performClick();
		main.findViewById(R.id.navi_schedule).performClick();
		next(main, com.zendenix.mobile.activity.student.ScheduleActivity.class);
		main.findViewById(R.id.navi_notify).performClick();
		next(main, NotifyDepartmentActivity.class);
		main.findViewById(R.id.navi_me).performClick();
		com.zendenix.mobile.activity.student.MeActivity me = next(main, com.zendenix.mobile.activity.student.MeActivity.class);
		me.findViewById(R.id.navi_main).performClick();
		next(me, MainActivity.class);

		MainActivity teacher = login("tea-201-key");
		// The teacher login shows a separate tab bar whose tabs open the teacher's own screens.
		assertEquals(View.VISIBLE, teacher.findViewById(R.id.teacher_navi).getVisibility());
		teacher.findViewById(R.id.navi_schedule_t).performClick();
		next(teacher, com.zendenix.mobile.activity.teacher.ScheduleActivity.class);
		teacher.findViewById(R.id.navi_notify_t).performClick();
		next(teacher, NotifyDepartmentActivity.class);
		teacher.findViewById(R.id.navi_me_t).performClick();
		next(teacher, com.zendenix.mobile.activity.teacher.MeActivity.class);
	}
}
