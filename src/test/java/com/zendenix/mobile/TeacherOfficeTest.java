/*
 * Drives the teacher side of the app under Robolectric, with every test starting from the profile
 * screen reached after logging in with the key tea-201-key. Each test clicks views and answers
 * dialogs and calendar requests through the helpers below. It then checks the text shown on screen
 * and the parameters that server.last reports for the operation the app sent. The expected names,
 * counts and amounts come from the data the server starts with, so changing that data means
 * changing these assertions. Several steps also depend on writes made earlier in the same test,
 * such as a leave request or a student that must show up after a list reloads.
 */
package com.zendenix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zendenix.mobile.activity.MainActivity;
import com.zendenix.mobile.activity.teacher.CalenderActivity;
import com.zendenix.mobile.activity.teacher.ClassDetailActivity;
import com.zendenix.mobile.activity.teacher.MakeUpAddActivity;
import com.zendenix.mobile.activity.teacher.MakeUpDetailActivity;
import com.zendenix.mobile.activity.teacher.MakeupListActivity;
import com.zendenix.mobile.activity.teacher.MeActivity;
import com.zendenix.mobile.activity.teacher.QingjiaActivity;
import com.zendenix.mobile.activity.teacher.QingjiaListActivity;
import com.zendenix.mobile.activity.teacher.StatisticsActivity;
import com.zendenix.mobile.activity.teacher.StatisticsDayActivity;
import com.zendenix.mobile.activity.teacher.StudentAddActivity;
import com.zendenix.mobile.activity.teacher.StudentBeizhuActivity;
import com.zendenix.mobile.activity.teacher.StudentDetailActivity;
import com.zendenix.mobile.activity.teacher.StudentManagerActivity;
import com.zendenix.mobile.tools.Tools;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

public class TeacherOfficeTest extends Harness {
	/**
	 * Logs in as the teacher and opens the Me tab, then waits with until for the name view to hold
	 * text, so callers start only after the profile reply has been shown.
	 */
	private MeActivity profile() throws Exception {
		MainActivity main = login("tea-201-key");
		main.findViewById(R.id.navi_me_t).performClick();
		MeActivity me = next(main, MeActivity.class);
		until(() -> text(me, R.id.name).length() > 0);
		return me;
	}

