#!/usr/bin/env python3
# Stand-in for the app's backend. The app's PHP endpoints (login.php, courses.php, exam.php, book.php, ...)
# exist nowhere, so this small server answers them; it was written from the app's callers (the requests
# they send and the JSON keys they read, see BACKEND.md). It dispatches on the path's last segment and
# the POSTed "type", keeps members, codes, favourites, notes, wrong answers, test logs, talks, comments,
# addresses and orders in memory, and takes the catalogue from seed.json. No text message is sent:
# gain_code.php prints the code on stdout. It also serves the images, pages and videos it hands out,
# always under the host the request came in on.
# Usage: python3 server.py [port]   (port 80 by default, listens on 127.0.0.1)
import html
import itertools
import json
import math
import os
import random
import re
import secrets
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as fp:
	SEED = json.load(fp)
PAGE_SIZE = 10
LOCK = threading.Lock()
ids = itertools.count(1000)


def new_id():
	return str(next(ids))


def now():
	return time.strftime("%Y-%m-%d %H:%M")


# ---- catalogue indexes (read only) ----
COURSES = {c["id"]: c for c in SEED["courses"]}
BOOKS = {b["id"]: b for b in SEED["books"]}
LESSON_SECTIONS, EXAM_CHAPTERS, EXAM_SECTIONS, QUESTIONS, PAPERS, HANDBOOK = {}, {}, {}, {}, {}, {}
BOOK_SECTIONS, SAME = {}, {}
for c in SEED["courses"]:
	for ch in c["chapters"]:
		for s in ch["sections"]:
			LESSON_SECTIONS[s["id"]] = s
	for ch in c["exam"]:
		EXAM_CHAPTERS[ch["id"]] = ch
		for s in ch["sections"]:
			EXAM_SECTIONS[s["id"]] = s
			for q in s["questions"]:
				QUESTIONS[q["id"]] = dict(q, course=c["id"])
	for p in c["papers"]:
		PAPERS[p["id"]] = dict(p, course=c["id"], items=[tuple(i.split(":")) for i in p["items"]])
	for h in c["handbook"]:
		HANDBOOK[h["id"]] = dict(h, course=c["id"])
for b in SEED["books"]:
	for piece in b["pieces"]:
		for ch in piece["chapters"]:
			for s in ch["sections"]:
				BOOK_SECTIONS[s["id"]] = s
	for r in b["same"]:
		SAME[r["id"]] = dict(r, author=b["author"])

# ---- state (in memory) ----
members = {m["id"]: dict(m, trname="", signature="", session_key="",
		photohead="/img/" + m["photohead"] if m["photohead"] else "") for m in SEED["members"]}
codes = {}  # (phone, purpose) -> code
feedbacks, favors, qfavors, notes, fails, logs, course_comments, addrs, orders = [], [], [], [], [], [], [], [], []
avatars = {}  # path -> jpeg bytes
talks = [{"id": new_id(), "course": c["id"], "member": t["member"], "content": t["content"], "time": t["time"],
		"replies": [dict(r, id=new_id()) for r in t["replies"]]} for c in SEED["courses"] for t in reversed(c["talks"])]  # newest first
book_comments = [dict(cm, id=new_id(), book=b["id"]) for b in SEED["books"] for cm in reversed(b["comments"])]


def ok(data=""):
	return {"state": "1", "return_data": data}


def fail(msg):
	return {"state": "0", "return_data": msg}


def paged(items, f):
	try:
		page = max(int(f["dpage"]), 1)
	except ValueError:
		page = 1
	total = math.ceil(len(items) / PAGE_SIZE)
	return ok({"page": {"page_total": str(total)}, "list": items[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]})


def by_phone(phone):
	return next((m for m in members.values() if m["phone"] == phone), None)


def mine(rows, m, row_id):
	return next((r for r in rows if r["id"] == row_id and r["member"] == m["id"]), None)


def paid(m, product_type, product_id):
	return m is not None and any(o["member"] == m["id"] and o["paid"] and o["product_type"] == product_type
			and o["product_id"] == product_id for o in orders)


def author(member_id, u):
	a = members.get(member_id)
	return {"member_id": member_id, "member_name": a["nick_name"] if a else "", "member_head": u(a["photohead"]) if a else ""}


