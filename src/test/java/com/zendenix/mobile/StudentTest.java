/*
 * Walks the student screens through the fake server. It checks the lesson grid and its course
 * picker, the lesson list, per-lesson feedback, a leave with a chosen make-up slot, giving up a
 * lesson, and the profile summary. Most tests log in as stu-101-key, whose data has two courses:
 * the first with five lessons and a make-up entry, the second with two. Screens load
 * asynchronously, so each test waits on a visible sign of loaded data before asserting. It also
 * uses server.withdraw to change server data mid-test, then returns to a screen to prove it
 * reloads.
 */
package com.zendenix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.zendenix.mobile.activity.MainActivity;
import com.zendenix.mobile.activity.student.MeActivity;
import com.zendenix.mobile.activity.student.ScheduleActivity;
import com.zendenix.mobile.activity.student.ScheduleDetailActivity;
import com.zendenix.mobile.activity.student.ScheduleListActivity;
import com.zendenix.mobile.activity.student.TimeRepairActivity;
import com.zendenix.mobile.activity.student.TimeRepairTimeActivity;
import com.zendenix.mobile.activity.teacher.MakeUpDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StudentTest extends Harness {
	/**
	 * Opens the student schedule from home and waits until the grid has cells, which shows the
	 * first course has loaded.
	 */
	private ScheduleActivity grid() throws Exception {
		MainActivity main = login("stu-101-key");
		main.findViewById(R.id.navi_schedule).performClick();
		ScheduleActivity schedule = next(main, ScheduleActivity.class);
		until(() -> ((GridView) schedule.findViewById(R.id.gridview)).getCount() > 0);
		return schedule;
	}

	private static ScheduleDetailActivity detail(int id) throws Exception {
		// Builds the detail screen directly with a lesson id and title. A non-empty title_state is
		// taken as the sign that the lesson's data has arrived.
		ScheduleDetailActivity d = Robolectric.buildActivity(ScheduleDetailActivity.class,
				new Intent().putExtra("id", id).putExtra("title", "少儿国画")).setup().get();
		until(() -> text(d, R.id.title_state).length() > 0);
		return d;
	}

	@Test
	public void gridShowsTheFirstCourseAndThePickerSwitchesCourse() throws Exception {
		ScheduleActivity schedule = grid();
		GridView grid = (GridView) schedule.findViewById(R.id.gridview);
		// The first course is shown by default with five lesson cells and one make-up entry in the
		// strip.
		assertEquals("少儿国画", text(schedule, R.id.title));
		assertEquals(5, grid.getCount());
		LinearLayout strip = (LinearLayout) schedule.findViewById(R.id.makeup_scroll);
		assertEquals(1, strip.getChildCount());
		assertEquals("课前补", text(strip.getChildAt(0), R.id.test));
		// getView with a null convertView inflates a fresh cell, so the text read is exactly what
		// the adapter binds for that position.
		assertEquals("请假", text(grid.getAdapter().getView(4, null, grid), R.id.schedule_item_state));
		assertEquals("缺勤", text(grid.getAdapter().getView(3, null, grid), R.id.schedule_item_state));
		// pull_down opens a list dialog; item 1 selects the second course, which has two lessons
		// and hides the make-up strip.
		schedule.findViewById(R.id.pull_down).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("少儿围棋", text(schedule, R.id.title));
		assertEquals(2, grid.getCount());
		assertEquals(View.GONE, schedule.findViewById(R.id.makeup).getVisibility());
		// Tapping cell 0 of the second course starts the detail screen for lesson 5007.
		grid.performItemClick(null, 0, 0);
		assertEquals(5007, shadowOf(schedule).getNextStartedActivity().getIntExtra("id", 0));
		// Once student 101 is withdrawn from course 12, coming back to the screen must reload. It
		// then falls back to the first course with its five cells.
		server.withdraw(101, 12);
		back(schedule);
		until(() -> grid.getCount() == 5);
		assertEquals("少儿国画", text(schedule, R.id.title));
	}

	@Test
	public void studentWithoutLessonsIsSentHome() throws Exception {
		// stu-103-key has no lessons, so the schedule shows the notice toast and returns home.
		MainActivity main = login("stu-103-key");
		main.findViewById(R.id.navi_schedule).performClick();
		ScheduleActivity schedule = next(main, ScheduleActivity.class);
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("尚未排课，您暂不能使用课程表功能。", ShadowToast.getTextOfLatestToast());
		next(schedule, MainActivity.class);
		// With no lessons loaded, the calendar button starts nothing.
		schedule.findViewById(R.id.calender).performClick();
		assertNull(shadowOf(schedule).getNextStartedActivity());
		ScheduleListActivity list = Robolectric.buildActivity(ScheduleListActivity.class).setup().get();
		// The list screen is built directly; the wait is for the second getStudentLesson request,
		// the first having come from the schedule screen. Only then is the empty list checked.
		until(() -> server.requests.stream().filter(r -> "getStudentLesson".equals(r.get("op"))).count() == 2);
		idle();
		assertEquals(0, ((ListView) list.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void listShowsEachLessonsTopics() throws Exception {
		ScheduleActivity schedule = grid();
		schedule.findViewById(R.id.calender).performClick();
		ScheduleListActivity list = next(schedule, ScheduleListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// The list has six rows for the first course; the first row carries two topic children.
		until(() -> rows.getCount() == 6);
		View first = rows.getAdapter().getView(0, null, rows);
		LinearLayout topics = (LinearLayout) first.findViewById(R.id.linearlayout);
		assertEquals(2, topics.getChildCount());
		assertEquals("线条", text(topics.getChildAt(1), R.id.schedule_list_item_content1));
		// Row 3 carries the same make-up label that the grid's strip shows.
		assertEquals("课前补", text(rows.getAdapter().getView(3, null, rows), R.id.schedule_list_item_date_state));
		// Switching course shrinks the list to two rows. After the withdrawal, returning reloads
		// the first course's six rows.
		list.findViewById(R.id.pull_down).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals(2, rows.getCount());
		server.withdraw(101, 12);
		back(list);
		until(() -> rows.getCount() == 6);
		assertEquals("少儿国画", text(list, R.id.title));
	}

	@Test
	public void feedbackOnADoneLessonIsStoredAndShownAgain() throws Exception {
		login("stu-101-key");
		ScheduleDetailActivity done = detail(5002);
		// A finished lesson hides the leave button; the upcoming lesson 5003 shows it, as checked
		// further down.
		assertEquals(View.GONE, done.findViewById(R.id.repair).getVisibility());
		LinearLayout topics = (LinearLayout) done.findViewById(R.id.class_content);
		assertEquals(2, topics.getChildCount());
		// Tapping topic 1 selects it, and the submit sends it in lessonTopics as 50022 together
		// with the rating and the comment.
		topics.getChildAt(1).performClick();
		((RatingBar) done.findViewById(R.id.ratingbar)).setRating(3);
		type(done, R.id.student_content, "画得很开心");
		done.findViewById(R.id.submit).performClick();
		until(() -> done.isFinishing());
		assertEquals("50022", server.last("setLessonFeedback").get("lessonTopics"));
		// Reopening the lesson must restore the stored comment and rating, and only topic 1 must
		// be selected.
		ScheduleDetailActivity again = detail(5002);
		assertEquals("画得很开心", text(again, R.id.student_content));
		assertEquals(3, (int) ((RatingBar) again.findViewById(R.id.ratingbar)).getRating());
		LinearLayout ticked = (LinearLayout) again.findViewById(R.id.class_content);
		assertFalse(ticked.getChildAt(0).isSelected());
		assertTrue(ticked.getChildAt(1).isSelected());
		assertEquals(View.VISIBLE, detail(5003).findViewById(R.id.repair).getVisibility());

		ScheduleDetailActivity absent = detail(5005);
		// Submitting lesson 5005 without input sends attended as "false".
		absent.findViewById(R.id.submit).performClick();
		until(() -> absent.isFinishing());
		assertEquals("false", server.last("setLessonFeedback").get("attended"));

		// No title extra is given and the server has no lesson 4999. The submit still sends
		// feedback, and exactly two such requests for 4999 are expected.
		ScheduleDetailActivity missing = Robolectric.buildActivity(ScheduleDetailActivity.class, new Intent().putExtra("id", 4999)).setup().get();
		idle();
		missing.findViewById(R.id.submit).performClick();
		until(() -> server.last("setLessonFeedback").get("lessonID").equals("4999"));
		idle();
		assertEquals(2, server.requests.stream().filter(r -> "setLessonFeedback".equals(r.get("op")) && "4999".equals(r.get("lessonID"))).count());
	}

	@Test
	public void leaveWithAMakeUpSlotIsStored() throws Exception {
		login("stu-101-key");
		ScheduleDetailActivity coming = detail(5003);
		coming.findViewById(R.id.repair).performClick();
		// The detail screen passes its course title to the leave screen.
		TimeRepairActivity repair = next(coming, TimeRepairActivity.class);
		assertEquals("少儿国画", text(repair, R.id.class_title));
		repair.findViewById(R.id.best_time_lin).performClick();
		// The result request is read before next() takes the started intent, because receiveResult
		// needs that intent to route the answer back.
		Intent slotsIntent = shadowOf(repair).peekNextStartedActivityForResult().intent;
		TimeRepairTimeActivity slots = next(repair, TimeRepairTimeActivity.class);
		ViewGroup rows = (ViewGroup) slots.findViewById(R.id.linearlayout);
		// The slot screen lists two make-up slots. Picking the first and submitting ends it with
		// result code 7001, which is the slot id opened later in MakeUpDetailActivity.
		until(() -> rows.getChildCount() == 2);
		rows.getChildAt(0).findViewById(R.id.shijian).performClick();
		slots.findViewById(R.id.submit).performClick();
		assertEquals(7001, shadowOf(slots).getResultCode());
		shadowOf(repair).receiveResult(slotsIntent, shadowOf(slots).getResultCode(), null);
		// The returned result only has to reveal the chosen-time label; no data intent is passed.
		assertEquals(View.VISIBLE, repair.findViewById(R.id.best_time_textview).getVisibility());
		type(repair, R.id.reason_content, "生病");
		repair.findViewById(R.id.submit).performClick();
		until(() -> repair.isFinishing());
		// The leave request names lesson 5003. Afterwards the grid shows cell 2 as on leave, and
		// slot 7001 lists the student.
		assertEquals("5003", server.last("setMakeupClass").get("lessonStudentID"));

		ScheduleActivity schedule = grid();
		GridView grid = (GridView) schedule.findViewById(R.id.gridview);
		assertEquals("请假", text(grid.getAdapter().getView(2, null, grid), R.id.schedule_item_state));
		MakeUpDetailActivity slot = Robolectric.buildActivity(MakeUpDetailActivity.class, new Intent().putExtra("id", 7001)).setup().get();
		GridView students = (GridView) slot.findViewById(R.id.gridview);
		until(() -> students.getAdapter() != null && students.getCount() == 1);
		assertEquals("张小明", text(students.getAdapter().getView(0, null, students), R.id.line1));
	}

	@Test
	public void leaveWithoutAChoiceIsRefusedAndGivingUpAsksFirst() throws Exception {
		login("stu-101-key");
		TimeRepairActivity repair = Robolectric.buildActivity(TimeRepairActivity.class,
				new Intent().putExtra("id", "5003")).setup().get();
		// Submitting with neither option chosen is refused with a toast.
		repair.findViewById(R.id.submit).performClick();
		assertEquals("请选择请假时间", ShadowToast.getTextOfLatestToast());
		// Choosing the second option and submitting asks for confirmation first. Nothing is sent
		// until the positive button is pressed, which sends setMakeupClass with lessonTeacherID 1.
		repair.findViewById(R.id.second_time_lin).performClick();
		repair.findViewById(R.id.submit).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认弃课吗？", shadowOf(confirm).getMessage());
		idle();
		assertNull(server.last("setMakeupClass"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> repair.isFinishing());
		assertEquals("1", server.last("setMakeupClass").get("lessonTeacherID"));
	}

	@Test
	public void profileShowsCoursesLeaveRecordsAndDepartments() throws Exception {
		MainActivity main = login("stu-101-key");
		main.findViewById(R.id.navi_me).performClick();
		MeActivity me = next(main, MeActivity.class);
		until(() -> text(me, R.id.name).length() > 0);
		assertEquals("张小明", text(me, R.id.name));
		assertEquals("13800000101", text(me, R.id.phone));
		// The profile joins each course as name(done/total) with an enumeration comma, lists the
		// latest leave ending with the course and lesson number, and joins departments with
		// newlines.
		assertEquals("少儿国画(已上2课时/共6课时)、少儿围棋(已上0课时/共2课时)", text(me, R.id.lesson_all));
		assertTrue(text(me, R.id.leave_msg).endsWith(" 少儿国画 第6次课 "));
		assertEquals("东城分馆\n西城分馆", text(me, R.id.deparment_all));

		// stu-102-key has no leave, so the leave block is hidden. A leave is then created directly
		// on the server through Tools.getData, and returning to the profile must reload and show
		// it.
		MainActivity other = login("stu-102-key");
		other.findViewById(R.id.navi_me).performClick();
		MeActivity none = next(other, MeActivity.class);
		until(() -> text(none, R.id.name).length() > 0);
		assertEquals(View.GONE, none.findViewById(R.id.leave_layout).getVisibility());
		com.zendenix.mobile.tools.Tools.getData(none, "op=setMakeupClass", "lessonTeacherID=1", "lessonStudentID=5009");
		back(none);
		until(() -> text(none, R.id.leave_msg).length() > 0);
		assertEquals(View.VISIBLE, none.findViewById(R.id.leave_layout).getVisibility());
	}
}