	/**
	 * Clicks the entry at a zero-based index in the most recent AlertDialog's list, so the meaning
	 * of an index depends on the order the screen filled that list in.
	 */
	private static void pick(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	/** Answers the calendar the screen opened with the given day. */
	private static void calendarAnswers(Activity screen, String day) {
		// Takes the next activity started for a result and fails unless it is CalenderActivity, so
		// a screen that opens anything else first breaks the test here.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CalenderActivity.class.getName(), request.intent.getComponent().getClassName());
		// The day is passed with dots, as 2027.01.04, and the screens later show it with dashes,
		// as 2027-01-04.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("time", day));
	}

	/**
	 * Counts the direct children of the view with that id, which on these screens are the rows
	 * built from a reply; the id must name a ViewGroup or the cast throws.
	 */
	private static int rows(Activity a, int id) {
		return ((ViewGroup) a.findViewById(id)).getChildCount();
	}

	/**
	 * The expected values are those the server holds for the teacher with key tea-201-key, and the
	 * departments line joins both branches with a comma.
	 */
	@Test
	public void profileShowsTheTeacherAndItsDepartments() throws Exception {
		MeActivity me = profile();
		assertEquals("陈老师", text(me, R.id.name));
		assertEquals("chen@example.com", text(me, R.id.email));
		assertEquals("国画教师", text(me, R.id.lesson_all));
		assertEquals("东城分馆,西城分馆", text(me, R.id.deparment_all));
	}

	@Test
	public void leaveListShowsEachStateAndARequestWithASubstituteIsListed() throws Exception {
		MeActivity me = profile();
		me.findViewById(R.id.qingjia).performClick();
		QingjiaListActivity list = next(me, QingjiaListActivity.class);
		// Rows are added only after the list reply arrives, so the count is awaited before any row
		// is read.
		until(() -> rows(list, R.id.list) == 3);
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.list);
		assertEquals("提交", text(rows.getChildAt(0), R.id.state));
		assertEquals("已批准", text(rows.getChildAt(1), R.id.state));
		assertEquals("休假中", text(rows.getChildAt(2), R.id.state));

		list.findViewById(R.id.add).performClick();
		QingjiaActivity leave = next(list, QingjiaActivity.class);
		// The substitute list comes from getBackupTeachers, so the test waits for that request and
		// lets its reply be handled before any submit checks run.
		until(() -> server.last("getBackupTeachers") != null);
		idle();
		// With no times chosen, the time prompt must appear first.
		leave.findViewById(R.id.submit).performClick();
		assertEquals("请输入请假时间", dialogMessage());
		leave.findViewById(R.id.start_time_layout).performClick();
		calendarAnswers(leave, "2027.01.04");
		// Each calendar answer is followed by an hour dialog; the asserts show that index 1 gives
		// 9:00 and index 10 gives 18:00.
		pick(1);
		leave.findViewById(R.id.end_time_layout).performClick();
		calendarAnswers(leave, "2027.01.05");
		pick(10);
		assertEquals("2027-01-05 18:00", text(leave, R.id.end_time));
		// Times are set but no substitute is chosen, so the screen must stop at its own prompt,
		// and after idle no setTeacherLeaveMsg request may have been recorded.
		leave.findViewById(R.id.submit).performClick();
		assertEquals("请选择代课老师", dialogMessage());
		idle();
		assertNull(server.last("setTeacherLeaveMsg"));
		leave.findViewById(R.id.laoshi).performClick();
		// Index 0 of the substitute dialog must be teacher 202, as the newTeacherID check below
		// requires.
		pick(0);
		type(leave, R.id.shuoming, "参加培训");
		leave.findViewById(R.id.submit).performClick();
		until(() -> leave.isFinishing());
		assertEquals("202", server.last("setTeacherLeaveMsg").get("newTeacherID"));
		// Returning to the list must reload it, so the new request becomes the fourth row; its
		// start time reads 9:00 without a leading zero.
		back(list);
		until(() -> rows(list, R.id.list) == 4);
		assertEquals("2027-01-04 9:00", text(rows.getChildAt(3), R.id.from));
		assertEquals("参加培训", text(rows.getChildAt(3), R.id.q));

		// Points later requests at an image path instead of the API, so the new leave screen gets
		// no substitute list and tapping the field leaves its placeholder text.
		Tools.sServer = server.url().replace("/api", "/img/none.png");
		list.findViewById(R.id.add).performClick();
		QingjiaActivity failed = next(list, QingjiaActivity.class);
		idle();
		failed.findViewById(R.id.laoshi).performClick();
		assertEquals("选择代课老师", text(failed, R.id.laoshi));
	}

	/**
	 * Opens the student manager and waits for four grid cells; the last cell (index 3) opens
	 * StudentAddActivity instead of a student, as the add test shows.
	 */
	private StudentManagerActivity students(MeActivity me) throws Exception {
		me.findViewById(R.id.guanli).performClick();
		StudentManagerActivity manager = next(me, StudentManagerActivity.class);
		until(() -> ((GridView) manager.findViewById(R.id.gridview)).getCount() == 4);
		return manager;
	}