def sections(secs, unlocked, kind, u):
	# the first section of each chapter is open to all; the rest once bought or free
	out = []
	for i, s in enumerate(secs):
		read = "1" if unlocked or i == 0 else "0"
		out.append({"id": s["id"], "title": s["title"], "read": read, "url": u("/page/%s/%s" % (kind, s["id"])) if read == "1" else ""})
	return out


# ---- handler table: (path, type) -> (function(form, member, url_maker), member rule) ----
HANDLERS = {}


def on(path, type_, member="no"):
	def register(fn):
		HANDLERS[(path, type_)] = (fn, member)
		return fn
	return register


# ---- login.php, gain_code.php, password.php, feedback.php, member_info.php, upload.php ----
def member_json(m, u):
	return {"member_id": m["id"], "name": m["phone"], "nick_name": m["nick_name"], "phone": m["phone"], "trname": m["trname"],
			"signature": m["signature"], "photohead": u(m["photohead"]), "session_key": m["session_key"]}


@on("login.php", "login")
def login(f, m, u):
	x = by_phone(f["name"].strip())
	if not x or x["password"] != f["password"]:
		return fail("手机号或密码错误")
	x["session_key"] = secrets.token_hex(16)
	return ok(member_json(x, u))


@on("login.php", "register")
def register(f, m, u):
	phone = f["name"].strip()
	if not phone:
		return fail("请输入手机号")
	if by_phone(phone):
		return fail("该手机号已注册")
	if not f["code"] or codes.get((phone, "login")) != f["code"]:
		return fail("验证码错误")
	if not f["password1"] or f["password1"] != f["password2"]:
		return fail("两次输入的密码不一致")
	del codes[(phone, "login")]
	x = {"id": new_id(), "phone": phone, "password": f["password1"], "nick_name": phone, "trname": "", "signature": "",
		"photohead": "", "session_key": secrets.token_hex(16)}
	members[x["id"]] = x
	return ok(member_json(x, u))


def gain_code(purpose):
	def handler(f, m, u):
		phone = f["account"].strip()
		if not phone:
			return fail("请输入手机号")
		if purpose == "login" and by_phone(phone):
			return fail("该手机号已注册")
		if purpose == "reset" and not by_phone(phone):
			return fail("该手机号未注册")
		code = "%06d" % secrets.randbelow(1000000)
		codes[(phone, purpose)] = code
		print("code for %s (%s): %s" % (phone, purpose, code), flush=True)
		return ok("验证码已发送")
	return handler


on("gain_code.php", "login")(gain_code("login"))
on("gain_code.php", "reset")(gain_code("reset"))


@on("password.php", "reset")
def password_reset(f, m, u):
	phone = f["phone"].strip()
	x = by_phone(phone)
	if not x:
		return fail("该手机号未注册")
	if not f["code"] or codes.get((phone, "reset")) != f["code"]:
		return fail("验证码错误")
	if not f["new_password1"] or f["new_password1"] != f["new_password2"]:
		return fail("两次输入的密码不一致")
	del codes[(phone, "reset")]
	x["password"], x["session_key"] = f["new_password1"], ""
	return ok("密码修改成功")


@on("feedback.php", "feedback", "yes")
def feedback(f, m, u):
	if not f["content"].strip():
		return fail("请输入反馈内容")
	feedbacks.append({"member": m["id"], "content": f["content"], "time": now()})
	return ok("提交成功")


@on("member_info.php", "alter", "yes")
def alter(f, m, u):
	key = {"1": "nick_name", "2": "trname", "3": "signature"}.get(f["upid"])
	if not key:
		return fail("修改项不存在")
	if not f["upcontent"].strip():
		return fail("内容不能为空")
	m[key] = f["upcontent"]
	return ok("修改成功")


@on("upload.php", "", "yes")
def upload(f, m, u):
	if not f.files:
		return fail("没有收到图片")
	path = "/avatar/%s_%s.jpg" % (m["id"], new_id())
	avatars.pop(m["photohead"], None)
	avatars[path] = f.files[0]
	m["photohead"] = path
	return ok(u(path))


