// Stand-in for the school's web server, which can't be had here. It answers every operation the app
// sends (shared/PROJECT.md) from stubs/server/seed.json, keeps writes in memory so that each shows in
// the reads that cover it, and serves the images and notice pages its replies name. Tests start it
// in-process on a free loopback port; the README's start runs it on DEFAULT_PORT.
package com.zendenix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SchoolServer {
	public static final int DEFAULT_PORT = 8086;
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	private final HttpServer http;
	private final String base;
	private final List<JSONObject> departments, members, courses, lessons, makeups, notices, leaves, studentLeaves, notes;
	private final List<JSONObject> enrolments = new ArrayList<JSONObject>(), acks = new ArrayList<JSONObject>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int nextId = 9000;
	/** Every request received, its parameters as the server read them (op first). */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public SchoolServer(int port) throws IOException, JSONException {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
				StandardCharsets.UTF_8));
		departments = list(seed, "departments");
		members = list(seed, "members");
		courses = list(seed, "courses");
		lessons = list(seed, "lessons");
		makeups = list(seed, "makeup_classes");
		notices = list(seed, "notices");
		leaves = list(seed, "leave_messages");
		studentLeaves = list(seed, "student_leaves");
		notes = list(seed, "notes");
		for (JSONObject l : lessons) {
			JSONArray names = l.getJSONArray("topics"), topics = new JSONArray();
			for (int i = 0; i < names.length(); i++) {
				topics.put(new JSONObject().put("id", l.getInt("id") * 10 + i + 1).put("topic", names.getString(i))
						.put("order_id", i + 1).put("student_checked", 0).put("teacher_checked", l.getInt("status_id")));
			}
			l.put("topics", topics);
			JSONArray works = l.optJSONArray("works") == null ? new JSONArray() : l.getJSONArray("works");
			for (int i = 0; i < works.length(); i++) {
				works.getJSONObject(i).put("id", nextId++);
			}
			l.put("works", works);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", this::handle);
		http.start();
	}

	/** Runs the stand-in on its default port until the process ends. */
	public static void main(String[] args) throws Exception {
		System.out.println("stand-in school server at " + new SchoolServer(DEFAULT_PORT).url());
	}

	/** The address the app's Tools posts to. */
	public String url() {
		return base + "/api";
	}

	public void stop() {
		http.stop(0);
	}

	/** Makes a member's key unknown, as when the school withdraws it. */
	public synchronized void revoke(String key) throws JSONException {
		for (JSONObject m : members) {
			if (key.equals(m.getString("key")))
				m.put("key", "revoked-" + nextId++);
		}
	}

	/** Takes a student off a course with all its lessons, as when the school ends the enrolment. */
	public synchronized void withdraw(int studentId, int courseId) {
		lessons.removeIf(l -> l.optInt("student_id") == studentId && l.optInt("course_id") == courseId);
	}

	/** The last request of an operation, or null. */
	public Map<String, String> last(String op) {
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				if (op.equals(requests.get(i).get("op")))
					return requests.get(i);
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONObject seed, String name) throws JSONException {
		JSONArray a = seed.getJSONArray(name);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (o.has("day") || o.has("month"))
				o.put("date", date(o));
			out.add(o);
		}
		return out;
	}

	/** "day" counts days from today; "month" counts months from this one, "dom" the day in it. */
	private static String date(JSONObject o) throws JSONException {
		Calendar c = Calendar.getInstance();
		if (o.has("month")) {
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, o.getInt("month"));
			c.set(Calendar.DAY_OF_MONTH, o.getInt("dom"));
		} else {
			c.add(Calendar.DAY_OF_MONTH, o.getInt("day"));
		}
		return DAY.format(c.getTime());
	}

	private static String today() {
		return DAY.format(new Date());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		try {
			if (path.startsWith("/img/")) {
				body = image(path.substring(5));
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				if (body == null) {
					status = 404;
					body = new byte[0];
				}
			} else if (path.startsWith("/notice/")) {
				JSONObject n = find(notices, "id", Integer.parseInt(path.replaceAll("\\D", "")));
				type = "text/html; charset=UTF-8";
				body = ("<html><body><h3>" + n.getString("title") + "</h3><p>" + n.getString("note") + "</p></body></html>")
						.getBytes(StandardCharsets.UTF_8);
			} else {
				Map<String, String> p = params(ex);
				requests.add(p);
				JSONObject reply;
				synchronized (this) {
					reply = answer(p);
				}
				body = new JSONArray().put(reply).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private byte[] image(String name) throws IOException {
		synchronized (this) {
			if (uploads.containsKey(name))
				return uploads.get(name);
		}
		File f = new File("src/main/res/drawable", name);
		return f.isFile() && name.matches("[\\w.]+") ? Files.readAllBytes(f.toPath()) : null;
	}

	/** Form or multipart parameters; the first of a repeated name is the one read. */
	private Map<String, String> params(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		Map<String, String> p = new LinkedHashMap<String, String>();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/form-data")) {
			String raw = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
			String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9);
			for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0)
					continue;
				String headers = part.substring(0, head);
				String value = part.substring(head + 4, part.length() - 2);
				String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
				if (headers.contains("filename=")) {
					p.put("file", headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
					p.put("file.bytes", value);
				} else if (!p.containsKey(name)) {
					p.put(name, decode(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
				}
			}
		} else {
			for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && !p.containsKey(pair.substring(0, eq)))
					p.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
			}
		}
		return p;
	}

	private static String decode(String v) {
		try {
			return URLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	private static JSONObject status(String code, String info) throws JSONException {
		return new JSONObject().put("statuscode", code).put("statusinfo", info);
	}

	private static JSONObject ok() throws JSONException {
		return status("200", "ok");
	}

	private JSONObject answer(Map<String, String> p) throws Exception {
		String op = String.valueOf(p.get("op"));
		if ("validateUser".equals(op)) {
			JSONObject m = find(members, "key", p.get("salt"));
			if (m == null)
				return status("401", "密钥无效，请重新获取");
			JSONArray cs = new JSONArray();
			for (JSONObject c : coursesOf(m))
				cs.put(new JSONObject().put("course_id", String.valueOf(c.getInt("id"))));
			return ok().put("privilege", new JSONObject()).put("salt", m.getString("key")).put("courses", cs)
					.put("user", new JSONObject().put("id", m.getInt("id")).put("role", m.getString("role"))
							.put("department_id", String.valueOf(m.getInt("department_id"))));
		}
		if ("getToken".equals(op)) {
			for (JSONObject m : members) {
				if (m.getString("mobile").equals(p.get("mobile")) && m.getString("name").equals(p.get("name")))
					return ok().put("salt", m.getString("key"));
			}
			return status("404", "没有找到该学员或老师");
		}
		JSONObject me = p.get("salt") == null ? null : find(members, "key", p.get("salt"));
		if (me == null)
			return status("403", "登录已失效，请重新登录");
		int memberId = p.containsKey("memberID") ? num(p.get("memberID")) : me.getInt("id");
		JSONObject member = find(members, "id", memberId);
		switch (op) {
		case "getDashboard":
			return dashboard(me);
		case "getNoticeCats": {
			JSONArray cats = new JSONArray();
			for (int d : departmentsOf(me)) {
				List<JSONObject> ns = noticesIn(Collections.singleton(d));
				if (ns.isEmpty())
					continue;
				JSONObject n = ns.get(0);
				cats.put(new JSONObject().put("create_time", n.getString("date") + " 10:00:00").put("department", deptName(d))
						.put("feature_img", base + "/img/home_subject_" + d + ".png").put("title", n.getString("title"))
						.put("department_id", String.valueOf(d)));
			}
			return ok().put("notice_cats", cats);
		}
		case "getNoticeList": {
			Set<Integer> ids = new LinkedHashSet<Integer>();
			for (String s : String.valueOf(p.get("departmentIDs")).split(","))
				if (s.trim().matches("\\d+"))
					ids.add(Integer.parseInt(s.trim()));
			Set<Integer> mine = departmentsOf(me);
			List<JSONObject> ns = noticesIn(ids.isEmpty() ? mine : ids);
			int from = num(p.get("from")), count = num(p.get("count"));
			JSONArray page = new JSONArray(), depts = new JSONArray();
			for (int i = from; i < Math.min(ns.size(), from + count); i++) {
				JSONObject n = ns.get(i);
				page.put(new JSONObject().put("create_time", n.getString("date") + " 10:00:00")
						.put("department", deptName(n.getInt("department_id"))).put("noticeID", n.getInt("id"))
						.put("title", n.getString("title")).put("note", n.getString("note"))
						.put("department_id", String.valueOf(n.getInt("department_id")))
						.put("feature_img", base + "/img/home_subject_" + n.getInt("department_id") + ".png")
						.putOpt("author", n.opt("author")));
			}
			for (int d : mine)
				depts.put(new JSONObject().put("id", String.valueOf(d)).put("name", deptName(d))
						.put("selected", String.valueOf(ids.contains(d))));
			return ok().put("totalCount", ns.size()).put("notice", page).put("departments", depts);
		}
		case "getNotice": {
			JSONObject n = find(notices, "id", num(p.get("noticeID")));
			if (n == null)
				return status("404", "通知不存在");
			boolean ask = n.optBoolean("need_acknowledge") && acknowledgement(n.getInt("id"), memberId) == null;
			return ok().put("isCommentable", "0").put("createTime", n.getString("date") + " 10:00:00")
					.put("title", n.getString("title")).put("releaseDate", n.getString("date"))
					.put("department", deptName(n.getInt("department_id"))).put("needAcknowledge", ask ? "1" : "0")
					.put("note", n.getString("note")).put("webnote", base + "/notice/" + n.getInt("id") + ".html")
					.put("caption", n.getString("title")).put("need_acknowledge", ask ? "1" : "0")
					.put("buttons", n.optJSONArray("buttons") == null ? new JSONArray() : n.getJSONArray("buttons"));
		}
		case "setAcknowledge":
			if (find(notices, "id", num(p.get("itemid"))) == null)
				return status("404", "通知不存在");
			acks.add(new JSONObject().put("notice_id", num(p.get("itemid"))).put("member_id", memberId).put("note", p.get("note")));
			return ok();
		case "getProfile":
			if ("teacher".equals(member.getString("role")))
				return teacherProfile(member);
			return studentProfile(member);
		case "getTeacherProfile":
			return teacherProfile(member);
		case "getStudentLesson": {
			int sid = num(p.get("studentID"));
			JSONArray ls = new JSONArray();
			JSONObject topics = new JSONObject();
			for (JSONObject l : lessons) {
				if (l.getInt("student_id") != sid)
					continue;
				JSONObject c = find(courses, "id", l.getInt("course_id"));
				ls.put(new JSONObject().put("id", l.getInt("id")).put("course", c.getString("name"))
						.put("course_id", c.getInt("id")).put("date", l.getString("date")).put("time", l.getString("time"))
						.put("lesson_serial", l.getInt("lesson_serial")).put("status_id", l.getInt("status_id"))
						.put("step", l.getString("step")).put("class_type", l.optInt("class_type"))
						.put("student_rating", l.optInt("student_rating")).put("student_id", sid)
						.put("teacher_id", c.getInt("teacher_id")).put("teacher_rating", l.optInt("teacher_rating")));
				topics.put("lesson_student_id_" + l.getInt("id"), topics(l, "topic"));
			}
			return ok().put("student_id", sid).put("lesson", ls).put("lesson_student_topics", topics);
		}
		case "getLesson": {
			JSONObject l = find(lessons, "id", num(p.get("lessonID")));
			if (l == null)
				return status("404", "课程不存在");
			return ok().put("student_comment", l.optString("student_comment")).put("lesson_content", l.optString("lesson_content"))
					.put("lesson_serial", l.getInt("lesson_serial")).put("status_id", l.getInt("status_id"))
					.put("student_rating", l.optInt("student_rating")).put("date", l.getString("date")).put("id", l.getInt("id"))
					.put("step", num(l.getString("step"))).put("course", find(courses, "id", l.getInt("course_id")).getString("name"))
					.put("topics", topics(l, "id", "order_id", "topic", "student_checked"));
		}
		case "setLessonFeedback": {
			JSONObject l = find(lessons, "id", num(p.get("lessonID")));
			if (l == null)
				return status("404", "课程不存在");
			tick(l, "student_checked", p.get("lessonTopics"));
			l.put("student_comment", p.get("comment")).put("student_rating", num(p.get("rating")))
					.put("attended", p.get("attended")).put("check_lesson_content", p.get("checkLessonContent"));
			return ok();
		}
		case "getMakeupClasses": {
			JSONObject l = find(lessons, "id", num(p.get("lessonStudentID")));
			JSONArray mk = new JSONArray();
			for (JSONObject m : makeups) {
				if (l != null && m.getInt("course_id") == l.getInt("course_id")
						&& m.getJSONArray("students").length() < m.getInt("max") && m.getString("date").compareTo(today()) >= 0)
					mk.put(new JSONObject().put("id", m.getInt("id")).put("date", m.getString("date")).put("time", m.getString("time")));
			}
			return ok().put("make-up-classes", mk);
		}
		case "setMakeupClass": {
			JSONObject l = find(lessons, "id", num(p.get("lessonStudentID")));
			if (l == null)
				return status("404", "课程不存在");
			int choice = num(p.get("lessonTeacherID"));
			JSONObject m = find(makeups, "id", choice);
			if (m == null && choice != 1 && choice != 3 && choice != 4 && choice != 5)
				return status("400", "请选择补课时间");
			l.put("step", "6").put("leave_choice", choice).put("student_note", p.get("studentNote"));
			studentLeaves.add(new JSONObject().put("student_id", l.getInt("student_id")).put("lesson_id", l.getInt("id")).put("date", today()));
			if (m != null)
				m.getJSONArray("students").put(new JSONObject().put("student_id", l.getInt("student_id")).put("lesson_serial", l.getInt("lesson_serial")));
			return ok();
		}
		case "getTeacherLessons": {
			JSONArray out = new JSONArray();
			for (List<JSONObject> g : classes(memberId, p.get("fromDate"), p.get("toDate"))) {
				JSONObject l = g.get(0), c = find(courses, "id", l.getInt("course_id"));
				int done = 1;
				for (JSONObject x : g)
					done = Math.min(done, x.getInt("status_id"));
				out.put(new JSONObject().put("time", l.getString("time")).put("subject", c.getString("name"))
						.put("department", deptName(c.getInt("department_id"))).put("date", l.getString("date"))
						.put("student_count", g.size()).put("step", done).put("course_id", c.getInt("id")));
			}
			return ok().put("teacherLessons", out);
		}
		case "getTeacherLesson": {
			String d = String.valueOf(p.get("date")).replace("-", "");
			JSONObject c = find(courses, "id", num(p.get("courseID")));
			JSONArray students = new JSONArray();
			for (List<JSONObject> g : classes(memberId, d, d)) {
				if (g.get(0).getInt("course_id") != num(p.get("courseID")) || !g.get(0).getString("time").equals(p.get("time")))
					continue;
				for (JSONObject l : g) {
					students.put(new JSONObject().put("studentName", find(members, "id", l.getInt("student_id")).getString("name"))
							.put("status_id", l.getInt("status_id")).put("id", l.getInt("id")).put("topics", topics(l, "id", "teacher_checked", "topic")));
				}
			}
			if (c == null)
				return status("404", "课程不存在");
			return ok().put("department", deptName(c.getInt("department_id"))).put("time", p.get("time"))
					.put("subject", c.getString("name")).put("students", students);
		}
		case "setLessonCheck": {
			List<String> checked = Arrays.asList(String.valueOf(p.get("lessonStudentIDs")).split(","));
			List<String> topics = Arrays.asList(String.valueOf(p.get("topicIDs")).split(","));
			Set<String> keys = new LinkedHashSet<String>();
			for (JSONObject l : lessons) {
				JSONArray all = l.getJSONArray("topics");
				boolean named = checked.contains(String.valueOf(l.getInt("id")));
				for (int i = 0; i < all.length(); i++)
					named |= topics.contains(String.valueOf(all.getJSONObject(i).getInt("id")));
				if (named)
					keys.add(classKey(l));
			}
			for (JSONObject l : lessons) {
				if (!keys.contains(classKey(l)) || "6".equals(l.getString("step")))
					continue;
				l.put("status_id", checked.contains(String.valueOf(l.getInt("id"))) ? 1 : 0).put("check_note", p.get("note"));
				tick(l, "teacher_checked", p.get("topicIDs"));
			}
			return keys.isEmpty() ? status("400", "没有选择学员") : ok();
		}
		case "getLessonCheckByStudent": {
			JSONObject l = find(lessons, "id", num(p.get("lessonStudentID")));
			if (l == null)
				return status("404", "课程不存在");
			JSONObject c = find(courses, "id", l.getInt("course_id"));
			JSONArray works = new JSONArray(), ws = l.getJSONArray("works");
			for (int i = 0; i < ws.length(); i++) {
				JSONObject w = ws.getJSONObject(i);
				works.put(new JSONObject().put("image", base + "/img/" + w.getString("image")).put("id", w.getInt("id"))
						.put("note", w.getString("note")).put("title", w.getString("title")).put("step", 0));
			}
			return ok().put("students", new JSONArray().put(new JSONObject().put("department", deptName(c.getInt("department_id")))
					.put("step", num(l.getString("step"))).put("student", find(members, "id", l.getInt("student_id")).getString("name"))
					.put("student_rating", l.optInt("student_rating")).put("subject", c.getString("name"))
					.put("teacher_comment", l.optString("teacher_comment")).put("lesson_content", l.optString("lesson_content"))
					.put("id", l.getInt("id")).put("student_id", l.getInt("student_id")).put("lesson_serial", l.getInt("lesson_serial"))
					.put("works", works).put("topics", topics(l, "topic", "id"))));
		}
		case "setTeacherComment": {
			List<String> absent = Arrays.asList(String.valueOf(p.get("absentLSIDs")).split(","));
			for (String id : String.valueOf(p.get("lessonStudentIDs")).split(",")) {
				JSONObject l = find(lessons, "id", num(id));
				if (l == null)
					return status("404", "课程不存在");
				l.put("teacher_comment", p.get("note")).put("teacher_rating", num(p.get("rating"))).put("status_id", 1);
				if (absent.contains(id))
					l.put("step", "2");
				else if ("2".equals(l.getString("step")))
					l.put("step", "0");
				tick(l, "teacher_checked", p.get("topicIDs"));
			}
			return ok();
		}
		case "setLessonContent": {
			JSONObject l = find(lessons, "id", num(p.get("lessonStudentID")));
			if (l == null)
				return status("404", "课程不存在");
			l.put("lesson_content", p.get("content"));
			return ok();
		}
		case "addWork": {
			JSONObject l = find(lessons, "id", num(p.get("lessonStudentID")));
			if (l == null || !p.containsKey("file.bytes"))
				return status("400", "请上传作品照片");
			int id = nextId++;
			uploads.put("work_" + id + ".jpg", p.get("file.bytes").getBytes(StandardCharsets.ISO_8859_1));
			l.getJSONArray("works").put(new JSONObject().put("id", id).put("title", p.get("title")).put("note", p.get("note"))
					.put("image", "work_" + id + ".jpg"));
			return ok();
		}
		case "addNote":
			if (find(members, "id", num(p.get("studentID"))) == null || String.valueOf(p.get("noteContent")).trim().isEmpty())
				return status("400", "备注不能为空");
			notes.add(new JSONObject().put("student_id", num(p.get("studentID"))).put("note", p.get("noteContent"))
					.put("date", today()).put("lesson_id", num(p.get("lessonStudentID"))).put("author_id", memberId));
			return ok();
		case "getNotes": {
			JSONArray out = new JSONArray();
			for (JSONObject n : notes)
				if (n.getInt("student_id") == num(p.get("studentID")))
					out.put(new JSONObject().put("create_time", n.getString("date")).put("note", n.getString("note")));
			return ok().put("noteList", out);
		}
		case "getBackupTeachers": {
			JSONArray out = new JSONArray();
			for (JSONObject m : members)
				if ("teacher".equals(m.getString("role")) && m.getInt("id") != memberId)
					out.put(new JSONObject().put("teacher_name", m.getString("name")).put("teacher_id", m.getInt("id")));
			return ok().put("teachers", out);
		}
		case "setTeacherLeaveMsg":
			if (String.valueOf(p.get("fromTime")).trim().isEmpty() || String.valueOf(p.get("toTime")).trim().isEmpty())
				return status("400", "请输入请假时间");
			if ("0".equals(p.get("makeupType")) && find(members, "id", num(p.get("newTeacherID"))) == null)
				return status("400", "请选择代课老师");
			leaves.add(new JSONObject().put("teacher_id", memberId).put("from_time", p.get("fromTime")).put("to_time", p.get("toTime"))
					.put("note", p.get("note")).put("status_id", 0).put("makeup_type", p.get("makeupType"))
					.put("new_teacher_id", num(p.get("newTeacherID"))));
			return ok();
		case "getTeacherLeaveMsgs": {
			JSONArray out = new JSONArray();
			for (JSONObject l : leaves)
				if (l.getInt("teacher_id") == memberId)
					out.put(new JSONObject().put("from_time", l.getString("from_time")).put("to_time", l.getString("to_time"))
							.put("note", l.getString("note")).put("status_id", l.getInt("status_id")));
			return ok().put("leaveMsgs", out);
		}
		case "getTeacherMakeupClasses": {
			JSONArray out = new JSONArray();
			for (JSONObject m : makeups)
				if (m.getInt("teacher_id") == memberId)
					out.put(new JSONObject().put("time", m.getString("time")).put("date", m.getString("date"))
							.put("department", deptName(makeupDepartment(m))).put("makeup_class_id", m.getInt("id"))
							.put("student_cnt", m.getJSONArray("students").length()));
			return ok().put("classes", out);
		}
		case "getTeacherMakeupClass": {
			JSONObject m = find(makeups, "id", num(p.get("makeupClassID")));
			if (m == null)
				return status("404", "补课不存在");
			JSONArray out = new JSONArray(), st = m.getJSONArray("students");
			for (int i = 0; i < st.length(); i++)
				out.put(new JSONObject().put("name", find(members, "id", st.getJSONObject(i).getInt("student_id")).getString("name"))
						.put("lesson_serial", st.getJSONObject(i).getInt("lesson_serial")));
			return ok().put("date", m.getString("date")).put("department", deptName(makeupDepartment(m)))
					.put("time", m.getString("time")).put("students", out);
		}
		case "delTeacherMakeupClass": {
			JSONObject m = find(makeups, "id", num(p.get("makeupClassID")));
			if (m == null || m.getInt("teacher_id") != memberId)
				return status("404", "补课不存在");
			if (m.getJSONArray("students").length() > 0)
				return status("400", "已有学员的补课不能删除");
			makeups.remove(m);
			return ok();
		}
		case "addTeacherMakeupClass": {
			JSONObject course = null;
			for (JSONObject c : coursesOf(member))
				if (c.getInt("subject_id") == num(p.get("subjectID")) && course == null)
					course = c;
			if (course == null || find(departments, "id", num(p.get("departmentID"))) == null
					|| String.valueOf(p.get("date")).isEmpty() || String.valueOf(p.get("time")).isEmpty() || num(p.get("maxCnt")) <= 0)
				return status("400", "补课信息不完整");
			makeups.add(new JSONObject().put("id", nextId++).put("teacher_id", memberId).put("course_id", course.getInt("id"))
					.put("department_id", num(p.get("departmentID"))).put("date", p.get("date")).put("time", p.get("time"))
					.put("max", num(p.get("maxCnt"))).put("title", p.get("title")).put("description", p.get("description"))
					.put("class_type", num(p.get("classType"))).put("students", new JSONArray()));
			return ok();
		}
		case "getTeacherLessonReportByMonth": {
			String month = p.get("year") + "-" + p.get("month");
			int cnt = 0, fee = 0;
			int[] ranges = new int[3];
			for (JSONObject l : counted(memberId)) {
				if (!l.getString("date").startsWith(month + "-"))
					continue;
				cnt++;
				fee += l.getInt("fee");
				ranges[Math.min(2, (num(l.getString("date").substring(8)) - 1) / 10)]++;
			}
			JSONArray detail = new JSONArray();
			String[] names = { "1-10日", "11-20日", "21-31日" };
			for (int i = 0; i < 3; i++)
				detail.put(new JSONObject().put("range", names[i]).put("lesson_cnt", ranges[i]));
			return ok().put("total", new JSONObject().put("lesson_cnt", cnt).put("lesson_fee", fee)).put("detail", detail);
		}
		case "getTeacherLessonReportByDay": {
			TreeMap<String, Map<String, List<JSONObject>>> days = new TreeMap<String, Map<String, List<JSONObject>>>();
			for (JSONObject l : counted(memberId)) {
				String d = l.getString("date").replace("-", "");
				if (d.compareTo(p.get("fromDate")) < 0 || d.compareTo(p.get("toDate")) > 0)
					continue;
				if (!days.containsKey(l.getString("date")))
					days.put(l.getString("date"), new TreeMap<String, List<JSONObject>>());
				Map<String, List<JSONObject>> g = days.get(l.getString("date"));
				if (!g.containsKey(classKey(l)))
					g.put(classKey(l), new ArrayList<JSONObject>());
				g.get(classKey(l)).add(l);
			}
			JSONArray out = new JSONArray();
			for (Map.Entry<String, Map<String, List<JSONObject>>> day : days.entrySet()) {
				JSONArray cls = new JSONArray();
				int cnt = 0, fee = 0;
				for (List<JSONObject> g : day.getValue().values()) {
					JSONObject l = g.get(0), c = find(courses, "id", l.getInt("course_id"));
					int f = 0;
					for (JSONObject x : g)
						f += x.getInt("fee");
					cnt += g.size();
					fee += f;
					cls.put(new JSONObject().put("lesson_fee", f).put("time", l.getString("time")).put("lesson_cnt", g.size())
							.put("course", c.getString("name")).put("course_id", c.getInt("id"))
							.put("department", deptName(c.getInt("department_id"))).put("date", l.getString("date")));
				}
				out.put(new JSONObject().put("date", day.getKey()).put("lesson_cnt", cnt).put("lesson_fee", fee).put("classes", cls));
			}
			return ok().put("days", out);
		}
		case "getTeacherLessonReportByClass": {
			JSONArray out = new JSONArray();
			int fee = 0;
			for (JSONObject l : counted(memberId)) {
				if (l.getInt("course_id") != num(p.get("courseID")) || !l.getString("date").equals(p.get("date"))
						|| !l.getString("time").equals(p.get("time")))
					continue;
				fee += l.getInt("fee");
				out.put(new JSONObject().put("name", find(members, "id", l.getInt("student_id")).getString("name"))
						.put("lesson_fee", l.getInt("fee")).put("lesson_serial", l.getInt("lesson_serial")));
			}
			return ok().put("lesson_cnt", out.length()).put("lesson_fee", fee).put("time", p.get("time")).put("date", p.get("date"))
					.put("students", out);
		}
		case "getStudentByTeacher": {
			JSONArray out = new JSONArray();
			Set<String> seen = new LinkedHashSet<String>();
			List<JSONObject> rows = new ArrayList<JSONObject>(lessons);
			rows.addAll(enrolments);
			for (JSONObject l : rows) {
				JSONObject c = find(courses, "id", l.getInt("course_id")), s = find(members, "id", l.getInt("student_id"));
				String q = p.get("query");
				if (c.getInt("teacher_id") != memberId || !seen.add(s.getInt("id") + "/" + c.getInt("id"))
						|| (q != null && !s.getString("name").contains(q)))
					continue;
				out.put(new JSONObject().put("name", s.getString("name")).put("course", c.getString("name"))
						.put("department", deptName(c.getInt("department_id"))).put("student_id", String.valueOf(s.getInt("id"))));
			}
			return ok().put("students", out);
		}
		case "addStudentByTeacher": {
			JSONObject c = find(courses, "id", num(p.get("course_id")));
			if (String.valueOf(p.get("name")).trim().isEmpty() || c == null || c.getInt("teacher_id") != memberId)
				return status("400", "学员信息不完整");
			int id = nextId++;
			members.add(new JSONObject().put("id", id).put("role", "student").put("name", p.get("name")).put("mobile", p.get("mobile"))
					.put("email", "").put("key", "stu-" + id + "-key").put("department_id", num(p.get("department_id")))
					.put("birthday", p.get("birthday")).put("lesson_price", p.get("lesson_price")));
			enrolments.add(new JSONObject().put("student_id", id).put("course_id", c.getInt("id")));
			if (p.containsKey("file.bytes"))
				uploads.put("student_" + id + ".jpg", p.get("file.bytes").getBytes(StandardCharsets.ISO_8859_1));
			return ok();
		}
		default:
			return status("404", "未知操作 " + op);
		}
	}

	private JSONObject dashboard(JSONObject me) throws JSONException {
		JSONArray ls = new JSONArray(), ns = new JSONArray();
		boolean teacher = "teacher".equals(me.getString("role"));
		List<JSONObject> coming = new ArrayList<JSONObject>();
		if (teacher) {
			for (List<JSONObject> g : classes(me.getInt("id"), today().replace("-", ""), "99999999"))
				coming.add(g.get(0));
		} else {
			for (JSONObject l : lessons)
				if (l.getInt("student_id") == me.getInt("id") && l.getString("date").compareTo(today()) >= 0
						&& !"6".equals(l.getString("step")))
					coming.add(l);
			Collections.sort(coming, (a, b) -> a.optString("date").compareTo(b.optString("date")));
		}
		for (JSONObject l : coming.subList(0, Math.min(5, coming.size()))) {
			JSONObject c = find(courses, "id", l.getInt("course_id"));
			ls.put(new JSONObject().put("date", l.getString("date")).put("id", l.getInt("id")).put("lesson_serial", l.getInt("lesson_serial"))
					.put("subject", c.getString("name")).put("subject_id", c.getInt("subject_id"))
					.put("department", deptName(c.getInt("department_id"))));
		}
		List<JSONObject> all = noticesIn(departmentsOf(me));
		for (JSONObject n : all.subList(0, Math.min(5, all.size())))
			ns.put(new JSONObject().put("department", deptName(n.getInt("department_id"))).put("notice_id", n.getInt("id"))
					.put("title", n.getString("title")).put("department_id", String.valueOf(n.getInt("department_id"))));
		return ok().put("lessonList", ls).put("noticeList", ns);
	}

	private JSONObject studentProfile(JSONObject m) throws JSONException {
		JSONArray cs = new JSONArray(), leaveMsgs = new JSONArray();
		for (JSONObject c : coursesOf(m)) {
			int done = 0, total = 0;
			for (JSONObject l : lessons) {
				if (l.getInt("student_id") != m.getInt("id") || l.getInt("course_id") != c.getInt("id"))
					continue;
				total++;
				if (l.getInt("status_id") == 1 && "0".equals(l.getString("step")))
					done++;
			}
			cs.put(new JSONObject().put("course", c.getString("name")).put("finished_lessons", String.valueOf(done))
					.put("total_lessons", String.valueOf(total)).put("department", deptName(c.getInt("department_id"))));
		}
		for (JSONObject s : studentLeaves) {
			if (s.getInt("student_id") != m.getInt("id"))
				continue;
			JSONObject l = find(lessons, "id", s.getInt("lesson_id"));
			leaveMsgs.put(new JSONObject().put("course", find(courses, "id", l.getInt("course_id")).getString("name"))
					.put("lesson_serial", String.valueOf(l.getInt("lesson_serial"))).put("create_time", s.getString("date") + " 10:00:00"));
		}
		return ok().put("member", new JSONObject().put("name", m.getString("name")).put("mobile", m.getString("mobile"))
				.put("email", m.getString("email"))).put("courses", cs).put("leavemessages", leaveMsgs);
	}

	private JSONObject teacherProfile(JSONObject m) throws JSONException {
		JSONArray cs = new JSONArray(), ds = new JSONArray();
		for (JSONObject c : coursesOf(m))
			cs.put(new JSONObject().put("subject", c.getString("subject")).put("subject_id", c.getInt("subject_id"))
					.put("course", c.getString("name")).put("course_id", c.getInt("id")));
		for (int d : departmentsOf(m))
			ds.put(new JSONObject().put("department", deptName(d)).put("department_id", d));
		return ok().put("member", new JSONObject().put("email", m.getString("email")).put("mobile", m.getString("mobile"))
				.put("name", m.getString("name")).put("title", m.optString("title"))).put("courses", cs).put("departments", ds);
	}

	/** A teacher's courses, or the courses a student has lessons in or is enrolled in. */
	private List<JSONObject> coursesOf(JSONObject m) throws JSONException {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		if ("teacher".equals(m.getString("role"))) {
			for (JSONObject c : courses)
				if (c.getInt("teacher_id") == m.getInt("id"))
					ids.add(c.getInt("id"));
		} else {
			List<JSONObject> rows = new ArrayList<JSONObject>(lessons);
			rows.addAll(enrolments);
			for (JSONObject l : rows)
				if (l.getInt("student_id") == m.getInt("id"))
					ids.add(l.getInt("course_id"));
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int id : ids)
			out.add(find(courses, "id", id));
		return out;
	}

	private Set<Integer> departmentsOf(JSONObject m) throws JSONException {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		if (!"teacher".equals(m.getString("role")))
			ids.add(m.getInt("department_id"));
		for (JSONObject c : coursesOf(m))
			ids.add(c.getInt("department_id"));
		return ids;
	}

	private List<JSONObject> noticesIn(Set<Integer> depts) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : notices)
			if (depts.contains(n.getInt("department_id")))
				out.add(n);
		Collections.sort(out, (a, b) -> b.optString("date").compareTo(a.optString("date")));
		return out;
	}

	private JSONObject acknowledgement(int notice, int member) throws JSONException {
		for (JSONObject a : acks)
			if (a.getInt("notice_id") == notice && a.getInt("member_id") == member)
				return a;
		return null;
	}

	/** A lesson's topics with only the named fields. */
	private static JSONArray topics(JSONObject lesson, String... fields) throws JSONException {
		JSONArray all = lesson.getJSONArray("topics"), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject t = new JSONObject();
			for (String f : fields)
				t.put(f, all.getJSONObject(i).get(f));
			out.put(t);
		}
		return out;
	}

	/** Sets a tick field of each of the lesson's topics: 1 where its id is in the comma list, else 0. */
	private static void tick(JSONObject lesson, String field, String ids) throws JSONException {
		List<String> ticked = Arrays.asList(String.valueOf(ids).split(","));
		JSONArray all = lesson.getJSONArray("topics");
		for (int i = 0; i < all.length(); i++)
			all.getJSONObject(i).put(field, ticked.contains(String.valueOf(all.getJSONObject(i).getInt("id"))) ? 1 : 0);
	}

	private static String classKey(JSONObject l) throws JSONException {
		return l.getString("date") + " " + l.getString("time") + " " + l.getInt("course_id");
	}

	/** A teacher's lessons from one day to another (yyyyMMdd), grouped into classes, students on leave left out. */
	private List<List<JSONObject>> classes(int teacher, String from, String to) throws JSONException {
		TreeMap<String, List<JSONObject>> groups = new TreeMap<String, List<JSONObject>>();
		for (JSONObject l : lessons) {
			String d = l.getString("date").replace("-", "");
			if (find(courses, "id", l.getInt("course_id")).getInt("teacher_id") != teacher || "6".equals(l.getString("step"))
					|| d.compareTo(String.valueOf(from)) < 0 || d.compareTo(String.valueOf(to)) > 0)
				continue;
			if (!groups.containsKey(classKey(l)))
				groups.put(classKey(l), new ArrayList<JSONObject>());
			groups.get(classKey(l)).add(l);
		}
		return new ArrayList<List<JSONObject>>(groups.values());
	}

	/** A teacher's lessons that count for pay: checked in, neither absent nor on leave. */
	private List<JSONObject> counted(int teacher) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject l : lessons)
			if (find(courses, "id", l.getInt("course_id")).getInt("teacher_id") == teacher && l.getInt("status_id") == 1
					&& "0".equals(l.getString("step")))
				out.add(l);
		return out;
	}

	private int makeupDepartment(JSONObject m) throws JSONException {
		return m.has("department_id") ? m.getInt("department_id") : find(courses, "id", m.getInt("course_id")).getInt("department_id");
	}

	private String deptName(int id) throws JSONException {
		JSONObject d = find(departments, "id", id);
		return d == null ? "" : d.getString("name");
	}

	private static JSONObject find(List<JSONObject> list, String key, Object value) {
		for (JSONObject o : list)
			if (String.valueOf(o.opt(key)).equals(String.valueOf(value)))
				return o;
		return null;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(String.valueOf(s).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