	@Test
	public void searchNarrowsTheGridAndANoteShowsInTheStudentsNotes() throws Exception {
		StudentManagerActivity manager = students(profile());
		GridView grid = (GridView) manager.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.v2).getVisibility());
		type(manager, R.id.sercher, "李");
		manager.findViewById(R.id.searcher_button).performClick();
		until(() -> grid.getCount() == 2);
		assertEquals("李小红", text(grid.getAdapter().getView(0, null, grid), R.id.line1));

		grid.performItemClick(null, 0, 0);
		StudentDetailActivity detail = next(manager, StudentDetailActivity.class);
		assertEquals("李小红", text(detail, R.id.name));
		detail.findViewById(R.id.add).performClick();
		StudentBeizhuActivity note = next(detail, StudentBeizhuActivity.class);
		// The ampersand checks that the note reaches the notes list unchanged, since & separates
		// fields in a form-encoded body.
		type(note, R.id.shuoming, "作业按时完成 & 认真");
		note.findViewById(R.id.submit).performClick();
		until(() -> note.isFinishing());
		// The detail is opened again from the grid, which is still narrowed by the search, so the
		// notes are fetched anew and must now include the one just added.
		grid.performItemClick(null, 0, 0);
		StudentDetailActivity again = next(manager, StudentDetailActivity.class);
		android.widget.ListView notes = (android.widget.ListView) again.findViewById(R.id.listview);
		// The adapter stays null until the notes reply is handled, so both conditions are awaited.
		until(() -> notes.getAdapter() != null && notes.getCount() == 1);
		assertEquals("作业按时完成 & 认真", text(notes.getAdapter().getView(0, null, notes), R.id.detail));
	}

	@Test
	public void studentAddedWithAPhotoShowsInTheGrid() throws Exception {
		StudentManagerActivity manager = students(profile());
		GridView grid = (GridView) manager.findViewById(R.id.gridview);
		// Position 3 is the last cell, which opens the add screen.
		grid.performItemClick(null, 3, 3);
		StudentAddActivity add = next(manager, StudentAddActivity.class);
		// The name is checked first; once name and phone are filled, the branch is the next thing
		// required.
		add.findViewById(R.id.submit).performClick();
		assertEquals("请输入姓名", dialogMessage());
		type(add, R.id.name, "赵小雨");
		type(add, R.id.tel, "13800000199");
		add.findViewById(R.id.submit).performClick();
		assertEquals("请选择分馆", dialogMessage());
		add.findViewById(R.id.age).performClick();
		// The birthday chosen as 2018.05.01 must reach addStudentByTeacher as 2018-05-01.
		calendarAnswers(add, "2018.05.01");
		add.findViewById(R.id.department_b).performClick();
		pick(1);
		add.findViewById(R.id.classname_b).performClick();
		pick(1);
		type(add, R.id.danjia, "120");
		add.findViewById(R.id.work_layout).performClick();
		// The photo is taken from the work_layout tap, and the name of the returned file must
		// arrive as the upload's file parameter.
		File photo = takePhoto(add);
		add.findViewById(R.id.submit).performClick();
		until(() -> add.isFinishing());
		assertEquals("2018-05-01", server.last("addStudentByTeacher").get("birthday"));
		assertEquals(photo.getName(), server.last("addStudentByTeacher").get("file"));
		// After the add, the grid holds five cells and the new student takes index 3, just ahead
		// of the last cell; line3 shows the course picked as the second class entry.
		back(manager);
		until(() -> grid.getCount() == 5);
		View added = grid.getAdapter().getView(3, null, grid);
		assertEquals("赵小雨", text(added, R.id.line1));
		assertEquals("少儿围棋", text(added, R.id.line3));
	}

	@Test
	public void statisticsByMonthDayAndClass() throws Exception {
		MeActivity me = profile();
		me.findViewById(R.id.chakantongji).performClick();
		StatisticsActivity month = next(me, StatisticsActivity.class);
		// The month screen opens on the current month and is read once its count is filled.
		until(() -> text(month, R.id.count).length() > 0);
		assertEquals("2", text(month, R.id.count));
		assertEquals("200", text(month, R.id.shouru));
		assertEquals(3, rows(month, R.id.list));
		// Left goes back one month (1 lesson, 100), right comes back (2), and a second right moves
		// on to next month with 0 lessons.
		month.findViewById(R.id.left).performClick();
		until(() -> "1".equals(text(month, R.id.count)));
		assertEquals("100", text(month, R.id.shouru));
		month.findViewById(R.id.right).performClick();
		until(() -> "2".equals(text(month, R.id.count)));
		month.findViewById(R.id.right).performClick();
		until(() -> "0".equals(text(month, R.id.count)));
		// The title is built from Calendar with one added to the month because Calendar months
		// start at 0; from December 2026, for example, the title reads 2027年1月.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月", text(month, R.id.time));

		// The screen moves back to the current month, so the day view opened next covers the month
		// with two lessons.
		month.findViewById(R.id.left).performClick();
		until(() -> "2".equals(text(month, R.id.count)));
		month.findViewById(R.id.submit).performClick();
		StatisticsDayActivity days = next(month, StatisticsDayActivity.class);
		until(() -> rows(days, R.id.list) == 2);
		// Row 1 of the day list is a class row, and tapping it opens that class's detail.
		View klass = ((ViewGroup) days.findViewById(R.id.list)).getChildAt(1);
		assertEquals("(东城分馆)少儿国画", text(klass, R.id.department));
		assertEquals("2课时(200元)", text(klass, R.id.keshi));
		klass.performClick();
		ClassDetailActivity detail = next(days, ClassDetailActivity.class);
		GridView students = (GridView) detail.findViewById(R.id.gridview);
		// The student grid is filled only after its reply arrives.
		until(() -> students.getAdapter() != null && students.getCount() == 2);
		assertEquals("李小红", text(students.getAdapter().getView(1, null, students), R.id.line1));
		assertEquals("2课时(200元)", text(detail, R.id.keshi));
	}

	@Test
	public void makeUpClassIsAddedOpenedAndDeletedByLongPress() throws Exception {
		MeActivity me = profile();
		me.findViewById(R.id.buke).performClick();
		MakeupListActivity list = next(me, MakeupListActivity.class);
		// The list starts with two make-up classes.
		until(() -> rows(list, R.id.layout) == 2);
		list.findViewById(R.id.add).performClick();
		MakeUpAddActivity add = next(list, MakeUpAddActivity.class);
		add.findViewById(R.id.submit).performClick();
		// The venue is checked first, and the date only after venue, course and class type have
		// been chosen.
		assertEquals("请选择场馆", dialogMessage());
		add.findViewById(R.id.fenyuan_b).performClick();
		pick(0);
		add.findViewById(R.id.kecheng_b).performClick();
		pick(1);
		add.findViewById(R.id.kechengleixing_b).performClick();
		pick(0);
		add.findViewById(R.id.submit).performClick();
		assertEquals("请选择日期", dialogMessage());
		add.findViewById(R.id.shijian_riqi_b).performClick();
		calendarAnswers(add, "2030.06.01");
		add.findViewById(R.id.shijian_xiaoshi_b).performClick();
		// Hour index 2 must produce the slot 10:00-11:30 that the list row shows below.
		pick(2);
		type(add, R.id.renshu_c, "6");
		type(add, R.id.kechengmingcheng_c, "围棋补课");
		add.findViewById(R.id.submit).performClick();
		until(() -> add.isFinishing());
		// The second course entry must send subject 13.
		assertEquals("13", server.last("addTeacherMakeupClass").get("subjectID"));

		back(list);
		until(() -> rows(list, R.id.layout) == 3);
		View added = ((ViewGroup) list.findViewById(R.id.layout)).getChildAt(2);
		// The row shows the date and time separated by three spaces.
		assertEquals("2030-06-01   10:00-11:30", text(added, R.id.time));
		added.performClick();
		MakeUpDetailActivity detail = next(list, MakeUpDetailActivity.class);
		until(() -> text(detail, R.id.date).length() > 0);
		assertEquals("东城分馆", text(detail, R.id.department));

		// The row at index 1 does not handle a long press, so only some rows can be deleted this
		// way; the row just added does handle it.
		assertFalse(((ViewGroup) list.findViewById(R.id.layout)).getChildAt(1).performLongClick());
		// The long press opens a confirmation dialog, and its positive button sends the delete.
		added.performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The test waits for both the row to disappear and the delete request to be recorded,
		// because either one can come first.
		until(() -> rows(list, R.id.layout) == 2 && server.last("delTeacherMakeupClass") != null);
		// The remaining rows carry the tags 7001 and 7002 in their original order, so only the
		// added class was removed.
		assertEquals("[7001, 7002]", java.util.Arrays.toString(new Object[] {
				((ViewGroup) list.findViewById(R.id.layout)).getChildAt(0).getTag(),
				((ViewGroup) list.findViewById(R.id.layout)).getChildAt(1).getTag() }));
	}
}