# ---- courses.php ----
def types(path, key):
	"""protype_one: the first-level types of SEED[key]; protype_two: the second level under one."""
	def first(f, m, u):
		return ok([{"id": t["id"], "name": t["name"]} for t in SEED[key]])

	def second(f, m, u):
		t = next((t for t in SEED[key] if t["id"] == f["protype_one_id"]), None)
		if not t:
			return fail("分类不存在")
		return ok([{"id": s["id"], "name": s["name"]} for s in t["sub"]])
	on(path, "protype_one")(first)
	on(path, "protype_two")(second)


types("courses.php", "course_types")


@on("courses.php", "search")
def course_search(f, m, u):
	free = {"1": "1", "2": "0"}.get(f["is_free"])
	found = [c for c in SEED["courses"] if c["type1"] == f["protype_one_id"]
			and (not f["protype_two_id"] or c["type2"] == f["protype_two_id"]) and (not free or c["is_free"] == free)]
	return paged([{"id": c["id"], "name": c["name"], "img": u("/img/" + c["img"]), "lecturer": c["lecturer"]} for c in found], f)


@on("courses.php", "info", "optional")
def course_info(f, m, u):
	c = COURSES.get(f["courses_id"])
	if not c:
		return fail("课程不存在")
	bought = paid(m, "1", c["id"])
	favor = m is not None and any(x["member"] == m["id"] and x["favor_type"] == "0" and x["product_id"] == c["id"] for x in favors)
	return ok({"id": c["id"], "name": c["name"], "img": u("/img/" + c["img"]), "lecturer": c["lecturer"], "intro": c["intro"],
			"price": c["price"], "is_free": c["is_free"], "is_buy": "1" if bought else "0", "is_favor": "1" if favor else "0",
			"video": u("/video/%s.mp4" % c["id"]) if bought or c["is_free"] == "1" else ""})


@on("courses.php", "chapter", "optional")
def course_chapters(f, m, u):
	c = COURSES.get(f["courses_id"])
	if not c:
		return fail("课程不存在")
	unlocked = c["is_free"] == "1" or paid(m, "1", c["id"])
	chs = [{"id": ch["id"], "title": ch["title"], "section": sections(ch["sections"], unlocked, "section", u)}
			for ch in c["chapters"] if ch["chapter_type"] == f["chapter_type"] and ch["sections"]]
	return ok(chs) if chs else fail("暂无章节")


@on("courses.php", "talk_list")
def talk_list(f, m, u):
	return paged([dict(author(t["member"], u), id=t["id"], content=t["content"], reply_num=str(len(t["replies"])), time=t["time"])
			for t in talks if t["course"] == f["courses_id"]], f)


@on("courses.php", "talk_info")
def talk_info(f, m, u):
	t = next((t for t in talks if t["id"] == f["talk_id"]), None)
	if not t:
		return fail("问题不存在")
	return paged([dict(author(r["member"], u), id=r["id"], content=r["content"], time=r["time"]) for r in t["replies"]], f)


@on("courses.php", "talk_add", "yes")
def talk_add(f, m, u):
	if f["courses_id"] not in COURSES:
		return fail("课程不存在")
	if not f["content"].strip():
		return fail("请输入问题内容")
	talks.insert(0, {"id": new_id(), "course": f["courses_id"], "member": m["id"], "content": f["content"], "time": now(), "replies": []})
	return ok("问题已提交")


@on("courses.php", "talk_reply", "yes")
def talk_reply(f, m, u):
	t = next((t for t in talks if t["id"] == f["talk_id"]), None)
	if not t:
		return fail("问题不存在")
	if not f["content"].strip():
		return fail("请输入回答内容")
	t["replies"].append({"id": new_id(), "member": m["id"], "content": f["content"], "time": now()})
	return ok("回答已提交")


def comment(rows, key, catalogue):
	def handler(f, m, u):
		if f[key] not in catalogue:
			return fail("评论对象不存在")
		if not f["content"].strip():
			return fail("请输入评论内容")
		if f["grade"] not in ("0", "1", "2", "3", "4", "5"):
			return fail("请选择评分")
		rows.insert(0, {"id": new_id(), key[:-3]: f[key], "member": m["id"], "grade": f["grade"], "content": f["content"], "time": now()})
		return ok("评论成功")
	return handler


