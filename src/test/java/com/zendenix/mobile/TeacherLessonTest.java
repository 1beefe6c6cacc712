/*
 * Drives the teacher screens for tea-201-key through the fake server. It covers the day schedule,
 * picking a date on the swipeable calendar, checking in a lesson's students, per-student feedback,
 * content and notes, and collecting a photographed work. The helpers chain the navigation:
 * lesson() opens the first lesson from today(), and feedback() opens its first student. Each test
 * therefore starts from freshly loaded screens and can reopen them to prove that saved data is
 * shown again. Server parameters are read back with server.last(op).
 */
package com.zendenix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendenix.mobile.activity.MainActivity;
import com.zendenix.mobile.activity.teacher.CalenderActivity;
import com.zendenix.mobile.activity.teacher.ScheduleActivity;
import com.zendenix.mobile.activity.teacher.ScheduleBeizhuActivity;
import com.zendenix.mobile.activity.teacher.ScheduleContentActivity;
import com.zendenix.mobile.activity.teacher.ScheduleDetailActivity;
import com.zendenix.mobile.activity.teacher.ScheduleFeedBackActivity;
import com.zendenix.mobile.activity.teacher.StudentDetailActivity;
import com.zendenix.mobile.activity.teacher.WorkCollectionActivity;
import com.zendenix.mobile.activity.teacher.WorkViewActivity;
import com.zendenix.mobile.tools.Tools;
import com.zendenix.mobile.widget.CalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TeacherLessonTest extends Harness {
	/**
	 * Today's list must reach three entries before use; the lessons are read at positions 1 and 2.
	 */
	private ScheduleActivity today() throws Exception {
		MainActivity main = login("tea-201-key");
		main.findViewById(R.id.navi_schedule_t).performClick();
		ScheduleActivity schedule = next(main, ScheduleActivity.class);
		ListView list = (ListView) schedule.findViewById(R.id.listview);
		until(() -> list.getCount() == 3);
		return schedule;
	}

	/** Taps the calendar's cell for the given day of the month it shows. */
	private static void tapDay(CalenderActivity activity, int day) {
		// The cell is found from geometry alone. The view is split into a 7 by 7 grid, row 0 is
		// skipped, and week rows start at row 1.
		CalendarView view = (CalendarView) activity.findViewById(R.id.calendar);
		Calendar c = Calendar.getInstance();
		// Only the date matters; the time fields keep the current time. DAY_OF_WEEK of the 1st
		// gives the column offset, with Sunday as 0.
		c.set(view.getYear(), view.getMonth(), 1);
		// Example: a month starting on a Wednesday gives an offset of 3. Day 9 then gives index
		// 11, column 4, and week row 1, drawn in grid row 2. A day past the month's end, such as
		// 32, lands in the cells after it.
		int index = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		int w = view.getWidth() / 7, h = view.getHeight() / 7;
		float x = (index % 7) * w + w / 2f, y = (index / 7 + 1) * h + h / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, form one tap in the middle of the cell.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String lessonRow(ListView list, int position) {
		// Joins time, course and student count with single spaces so that a whole row compares as
		// one string.
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.time) + " " + text(row, R.id.lesson) + " " + text(row, R.id.count);
	}

	@Test
	public void scheduleShowsTodayAndACalendarDayLoadsThatDay() throws Exception {
		ScheduleActivity schedule = today();
		ListView list = (ListView) schedule.findViewById(R.id.listview);
		assertEquals("09:00-10:30 少儿国画 (2位学员)", lessonRow(list, 1));
		assertEquals("15:00-16:30 少儿围棋 (1位学员)", lessonRow(list, 2));
		// The calendar is started for a result. The request is kept so that its intent can be used
		// to deliver the picked date back.
		schedule.findViewById(R.id.calender).performClick();
		ShadowActivity.IntentForResult request = shadowOf(schedule).peekNextStartedActivityForResult();
		CalenderActivity calendar = next(schedule, CalenderActivity.class);
		Calendar week = Calendar.getInstance();
		// The date one week ahead may fall in the next month. A swipe from x 300 to x 20 moves the
		// calendar forward one month.
		week.add(Calendar.DAY_OF_MONTH, 7);
		if (week.get(Calendar.MONTH) != ((CalendarView) calendar.findViewById(R.id.calendar)).getMonth())
			swipe(calendar.findViewById(R.id.calendar), 300, 20);
		tapDay(calendar, week.get(Calendar.DAY_OF_MONTH));
		assertTrue(calendar.isFinishing());
		Intent picked = shadowOf(calendar).getResultIntent();
		// The calendar returns the date as yyyy.MM.dd and finishes on the tap.
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(week.getTime()), picked.getStringExtra("time"));
		shadowOf(schedule).receiveResult(request.intent, Activity.RESULT_OK, picked);
		// Receiving the date reloads the schedule with getTeacherLessons, fromDate set to the same
		// day as yyyyMMdd, and a list of two entries.
		until(() -> server.last("getTeacherLessons").get("fromDate").equals(new SimpleDateFormat("yyyyMMdd").format(week.getTime()))
				&& list.getCount() == 2);
		assertEquals("09:00-10:30 少儿国画 (2位学员)", lessonRow(list, 1));
	}

	@Test
	public void calendarFlingsByMonthAndReturnsTheTappedDay() throws Exception {
		login("tea-201-key");
		CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class).setup().get();
		CalendarView view = (CalendarView) calendar.findViewById(R.id.calendar);
		Calendar now = Calendar.getInstance();
		// The header reads as year, 年, month counted from 1, then 月.
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(calendar, R.id.month));
		// Two swipes from x 20 to x 300 go back two months and one swipe the other way goes
		// forward one, so the net is one month back. Swiping alone does not finish the activity.
		swipe(calendar.findViewById(R.id.calendar), 20, 300);
		swipe(calendar.findViewById(R.id.calendar), 20, 300);
		swipe(calendar.findViewById(R.id.calendar), 300, 20);
		now.add(Calendar.MONTH, -1);
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(calendar, R.id.month));
		assertFalse(calendar.isFinishing());
		tapDay(calendar, 9);
		// The result pads the month to two digits, giving a string of the form year.MM.09.
		assertEquals(String.format("%d.%02d.09", view.getYear(), view.getMonth() + 1),
				shadowOf(calendar).getResultIntent().getStringExtra("time"));
		// After moving forward to December, day 32 is past the month's last day. The tap therefore
		// returns January 1 of the following year.
		while (view.getMonth() != Calendar.DECEMBER)
			swipe(calendar.findViewById(R.id.calendar), 300, 20);
		int nextYear = view.getYear() + 1;
		tapDay(calendar, 32);
		assertEquals(nextYear + ".01.01",
				shadowOf(calendar).getResultIntent().getStringExtra("time"));
	}

	private ScheduleDetailActivity lesson() throws Exception {
		ScheduleActivity schedule = today();
		ListView list = (ListView) schedule.findViewById(R.id.listview);
		// Position 1 is the first lesson row, the same row lessonRow reads as the painting lesson.
		list.performItemClick(null, 1, 1);
		ScheduleDetailActivity detail = next(schedule, ScheduleDetailActivity.class);
		ViewGroup students = (ViewGroup) detail.findViewById(R.id.student_list);
		until(() -> students.getChildCount() == 2);
		return detail;
	}

	@Test
	public void lessonCheckTogglesAStudentWithItsTopicsAndSaves() throws Exception {
		ScheduleDetailActivity detail = lesson();
		ViewGroup students = (ViewGroup) detail.findViewById(R.id.student_list);
		View first = students.getChildAt(0);
		// The first student is shown as checked in, with topic 0 already selected.
		assertEquals("张小明", text(first, R.id.name_a));
		assertEquals("已签到", text(first, R.id.state_a));
		ViewGroup topics = (ViewGroup) first.findViewById(R.id.class_list);
		assertTrue(topics.getChildAt(0).isSelected());
		// Tapping the name unchecks the student and also clears every topic of that student.
		first.findViewById(R.id.name_a).performClick();
		assertFalse(topics.getChildAt(0).isSelected() || topics.getChildAt(1).isSelected());
		ViewGroup second = (ViewGroup) students.getChildAt(1).findViewById(R.id.class_list);
		// Selecting a topic of the second student; the save then sends only that student, 5008,
		// with topic 50081.
		second.getChildAt(1).performClick();
		detail.findViewById(R.id.submit).performClick();
		until(() -> detail.isFinishing());
		assertEquals("5008", server.last("setLessonCheck").get("lessonStudentIDs"));
		assertEquals("50081", server.last("setLessonCheck").get("topicIDs"));
		ScheduleDetailActivity again = lesson();
		View reread = ((ViewGroup) again.findViewById(R.id.student_list)).getChildAt(0);
		// Reopening the lesson shows the first student as no longer checked in.
		assertEquals("未签到", text(reread, R.id.state_a));
	}

	private ScheduleFeedBackActivity feedback() throws Exception {
		ScheduleDetailActivity detail = lesson();
		((ViewGroup) detail.findViewById(R.id.student_list)).getChildAt(0).performClick();
		ScheduleFeedBackActivity feedback = next(detail, ScheduleFeedBackActivity.class);
		until(() -> text(feedback, R.id.name).length() > 0);
		return feedback;
	}

	@Test
	public void feedbackSendsTopicsCommentAndAbsence() throws Exception {
		ScheduleFeedBackActivity feedback = feedback();
		assertEquals("张小明", text(feedback, R.id.name));
		// The header names the student and the lesson number in brackets.
		assertEquals("[第2次课]", text(feedback, R.id.time));
		ViewGroup topics = (ViewGroup) feedback.findViewById(R.id.class_list);
		assertEquals(2, topics.getChildCount());
		topics.getChildAt(0).findViewById(R.id.class_name).performClick();
		type(feedback, R.id.shuoming, "构图很好");
		((android.widget.RatingBar) feedback.findViewById(R.id.ratingbar)).setRating(3);
		feedback.findViewById(R.id.submit).performClick();
		until(() -> feedback.isFinishing());
		// The tapped topic goes out as 50021 and the rating as the string "3". With no absence
		// marked, absentLSIDs is empty.
		assertEquals("50021", server.last("setTeacherComment").get("topicIDs"));
		assertEquals("3", server.last("setTeacherComment").get("rating"));
		assertEquals("", server.last("setTeacherComment").get("absentLSIDs"));

		ScheduleFeedBackActivity again = feedback();
		assertEquals("构图很好", text(again, R.id.shuoming));
		// On reopening, the saved comment is shown. Marking the student absent sends 5002 as
		// absentLSIDs, and getLesson for 5002 then reports step 2.
		again.findViewById(R.id.do_not_normal).performClick();
		again.findViewById(R.id.submit).performClick();
		until(() -> again.isFinishing());
		assertEquals("5002", server.last("setTeacherComment").get("absentLSIDs"));
		assertTrue(Tools.getData(again, "op=getLesson", "lessonID=5002").contains("\"step\":2"));
	}

	@Test
	public void contentAndNoteAreSavedAndShowWhereRead() throws Exception {
		ScheduleFeedBackActivity feedback = feedback();
		feedback.findViewById(R.id.neirong).performClick();
		ScheduleContentActivity content = next(feedback, ScheduleContentActivity.class);
		assertEquals("张小明", text(content, R.id.name));
		type(content, R.id.shuoming, "学习了墨色浓淡");
		content.findViewById(R.id.submit).performClick();
		until(() -> content.isFinishing());
		ScheduleFeedBackActivity again = feedback();
		again.findViewById(R.id.neirong).performClick();
		// The saved content is shown where it is read: the next launch of the content screen
		// carries it in the lesson_content extra.
		assertEquals("学习了墨色浓淡", shadowOf(again).getNextStartedActivity().getStringExtra("lesson_content"));

		again.findViewById(R.id.beizhu).performClick();
		ScheduleBeizhuActivity note = next(again, ScheduleBeizhuActivity.class);
		type(note, R.id.shuoming, "需要多练习 握笔");
		note.findViewById(R.id.submit).performClick();
		until(() -> note.isFinishing());
		// The note is read back on the student's detail screen. Its list holds two notes, and the
		// new one is at position 1.
		StudentDetailActivity student = Robolectric.buildActivity(StudentDetailActivity.class,
				new Intent().putExtra("id", "101").putExtra("name", "张小明")).setup().get();
		ListView notes = (ListView) student.findViewById(R.id.listview);
		until(() -> notes.getAdapter() != null && notes.getCount() == 2);
		assertEquals("需要多练习 握笔", text(notes.getAdapter().getView(1, null, notes), R.id.detail));
	}

	@Test
	public void collectedWorkIsUploadedShownAndViewed() throws Exception {
		ScheduleFeedBackActivity feedback = feedback();
		// Before any upload, the works strip has one child.
		assertEquals(1, ((ViewGroup) feedback.findViewById(R.id.imglist)).getChildCount());
		feedback.findViewById(R.id.caiji).performClick();
		WorkCollectionActivity work = next(feedback, WorkCollectionActivity.class);
		work.findViewById(R.id.submit).performClick();
		// Submitting before a photo exists is refused with a dialog.
		assertEquals("请拍摄作品", dialogMessage());
		work.findViewById(R.id.work_layout).performClick();
		// Tapping the work area starts the camera. takePhoto answers it and returns the file,
		// whose name must be the addWork file parameter.
		File photo = takePhoto(work);
		type(work, R.id.name, "山水画");
		type(work, R.id.shuoming, "第一幅山水");
		work.findViewById(R.id.submit).performClick();
		until(() -> work.isFinishing());
		assertEquals(photo.getName(), server.last("addWork").get("file"));

		ScheduleFeedBackActivity again = feedback();
		ViewGroup works = (ViewGroup) again.findViewById(R.id.imglist);
		// Reopening feedback shows one more child in the works strip. Tapping it opens the viewer
		// with the saved name and description.
		assertEquals(2, works.getChildCount());
		works.getChildAt(1).performClick();
		WorkViewActivity view = next(again, WorkViewActivity.class);
		assertEquals("山水画", text(view, R.id.name));
		assertEquals("第一幅山水", text(view, R.id.content));
		ImageView image = (ImageView) view.findViewById(R.id.work);
		// The viewer first shows the notify_default placeholder. The wait is for a drawable
		// created from something else, and a non-zero width shows a real image was decoded.
		until(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.notify_default);
		assertNotEquals(0, image.getDrawable().getIntrinsicWidth());
	}
}