on("courses.php", "comment", "yes")(comment(course_comments, "courses_id", COURSES))
on("book.php", "comment", "yes")(comment(book_comments, "book_id", BOOKS))


# ---- book.php ----
types("book.php", "book_types")


@on("book.php", "info", "optional")
def book_info(f, m, u):
	b = BOOKS.get(f["book_id"])
	if not b:
		return fail("图书不存在")
	cms = [c for c in book_comments if c["book"] == b["id"]]
	own = lambda rows: m is not None and any(r["member"] == m["id"] for r in rows)
	return ok({"name": b["name"], "author": b["author"], "img": u("/img/" + b["img"]), "price": b["price"], "oprice": b["oprice"],
			"intro": b["intro"], "grade": str(round(sum(int(c["grade"]) for c in cms) / len(cms))) if cms else "0",
			"share_url": u("/page/book/" + b["id"]), "is_buy": "1" if paid(m, "2", b["id"]) else "0",
			"is_favor": "1" if own([x for x in favors if x["favor_type"] == "1" and x["product_id"] == b["id"]]) else "0",
			"is_comment": "1" if own(cms) else "0",
			"comment": [dict(author(c["member"], u), id=c["id"], content=c["content"], time=c["time"]) for c in cms]})


@on("book.php", "chapterx", "optional")
def book_chapters(f, m, u):
	b = BOOKS.get(f["book_id"])
	if not b:
		return fail("图书不存在")
	unlocked = paid(m, "2", b["id"])
	return ok([{"is_piece": "1" if p["id"] else "0", "piece_id": p["id"], "piece": p["name"],
			"section": [{"id": ch["id"], "title": ch["title"], "section": sections(ch["sections"], unlocked, "booksection", u)}
					for ch in p["chapters"]]} for p in b["pieces"]])


@on("book.php", "search")
def book_search(f, m, u):
	found = [b for b in SEED["books"] if f["name"] in b["name"] and (not f["protype_one_id"] or b["type1"] == f["protype_one_id"])
			and (not f["protype_two_id"] or b["type2"] == f["protype_two_id"])]
	if not found:
		return fail("没有找到相关图书")
	return paged([{"id": b["id"], "name": b["name"], "author": b["author"], "intro": b["intro"], "img": u("/img/" + b["img"]),
			"price": b["price"], "oprice": b["oprice"]} for b in found], f)


@on("book.php", "same")
def book_same(f, m, u):
	b = BOOKS.get(f["book_id"])
	if not b:
		return fail("图书不存在")
	return ok([{"id": r["id"], "name": r["name"], "author": b["author"], "type": r["type"], "price": r["price"],
			"img": u("/img/" + r["img"])} for r in b["same"]])


# ---- addr.php ----
ADDR_FIELDS = ("name", "phone", "province", "city", "county", "addr", "postcode", "qq", "mail")


@on("addr.php", "list", "yes")
def addr_list(f, m, u):
	return ok([dict((k, a[k]) for k in ("id",) + ADDR_FIELDS) for a in addrs if a["member"] == m["id"]])


@on("addr.php", "add", "yes")
def addr_add(f, m, u):
	addrs.append(dict({k: f[k] for k in ADDR_FIELDS}, id=new_id(), member=m["id"]))
	return ok(addrs[-1]["id"])


@on("addr.php", "updatethis", "yes")
def addr_update(f, m, u):
	a = mine(addrs, m, f["addr_id"])
	if not a:
		return fail("地址不存在")
	a.update({k: f[k] for k in ADDR_FIELDS})
	return ok("修改成功")


@on("addr.php", "del", "yes")
def addr_del(f, m, u):
	a = mine(addrs, m, f["addr_id"])
	if not a:
		return fail("地址不存在")
	addrs.remove(a)
	return ok("删除成功")


# ---- favor.php (favor_type "0" course, "1" book) ----
def favor_product(favor_type, product_id):
	return {"0": COURSES, "1": BOOKS}.get(favor_type, {}).get(product_id)


@on("favor.php", "favor", "yes")
def favor_add(f, m, u):
	if not favor_product(f["favor_type"], f["product_id"]):
		return fail("收藏对象不存在")
	if not any(x["member"] == m["id"] and x["favor_type"] == f["favor_type"] and x["product_id"] == f["product_id"] for x in favors):
		favors.insert(0, {"id": new_id(), "member": m["id"], "favor_type": f["favor_type"], "product_id": f["product_id"]})
	return ok("收藏成功")


@on("favor.php", "del", "yes")
def favor_del(f, m, u):
	favors[:] = [x for x in favors if not (x["member"] == m["id"] and x["favor_type"] == f["favor_type"] and x["product_id"] == f["product_id"])]
	return ok("已取消收藏")


@on("favor.php", "myfavor", "yes")
def favor_list(f, m, u):
	rows = []
	for x in favors:
		if x["member"] == m["id"]:
			p = favor_product(x["favor_type"], x["product_id"])
			rows.append({"id": x["id"], "favor_type": x["favor_type"], "product_id": x["product_id"], "product_name": p["name"], "img": u("/img/" + p["img"])})
	return paged(rows, f)


# ---- order.php (product_type "1" course, "2" e-book, "3" PPT, "4" paper book) ----
def product(product_type, product_id):
	if product_type == "1":
		return COURSES.get(product_id)
	if product_type == "2":
		return BOOKS.get(product_id)
	r = SAME.get(product_id)
	if r and (product_type, r["type"]) in (("3", "PPT"), ("4", "纸质书")):
		return r
	return None


@on("order.php", "add", "yes")
def order_add(f, m, u):
	p = product(f["product_type"], f["product_id"])
	if not p:
		return fail("商品不存在")
	if f["product_type"] in ("3", "4") and not mine(addrs, m, f["addr_id"]):
		return fail("请选择收货地址")
	o = {"id": new_id(), "member": m["id"], "product_type": f["product_type"], "product_id": f["product_id"], "price": p["price"],
		"pay_type": f["pay_type"], "addr_id": f["addr_id"], "paid": False, "time": now()}
	orders.insert(0, o)
	return ok({"order_id": o["id"]})


@on("order.php", "paid", "yes")
def order_paid(f, m, u):
	o = mine(orders, m, f["order_id"])
	if not o:
		return fail("订单不存在")
	o["paid"] = True
	return ok("支付成功")


@on("order.php", "all", "yes")
def order_list(f, m, u):
	rows = []
	for o in orders:
		if o["member"] == m["id"] and f["product_type"] in ("0", o["product_type"]):
			p = product(o["product_type"], o["product_id"])
			rows.append({"id": o["id"], "product_type": o["product_type"], "product_id": o["product_id"], "product_price": o["price"],
					"product_name": p["name"], "product_img": u("/img/" + p["img"])})
	return paged(rows, f)


@on("order.php", "del", "yes")
def order_del(f, m, u):
	o = mine(orders, m, f["upid"])
	if not o:
		return fail("订单不存在")
	orders.remove(o)
	return ok("删除成功")


# ---- exam.php ----
TYPE_NAMES = {"0": "单选题", "1": "多选题", "2": "判断题", "3": "填空题"}
NO_QUESTIONS = fail("暂无试题")


def options(q):
	return [{"key": "ABCDEFG"[i], "value": v} for i, v in enumerate(q.get("options", []))]


def is_favor(m, qid):
	return "1" if m is not None and any(x["member"] == m["id"] and x["test_id"] == qid for x in qfavors) else "0"


def question(q, m, **extra):
	return dict({"id": q["id"], "title": q["title"], "answer": q["answer"], "explain": q["explain"], "test_type": q["test_type"],
			"is_favor": is_favor(m, q["id"]), "options": options(q)}, **extra)


def course_questions(course_id):
	return [q for q in QUESTIONS.values() if q["course"] == course_id]


def parse_answers(text, qids):
	# entries "id|score|num|my" joined by "_"; a fill-in "my" may itself hold "_" or "|",
	# so an entry only starts where one of the paper's question ids follows "_"
	starts = [x for x in re.finditer(r"(?:^|_)(\d+)\|\d*\|([012])\|", text) if x.group(1) in qids]
	return {x.group(1): (x.group(2), text[x.end():starts[i + 1].start() if i + 1 < len(starts) else len(text)])
			for i, x in enumerate(starts)}


@on("exam.php", "all_test")
def all_test(f, m, u):
	c = COURSES.get(f["courses_id"])
	if not c:
		return fail("课程不存在")
	return ok([{"id": ch["id"], "title": ch["title"], "section": [{"id": s["id"], "title": s["title"]} for s in ch["sections"]]}
			for ch in c["exam"]])


@on("exam.php", "test", "optional")
def test(f, m, u):
	if f["test_type"] == "1":  # mock exam: the single-choice questions of one chapter
		ch = EXAM_CHAPTERS.get(f["chapter_id"])
		qs = [QUESTIONS[q["id"]] for s in ch["sections"] for q in s["questions"] if q["test_type"] == "0"] if ch else []
		if not qs:
			return NO_QUESTIONS
		return ok({"test_list": {"radio": {"list": [{"id": q["id"], "title": q["title"], "answer": q["answer"],
				"explain": q["explain"], "options": options(q)} for q in qs]}}})
	if f["is_rand"] == "1":
		qs = course_questions(f["courses_id"])
		qs = random.sample(qs, min(len(qs), PAGE_SIZE))
	else:
		s = EXAM_SECTIONS.get(f["test_id"])
		qs = [QUESTIONS[q["id"]] for q in s["questions"]] if s else []
	if not qs:
		return NO_QUESTIONS
	return ok([question(q, m) for q in qs])


@on("exam.php", "favor_add", "yes")
def q_favor_add(f, m, u):
	if f["test_id"] not in QUESTIONS:
		return fail("试题不存在")
	if is_favor(m, f["test_id"]) == "0":
		qfavors.insert(0, {"id": new_id(), "member": m["id"], "test_id": f["test_id"], "time": now()})
	return ok("收藏成功")


@on("exam.php", "favor_del", "yes")
def q_favor_del(f, m, u):
	qfavors[:] = [x for x in qfavors if not (x["member"] == m["id"] and x["test_id"] == f["test_id"])]
	return ok("已取消收藏")


def member_rows(rows, m, course_id):
	return [r for r in rows if r["member"] == m["id"] and QUESTIONS[r["test_id"]]["course"] == course_id]


@on("exam.php", "favor_list", "yes")
def q_favor_list(f, m, u):
	return paged([{"id": x["id"], "test_id": x["test_id"], "title": QUESTIONS[x["test_id"]]["title"], "time": x["time"]}
			for x in member_rows(qfavors, m, f["courses_id"])], f)


@on("exam.php", "note_add", "yes")
def note_add(f, m, u):
	if f["test_id"] not in QUESTIONS:
		return fail("试题不存在")
	notes.insert(0, {"id": new_id(), "member": m["id"], "test_id": f["test_id"], "content": f["content"], "time": now()})
	return ok("笔记已保存")


@on("exam.php", "note_list", "yes")
def note_list(f, m, u):
	return paged([{"id": n["id"], "test_id": n["test_id"], "title": QUESTIONS[n["test_id"]]["title"], "content": n["content"],
			"time": n["time"]} for n in member_rows(notes, m, f["courses_id"])], f)


@on("exam.php", "note_update", "yes")
def note_update(f, m, u):
	n = mine(notes, m, f["note_id"])
	if not n:
		return fail("笔记不存在")
	n["content"], n["time"] = f["content"], now()
	return ok("修改成功")


@on("exam.php", "note_del", "yes")
def note_del(f, m, u):
	n = mine(notes, m, f["note_id"])
	if not n:
		return fail("笔记不存在")
	notes.remove(n)
	return ok("删除成功")


@on("exam.php", "subfail", "yes")
def subfail(f, m, u):
	for qid in f["failtest"].split(","):
		if qid in QUESTIONS and not any(x["member"] == m["id"] and x["test_id"] == qid for x in fails):
			fails.insert(0, {"id": new_id(), "member": m["id"], "test_id": qid})
	return ok("已加入错题")


@on("exam.php", "fail_list", "yes")
def fail_list(f, m, u):
	return paged([{"id": x["id"], "test_id": x["test_id"], "title": QUESTIONS[x["test_id"]]["title"]}
			for x in member_rows(fails, m, f["courses_id"])], f)


@on("exam.php", "delfail", "yes")
def delfail(f, m, u):
	fails[:] = [x for x in fails if not (x["member"] == m["id"] and x["test_id"] == f["failtest"])]
	return ok("已移出错题")


@on("exam.php", "test_info", "optional")
def test_info(f, m, u):
	q = QUESTIONS.get(f["test_id"])
	if not q:
		return fail("试题不存在")
	return ok({"id": q["id"], "title": q["title"], "answer": q["answer"], "explain": q["explain"], "type": TYPE_NAMES[q["test_type"]],
			"is_favor": is_favor(m, q["id"]), "options": options(q)})


@on("exam.php", "testpaper", "optional")
def testpaper(f, m, u):
	rows = []
	for p in PAPERS.values():
		if (f["courses_id"] and p["course"] != f["courses_id"]) or f["name"] not in p["name"]:
			continue
		mylogs = [g for g in logs if m is not None and g["member"] == m["id"] and g["paper"] == p["id"]]
		last = mylogs[0] if mylogs else {"answer_num": "0", "right_num": "0"}
		rows.append({"id": p["id"], "name": p["name"], "test_num": str(len(p["items"])),
				"test_score": str(sum(int(s) for _, s in p["items"])), "test_time": p["test_time"], "reply_num": str(len(mylogs)),
				"answer_num": last["answer_num"], "right_num": last["right_num"]})
	return paged(rows, f)


@on("exam.php", "testpaper_info_no", "optional")
def testpaper_info(f, m, u):
	p = PAPERS.get(f["testpaper_id"])
	if not p or not p["items"]:
		return NO_QUESTIONS
	return ok([question(QUESTIONS[qid], m, score=score) for qid, score in p["items"]])


@on("exam.php", "subresult_new", "yes")
def subresult(f, m, u):
	p = PAPERS.get(f["testpaper_id"])
	if not p:
		return fail("试卷不存在")
	logs.insert(0, {"id": new_id(), "member": m["id"], "paper": p["id"], "course": p["course"], "name": p["name"],
			"test_num": str(len(p["items"])), "test_score": str(sum(int(s) for _, s in p["items"])), "my_score": f["test_score"],
			"answer_num": f["answer_num"], "right_num": f["right_num"], "use_minutes": f["use_minutes"], "add_time": now(),
			"answers": parse_answers(f["answer_info"], {qid for qid, _ in p["items"]})})
	return ok("提交成功")


@on("exam.php", "test_log", "yes")
def test_log(f, m, u):
	keys = ("id", "name", "test_num", "test_score", "add_time", "my_score", "answer_num", "right_num", "use_minutes")
	return paged([{k: g[k] for k in keys} for g in logs if g["member"] == m["id"] and g["course"] == f["courses_id"]], f)


@on("exam.php", "test_log_info_no", "yes")
def test_log_info(f, m, u):
	g = mine(logs, m, f["test_log_id"])
	if not g:
		return fail("记录不存在")
	out = []
	for qid, score in PAPERS[g["paper"]]["items"]:
		num, my = g["answers"].get(qid, ("0", "no"))
		out.append(question(QUESTIONS[qid], m, score=score, my_answer_type=num, my_answer_info=my))
	return ok({"test_list": out})


@on("exam.php", "result", "yes")
def result(f, m, u):
	cid = f["courses_id"]
	if cid not in COURSES:
		return fail("课程不存在")
	latest = {}  # question id -> latest num over the member's papers of this course
	for g in reversed(logs):
		if g["member"] == m["id"] and g["course"] == cid:
			latest.update((qid, num) for qid, (num, _) in g["answers"].items())
	return ok({"test_num": str(len(course_questions(cid))), "right_num": str(sum(n == "1" for n in latest.values())),
			"fail_num": str(len(member_rows(fails, m, cid))), "note_num": str(len(member_rows(notes, m, cid))),
			"favor_num": str(len(member_rows(qfavors, m, cid))), "answer_num": str(sum(n in ("1", "2") for n in latest.values()))})


@on("exam.php", "handbook")
def handbook(f, m, u):
	return paged([{"id": h["id"], "title": h["title"], "handbook_url": u("/page/handbook/" + h["id"])} for h in HANDBOOK.values()
			if h["course"] == f["courses_id"] and h["handbook_type"] == f["handbook_type"]], f)


# ---- GET: images, avatars, videos and pages ----
MP4 = b"\x00\x00\x00\x18ftypmp42\x00\x00\x00\x00mp42isom"  # a bare file-type box: the placeholder video


def page(title, text):
	t = html.escape(title)
	return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head><body><h3>%s</h3><p>%s</p></body></html>"
			% (t, t, html.escape(text))).encode("utf-8")


def get(path):
	"""-> (content type, bytes) or None"""
	parts = path.strip("/").split("/")
	if parts[-1] == "agreement.php":
		return "text/html; charset=utf-8", page(SEED["agreement"]["title"], SEED["agreement"]["text"])
	if len(parts) == 2 and parts[0] == "img" and re.fullmatch(r"\w+\.png", parts[1]) and os.path.isfile(os.path.join(HERE, "img", parts[1])):
		with open(os.path.join(HERE, "img", parts[1]), "rb") as img:
			return "image/png", img.read()
	if path in avatars:
		return "image/jpeg", avatars[path]
	if len(parts) == 2 and parts[0] == "video" and parts[1][:-4] in COURSES and parts[1].endswith(".mp4"):
		return "video/mp4", MP4
	if len(parts) == 3 and parts[0] == "page":
		kind, pid = parts[1:]
		if kind == "section" and pid in LESSON_SECTIONS:
			s = LESSON_SECTIONS[pid]
		elif kind == "booksection" and pid in BOOK_SECTIONS:
			s = BOOK_SECTIONS[pid]
		elif kind == "handbook" and pid in HANDBOOK:
			s = HANDBOOK[pid]
		elif kind == "book" and pid in BOOKS:
			s = {"title": BOOKS[pid]["name"], "text": BOOKS[pid]["author"] + "：" + BOOKS[pid]["intro"]}
		else:
			return None
		return "text/html; charset=utf-8", page(s["title"], s["text"])
	return None


# ---- HTTP ----
class Form(dict):
	"""POSTed fields; a missing field reads as "". files holds the bytes of uploaded file parts."""
	files = ()

	def __missing__(self, key):
		return ""


def parse_form(ctype, body):
	form = Form()
	if ctype.startswith("multipart/form-data"):
		boundary = re.search(r'boundary="?([^";]+)"?', ctype).group(1).encode()
		form.files = []
		for part in body.split(b"--" + boundary)[1:-1]:
			head, _, data = part[2:-2].partition(b"\r\n\r\n")
			head = head.decode("utf-8", "replace")
			name = re.search(r'[; ]name="([^"]*)"', head)
			if re.search(r'filename="', head):
				form.files.append(data)
			elif name:
				form[name.group(1)] = data.decode("utf-8")
	else:
		form.update((k, v[0]) for k, v in urllib.parse.parse_qs(body.decode("utf-8"), keep_blank_values=True).items())
	return form


class Handler(BaseHTTPRequestHandler):
	def send(self, code, ctype, data):
		self.send_response(code)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(data)))
		self.end_headers()
		self.wfile.write(data)

	def body(self):
		return self.rfile.read(int(self.headers.get("Content-Length") or 0))

	def do_GET(self):
		with LOCK:
			found = get(urllib.parse.urlsplit(self.path).path)
		if found:
			self.send(200, *found)
		else:
			self.send(404, "text/plain; charset=utf-8", b"not found")

	def do_POST(self):
		name = urllib.parse.urlsplit(self.path).path.rsplit("/", 1)[-1]
		form = parse_form(self.headers.get("Content-Type", ""), self.body())
		host = self.headers.get("Host") or "%s:%d" % self.server.server_address
		u = lambda path: "http://" + host + path if path else ""
		entry = HANDLERS.get((name, "" if name == "upload.php" else form["type"]))
		with LOCK:
			if not entry:
				reply = fail("未知请求")
			else:
				fn, rule = entry
				m = members.get(form["member_id"])
				if not m or not m["session_key"] or m["session_key"] != form["session_key"]:
					m = None
				reply = fail("请先登录") if rule == "yes" and m is None else fn(form, m if rule != "no" else None, u)
		self.send(200, "application/json; charset=utf-8", json.dumps(reply, ensure_ascii=False).encode("utf-8"))


if __name__ == "__main__":
	port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
	print("backend stand-in on 127.0.0.1:%d" % port, flush=True)
	ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
