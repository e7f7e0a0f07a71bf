#!/usr/bin/env python3
# Stand-in for the app's news API server (the host that HostConfig builds urlV1..urlV9 on), which
# can't be had: a small working replacement that answers every path the app's API classes in
# com.belvalin.net.api call, plus the /v1/users/mine/promotion pages' calls and the own ad SDK's ad
# requests (com.belvalin.ads.request.AdRequest), from the news and ads in data/*.json and what
# clients post (users, comments, likes, favourites, push tokens, coins, check-ins), kept in memory.
# It also serves the plain pages of pages/ (the check-in page, the quiz and the feed's quiz row) that
# call the app's JS bridges. The version
# segment (/v1/, /v2/ ...) is not looked at. Images are solid-colour PNGs that it makes itself.
# Errors are HTTP 4xx with {"err_code": code, "msg": text}.
# Run: python3 stubs/news-server/server.py --port 8808   (binds 127.0.0.1)
import argparse
import base64
import hashlib
import html
import json
import re
import struct
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, quote, urlparse

DATA = Path(__file__).resolve().parent / "data"
PAGES = Path(__file__).resolve().parent / "pages"


def load(name):
    return json.loads((DATA / name).read_text(encoding="utf-8"))


# The local, funny, subscribe and elections channels with their news, the sources a user follows and
# each city's weather: data/channels_more.json.
MORE = load("channels_more.json")
NEWS = {n["id"]: n for n in load("news.json") + MORE["news"]}
CHANNELS, MATCHES, APP = load("channels.json"), load("matches.json"), load("app.json")
for lang, extra in MORE["channels"].items():
    CHANNELS[lang] += extra
CONFIGS = load("configs.json")
ADS = load("ads.json")
START = time.time()
LOCK = threading.Lock()
USERS, TOKENS = {}, {}                 # did -> user, session token -> user
COMMENTS = {nid: [] for nid in NEWS}   # news id -> comments, oldest first
COUNTS = {"share": {}, "read": {}}     # news id -> count
EVENTS = []                            # reports, feedback, push clicks and reads, as posted
READ_COINS, DAILY_READ_REWARDS, WITHDRAW_MIN, CHECKIN_COINS = 10, 10, 500, 20


class ApiError(Exception):
    def __init__(self, status, code, msg):
        super().__init__(msg)
        self.status, self.code, self.msg = status, code, msg


def stamp(t):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(t))


def colour(text):
    return hashlib.md5(text.encode()).hexdigest()[:6]


def new_user(did):
    uid = "u" + hashlib.sha1(did.encode()).hexdigest()[:10]
    return {"id": uid, "did": did, "name": "Reader " + uid[-4:], "token": "", "liked": set(), "favs": {},
            "hidden": set(), "seen": set(), "orders": {}, "feedback": set(), "reads": set(), "rewarded": {}, "checkins": set(), "coins": 0, "revenue": 0.0,
            "notes": [], "push": {}, "inviter": None, "pcode": "P" + uid[1:7].upper()}


def user_for(q):
    """The user of the request: by session token, else by device id (an anonymous user)."""
    u = TOKENS.get(q.get("token", ""))
    if u is None:
        did = q.get("did", "")
        if not did:
            raise ApiError(401, 40100, "no token or did")
        u = USERS.setdefault(did, new_user(did))
    return u


def news_or_404(nid):
    if nid not in NEWS:
        raise ApiError(404, 40400, "no such news: " + nid)
    return NEWS[nid]


def image(host, w, h, col):
    return {"origin": "%s/images/%dx%d/%s.png" % (host, w, h, col), "width": w, "height": h,
            "thumb": {"origin": "%s/images/%dx%d/%s.png" % (host, w // 4, h // 4, col), "width": w // 4, "height": h // 4}}


def encrypt_video_url(url):
    # data/crypto/VideoUrlCrypto: UTF-8 bytes of the URL-encoded URL, each XOR 0x5A, Base64.
    return base64.b64encode(bytes(b ^ 0x5A for b in quote(url, safe="").encode())).decode()


def likes_of(nid):
    return NEWS[nid]["likes"] + sum(nid in u["liked"] for u in USERS.values())


def article(n, req, detail=False):
    nid, u, host = n["id"], req.user, req.host
    t = START - n["minutes_ago"] * 60
    a = {"id": nid, "title": n["title"], "source": n["source"], "published_at": stamp(t), "timestamp": int(t),
         "rec_time": stamp(t), "type": n["type"], "category": n["channel"], "seq_id": list(NEWS).index(nid) + 1,
         "share_url": "%s/share/%s" % (host, nid), "source_url": "%s/share/%s" % (host, nid),
         "top_images": [image(host, *i) for i in n["images"]], "related_images": [],
         "comments_count": len(COMMENTS[nid]), "like_count": likes_of(nid),
         "shared_count": n["shares"] + COUNTS["share"].get(nid, 0),
         "liked": nid in u["liked"], "favored": nid in u["favs"], "fav_id": u["favs"].get(nid, {}).get("fav_id", ""),
         "has_commented": any(c["user"] is u for c in COMMENTS[nid]),
         "media": {"id": colour(n["source"]), "name": n["source"], "avatar": {"origin": "%s/images/64x64/%s.png" % (host, colour(n["source"]))}}}
    if "video" in n:
        url = "%s/videos/%s.mp4" % (host, nid)
        a["video_source"] = {"expiring_mp4": encrypt_video_url(url), "source": "site", "expire_at": int(time.time()) + 3 * 3600}
        a["video_size"], a["duration"] = n["video"]["size"], n["video"]["duration"]
        a["related_images"] = [dict(image(host, *i), cover=image(host, *i)) for i in n["images"]]
    if n["type"] == "funny":
        a["video"] = a["top_images"][0]["origin"]  # the GIF: the server's placeholder image
    if detail:
        a["content"] = "".join("<p>%s</p>" % html.escape(p) for p in n["paragraphs"])
        # The words that the page offers to search: the title's longer words.
        a["keywords"] = [w.lower() for w in re.findall(r"[A-Za-z]{5,}", n["title"])][:3]
        if "youtube" in n:
            a["youtube_video_ids"] = n["youtube"]
            a["youtube_video_covers"] = [image(host, 480, 360, colour(y)) for y in n["youtube"]]
    return a


def comment_json(c, req):
    def person(p):
        return {"id": p["id"], "name": p["name"],
                "avatar": {"origin": "%s/images/64x64/%s.png" % (req.host, colour(p["name"]))}}
    r = c["reply_to"]
    return {"id": c["id"], "create_at": stamp(c["t"]), "content": c["content"], "user": person(c["user"]),
            "liked": req.user["id"] in c["likes"], "like_count": c["base_likes"] + len(c["likes"]),
            "replied_comment_content": r["content"] if r else "", "replied_user_info": person(r["user"]) if r else None}


def notify(to, by, kind, c):
    if to is not by and "did" in to:
        to["notes"].append({"type": kind, "from": by["name"], "comment_id": c["id"], "news_id": c["news_id"],
                            "time": stamp(time.time()), "read": False})


def promotion(u, host):
    inv = u["inviter"]
    return {"join_cash": 50, "p_name": inv["name"] if inv else "", "coins": u["coins"], "pcode": u["pcode"],
            "avatar": {"thumbnail": "%s/images/64x64/%s.png" % (host, colour(inv["name"])) if inv else ""}}


OK = {"status": "OK"}
ROUTES = []


def route(method, pattern):
    def add(f):
        ROUTES.append((method, re.compile("^" + pattern + "$"), f))
        return f
    return add


@route("GET", "categories")
def categories(req):
    # Every channel of the language: the user's chosen ones first, in their order, selected; the
    # others after them in the server's order, not selected (all selected while none are chosen).
    chosen = [k for k in req.user.get("chosen", {}).get(req.lang, []) if k in {c["key"] for c in CHANNELS[req.lang]}]
    ordered = sorted(CHANNELS[req.lang], key=lambda c: chosen.index(c["key"]) if c["key"] in chosen else len(chosen))
    return {"categories": [dict(c, order=i + 1, selected=not chosen or c["key"] in chosen) for i, c in enumerate(ordered)]}


@route("POST", "categories/check")
def categories_check(req):
    mine = req.body.get("categories", [])
    return {"changed": set(mine) != {c["key"] for c in CHANNELS[req.lang]}}


@route("GET", "categories/chosen")
def categories_chosen(req):
    # The user's chosen channel keys for the language, in their order (user["chosen"][lang]); all
    # channels while the user has chosen none.
    named = {c["key"]: c for c in CHANNELS[req.lang]}
    keys = req.user.get("chosen", {}).get(req.lang) or list(named)
    return {"categories": [dict(named[k], order=i + 1) for i, k in enumerate(k for k in keys if k in named)]}


@route("POST", "categories/chosen")
def choose_categories(req):
    # Keeps the posted channel keys, in their order, as the user's chosen channels for the language.
    req.user.setdefault("chosen", {})[req.lang] = [str(k) for k in req.body.get("categories", [])]
    return OK


def in_feed(n, cat):
    """Whether the news is in the feed: "rec" lists all but the local news, a city's name (the local
    channel's feed) that city's local news, "subscribe" the news of the sources the user follows. A
    topic's id is a feed too: its news are those that name it."""
    if n["channel"] == "local":
        return n["city"].lower() == cat.lower()
    if cat == "subscribe":
        return n["source"] in MORE["follows"].get(n["lang"], [])
    return cat in ("rec", n["channel"], n.get("topic"))


@route("GET", "news/feed")
def feed(req):
    cat, start, count = req.q.get("category", "rec"), int(req.q.get("cursor") or 0), int(req.q.get("count") or 10)
    items = sorted((n for n in NEWS.values() if n["lang"] == req.lang and in_feed(n, cat)
                    and n["type"] != "topic" and n["id"] not in req.user["hidden"]), key=lambda n: n["minutes_ago"])
    if start == 0:
        # A first page or a pull: the news this user has not been served yet come first, newest first;
        # the pages after it follow that order. A request that names no channel (the quick read's) keeps
        # its order apart, so it doesn't move the pages of the list that asked for "rec".
        items = [n for n in items if n["id"] not in req.user["seen"]] + [n for n in items if n["id"] in req.user["seen"]]
        req.user["orders"][(req.lang, req.q.get("category"))] = [n["id"] for n in items]
    else:
        order = req.user["orders"].get((req.lang, cat), [n["id"] for n in items])
        items = [NEWS[nid] for nid in order if nid in NEWS and nid not in req.user["hidden"]]
    end = start + count
    # The first page of "For you" carries the quiz's web row (type 35) at its fourth place.
    banner = {"banner_info": {"pos": 3, "url": req.host + "/web/quiz-row.html"}} if cat == "rec" and start == 0 else {}
    req.user["seen"].update(n["id"] for n in items[start:end])
    # Each article carries the feed it is listed in as its category, as the app caches it by that.
    # The first page of "For you" shows the language's topics (special label rows) after its first article.
    topics = [{"id": n["id"], "type": "topic", "desc": n["title"], "title": "%s/share/%s" % (req.host, n["id"]), "share_url": "%s/share/%s" % (req.host, n["id"]),
               "block_images": [image(req.host, *i) for i in n["images"]], "images": [image(req.host, *i) for i in n["images"]]}
              for n in NEWS.values() if n["lang"] == req.lang and n["type"] == "topic"] if cat == "rec" and start == 0 else []
    # Each page marks two of its articles as ad slots (an ad goes after each), a news ad's and a video ad's, by
    # the AdMob unit to ask.
    return {"articles": [dict(article(n, req), category=cat) for n in items[start:end]], "next_cursor": str(end) if end < len(items) else "",
            "refresh_id": "%s-%d-%d" % (cat, start, time.time()), "ext_params": json.dumps({"category": cat, "cursor": start}),
            "topics": {"loc": 1, "data": topics}, **banner,
            "ad": {"loc": 2, "ad_type": "ca-app-pub-0000000000000000/1000000001"},
            "media_ad": {"loc": 6, "ad_type": "ca-app-pub-0000000000000000/1000000002"}}


@route("GET", "news/hot")
def hot(req):
    # The language's news of the last 24 hours, newest first (before news/<id>, which would take "hot").
    items = sorted((n for n in NEWS.values() if n["lang"] == req.lang and n["minutes_ago"] < 24 * 60
                    and n["type"] != "topic" and n["id"] not in req.user["hidden"]), key=lambda n: n["minutes_ago"])
    return {"articles": [article(n, req) for n in items]}


@route("GET", "news/search")
def search(req):
    # The language's news whose title or text holds the keyword q (any case), newest first (before
    # news/<id>, which would take "search"). The matches in the title are wrapped in <em> tags.
    q = req.q.get("q", "").strip().lower()
    items = sorted((n for n in NEWS.values() if n["lang"] == req.lang and q
                    and (q in n["title"].lower() or any(q in p.lower() for p in n["paragraphs"]))),
                   key=lambda n: n["minutes_ago"])
    mark = re.compile(re.escape(q), re.IGNORECASE) if q else None
    return {"articles": [dict(article(n, req), title=mark.sub(lambda m: "<em>%s</em>" % m.group(0), n["title"]))
                         for n in items]}


@route("GET", "media/([^/]+)/news")
def media_news(req, mid):
    # The news of a media (a source; its id is colour(source), as article() gives it), newest first.
    items = sorted((n for n in NEWS.values() if colour(n["source"]) == mid), key=lambda n: n["minutes_ago"])
    if not items:
        raise ApiError(404, 40401, "no such media: " + mid)
    return {"articles": [article(n, req) for n in items]}


@route("GET", "news/([^/]+)")
def detail(req, nid):
    return article(news_or_404(nid), req, detail=True)


@route("GET", "news/([^/]+)/related")
def related(req, nid):
    n = news_or_404(nid)
    same = [m for m in NEWS.values() if m["lang"] == n["lang"] and m["channel"] == n["channel"] and m is not n]
    return {"articles": [article(m, req) for m in same[:5]]}


@route("POST", "news/([^/]+)/read")
def read(req, nid):
    n = news_or_404(nid)
    req.user["reads"].add(nid)
    COUNTS["read"][nid] = COUNTS["read"].get(nid, 0) + 1
    return article(n, req, detail=True)


@route("POST", "news/([^/]+)/share")
def share(req, nid):
    news_or_404(nid)
    COUNTS["share"][nid] = COUNTS["share"].get(nid, 0) + 1
    return dict(OK, shared_count=NEWS[nid]["shares"] + COUNTS["share"][nid])


@route("POST", "news/([^/]+)/like")
def like(req, nid):
    news_or_404(nid)
    u = req.user
    if nid in u["liked"]:
        raise ApiError(400, 20003, "already liked")
    u["liked"].add(nid)
    gain = 2 if len(u["liked"]) <= 5 else 0  # the first five likes earn coins
    u["coins"] += gain
    return dict(OK, like_count=likes_of(nid), gain_coins=gain)


@route("DELETE", "news/([^/]+)/like")
def unlike(req, nid):
    news_or_404(nid)
    if nid not in req.user["liked"]:
        raise ApiError(400, 20003, "not liked")
    req.user["liked"].discard(nid)
    return dict(OK, like_count=likes_of(nid))


@route("POST", "news/([^/]+)/(report|video_error|action)")
def report(req, nid, kind):
    news_or_404(nid)
    EVENTS.append(dict(req.body, kind=kind, news_id=nid, user=req.user["id"], time=stamp(time.time())))
    return OK


@route("POST", "news/([^/]+)/not_interested")
def not_interested(req, nid):
    news_or_404(nid)
    req.user["hidden"].add(nid)
    return OK


@route("POST", "news/([^/]+)/feedback")
def feedback(req, nid):
    news_or_404(nid)
    if nid in req.user["feedback"]:
        raise ApiError(400, 20007, "feedback already sent")
    req.user["feedback"].add(nid)
    req.user["hidden"].add(nid)
    EVENTS.append(dict(req.body, kind="feedback", news_id=nid, user=req.user["id"]))
    return OK


@route("POST", "feedback")
def app_feedback(req):
    # Feedback on the app, kept with the user who sent it.
    if not str(req.body.get("content", "")).strip():
        raise ApiError(400, 40005, "empty feedback")
    EVENTS.append(dict(req.body, kind="app_feedback", user=req.user["id"], time=stamp(time.time())))
    return OK


@route("GET", "news/([^/]+)/comments")
def comments(req, nid):
    news_or_404(nid)
    start = int(req.q.get("cursor") or 0)
    newest = COMMENTS[nid][::-1]
    hot = sorted((c for c in newest if c["base_likes"] + len(c["likes"]) > 0),
                 key=lambda c: -(c["base_likes"] + len(c["likes"])))[:3]
    return {"hot": [comment_json(c, req) for c in hot] if start == 0 else [],
            "normal": [comment_json(c, req) for c in newest[start:start + 20]],
            "next_cursor": str(start + 20) if start + 20 < len(newest) else "", "total": len(newest)}


@route("POST", "news/([^/]+)/comments")
def post_comment(req, nid):
    news_or_404(nid)
    text = str(req.body.get("content", "")).strip()
    if not text:
        raise ApiError(400, 40001, "empty comment")
    reply = next((c for c in COMMENTS[nid] if c["id"] == req.body.get("reply_to")), None)
    c = {"id": "c%d" % (sum(map(len, COMMENTS.values())) + 1), "news_id": nid, "user": req.user, "content": text,
         "t": time.time(), "likes": set(), "base_likes": 0, "reply_to": reply}
    COMMENTS[nid].append(c)
    if reply:
        notify(reply["user"], req.user, "reply", c)
    return comment_json(c, req)


@route("POST", "comments/([^/]+)/like")
def like_comment(req, cid):
    c = next((c for cs in COMMENTS.values() for c in cs if c["id"] == cid), None)
    if c is None:
        raise ApiError(404, 40401, "no such comment")
    if req.user["id"] in c["likes"]:
        raise ApiError(400, 20003, "already liked")
    c["likes"].add(req.user["id"])
    notify(c["user"], req.user, "like", c)
    return dict(OK, like_count=c["base_likes"] + len(c["likes"]))


@route("POST", "users")
def register(req):
    u = req.user
    if not u["token"]:
        u["token"] = hashlib.sha1(("%s-%f" % (u["did"], time.time())).encode()).hexdigest()
        TOKENS[u["token"]] = u
        u["name"] = str(req.body.get("name") or u["name"])
        u["inviter"] = next((v for v in USERS.values() if v["pcode"] == req.body.get("pcode") and v is not u), None)
    return {"user": {"id": u["id"], "name": u["name"], "avatar": {"origin": "%s/images/64x64/%s.png" % (req.host, colour(u["name"]))}},
            "token": u["token"], "pcode": u["pcode"]}


@route("POST", "users/login")
def login(req):
    # A social sign-in: the account (platform and its user id) is linked to the install's user, who gets a new token.
    u, uid = req.user, str(req.body.get("uid", ""))
    if not uid or not req.body.get("access_token"):
        raise ApiError(400, 40005, "uid and access_token are needed")
    TOKENS.pop(u["token"], None)
    u["token"] = hashlib.sha1(("%s-%s-%f" % (u["did"], uid, time.time())).encode()).hexdigest()
    TOKENS[u["token"]] = u
    u["social"] = "%s:%s" % (req.body.get("platform", ""), uid)
    return {"user": {"id": u["id"], "name": u["name"], "avatar": {"origin": "%s/images/64x64/%s.png" % (req.host, colour(u["name"]))}},
            "token": u["token"], "pcode": u["pcode"], "user_type": req.body.get("platform", "")}


@route("GET", "users/mine")
def mine(req):
    u = req.user
    return {"id": u["id"], "name": u["name"], "registered": bool(u["token"]), "coins": u["coins"], "revenue": u["revenue"],
            "likes": len(u["liked"]), "favorites": len(u["favs"]), "reads": len(u["reads"])}


@route("POST", "users/mine/language")
def user_language(req):
    # Keeps the language that the app sends for the user after a login.
    lang = str(req.body.get("lang", ""))
    if not lang:
        raise ApiError(400, 40004, "lang is needed")
    req.user["lang"] = lang
    return OK


@route("GET", "users/mine/favorites")
def favorites(req):
    favs = sorted(req.user["favs"].values(), key=lambda f: -f["t"])
    return {"articles": [article(NEWS[f["id"]], req) for f in favs]}


@route("POST", "users/mine/favorites")
def add_favorite(req):
    nid = str(req.body.get("article_id", ""))
    news_or_404(nid)
    if nid in req.user["favs"]:
        raise ApiError(400, 10020, "already in favourites")
    req.user["favs"][nid] = {"id": nid, "fav_id": "f-%s-%s" % (req.user["id"], nid), "t": time.time()}
    return dict(OK, fav_id=req.user["favs"][nid]["fav_id"])


@route("DELETE", "users/mine/favorites/([^/]+)")
def remove_favorite(req, nid):
    if req.user["favs"].pop(nid, None) is None:
        raise ApiError(404, 10021, "not in favourites")
    return OK


@route("GET", "users/mine/notifications/unread")
def unread(req):
    return {"count": sum(not n["read"] for n in req.user["notes"])}


@route("GET", "users/mine/notifications")
def notifications(req):
    notes = [dict(n) for n in req.user["notes"][::-1]]
    for n in req.user["notes"]:
        n["read"] = True
    return {"notifications": notes}


@route("GET", "users/mine/promotion/code")
def promotion_code(req):
    return {"pcode": req.user["pcode"]}


@route("GET", "users/mine/promotion")
def balance(req):
    u = req.user
    return {"device": {"coins": u["coins"], "revenue": u["revenue"]}, "withdraw_min": WITHDRAW_MIN, "promotion": promotion(u, req.host)}


@route("POST", "users/mine/promotion/read")
def read_reward(req):
    u, b, today = req.user, req.body, time.strftime("%Y-%m-%d")
    nid = str(b.get("news_id", ""))
    news_or_404(nid)
    done_today = sum(d == today for d in u["rewarded"].values())
    ok = nid not in u["rewarded"] and int(b.get("word_count", 0)) >= 10 and done_today < DAILY_READ_REWARDS
    if ok:
        u["rewarded"][nid] = today
        u["coins"] += READ_COINS
    return {"gain_coins": READ_COINS if ok else 0, "coins": u["coins"], "promotion": promotion(u, req.host)}


@route("POST", "users/mine/promotion/checkin")
def checkin(req):
    u, today = req.user, time.strftime("%Y-%m-%d")
    gain = 0 if today in u["checkins"] else CHECKIN_COINS  # once a day
    u["checkins"].add(today)
    u["coins"] += gain
    return {"gain_coins": gain, "coins": u["coins"], "days": len(u["checkins"]), "promotion": promotion(u, req.host)}


@route("POST", "users/mine/promotion/withdraw")
def withdraw(req):
    u, account = req.user, req.body.get("account", "device")
    if account != "device":
        raise ApiError(400, 30002, "no %s account" % account)
    if u["coins"] < WITHDRAW_MIN:
        raise ApiError(400, 30001, "at least %d coins are needed" % WITHDRAW_MIN)
    u["revenue"] += u["coins"] / 250.0
    u["coins"] = 0
    return dict(OK, coins=u["coins"], revenue=u["revenue"])


@route("POST", "push/token")
def bind(req):
    kind, token = req.body.get("push_type", ""), req.body.get("push_token", "")
    if kind not in ("gcm", "mi") or not token:
        raise ApiError(400, 40002, "push_type gcm or mi and push_token are needed")
    req.user["push"][kind] = token
    return OK


@route("DELETE", "push/token")
def unbind(req):
    removed = len(req.user["push"])
    req.user["push"].clear()
    return dict(OK, removed=removed)


@route("POST", "push/([^/]+)/click")
def push_click(req, pid):
    EVENTS.append({"kind": "push_click", "push_id": pid, "op": req.body.get("op", ""), "user": req.user["id"]})
    return OK


@route("POST", "push/read")
def push_read(req):
    EVENTS.append(dict(req.body, kind="push_read", user=req.user["id"]))
    return OK


@route("GET", "cricket/matches")
def matches(req):
    out, now = [], time.time()
    for m in MATCHES:
        start = START + m["starts_in_hours"] * 3600
        end = start + m["hours"] * 3600
        state = "upcoming" if now < start else "live" if now < end else "finished"
        j = {"id": m["id"], "team1": m["team1"], "team2": m["team2"], "venue": m["venue"], "state": state,
             "status": state, "start_time": stamp(start), "end_time": stamp(end) if state == "finished" else "",
             "exp_end_time": stamp(end), "video_url": ""}
        if "batting" in m and state != "upcoming":
            j["score"] = {"batting": m["batting"], "bowling": m["bowling"]}
        out.append(j)
    return {"matches": out}


@route("GET", "weather")
def weather(req):
    # The weather of a city, shown above the local channel's feed, from data/channels_more.json, as of
    # the last full hour. desc is a key of the app's weather texts, and the icon's code.
    city = req.q.get("city", "").strip()
    if not city:
        raise ApiError(400, 40006, "no city")
    w = next((w for name, w in MORE["weather"].items() if name.lower() == city.lower()), None)
    if w is None:
        raise ApiError(404, 40402, "no weather for " + city)
    return dict(w, city=city, update_time=int(time.time()) // 3600 * 3600, icon=w["desc"])


@route("GET", "app/latest")
def latest(req):
    r = max(APP["releases"], key=lambda r: r["version_code"])
    name = "%s-%s.apk" % (APP["package_name"], r["version_name"])
    return {"app_name": APP["app_name"], "package_name": APP["package_name"], "version_name": r["version_name"],
            "version_code": r["version_code"], "file_size": r["file_size"], "download_url": "%s/download/%s" % (req.host, name),
            "store_url": "market://details?id=" + APP["package_name"]}


@route("GET", "ads")
def ads(req):
    """The ads of the request's unit for its language (an ad without "langs" is for all), as the app's
    NativeAd fields: url is the image, source the click URL, priority the seconds the splash shows it.
    The first is chosen by the session number, so each app start shows the next ad."""
    mine = [a for a in ADS if a["unit"] == req.q.get("unit", "") and req.lang in a.get("langs", [req.lang])]
    n = int(req.q.get("session") or 0) % len(mine) if mine else 0
    return {"ads": [{"id": a["id"], "type": "image", "category": a["category"],
                     "url": "%s/images/%dx%d/%s.png" % ((req.host,) + tuple(a["image"])), "source": a["click_url"],
                     "label": a["label"], "call_to_action": a["call_to_action"], "priority": a["duration"]}
                    for a in mine[n:] + mine[:n]]}


@route("GET", "configs")
def configs(req):
    """The app's remote configs, each under the name of the config it is for (model.api.ConfigLoader)."""
    # The promotion's check-in page and the quiz are this server's own pages; the hourly reward's
    # timer counts from now.
    prom = dict(CONFIGS["prom_config"], prom_checkinurl=req.host + "/promotion/index.html", timer_prom_coin_time=int(time.time()))
    return {"configs": dict(CONFIGS, prom_config=prom, quiz_config=dict(CONFIGS["quiz_config"], url=req.host + "/quiz/index.html"))}


@route("POST", "actions")
def actions(req):
    """A batch of the app's stats actions (action.ActionDispatcher), kept with the user who sent them."""
    batch = req.body.get("actions", [])
    if not isinstance(batch, list):
        raise ApiError(400, 40003, "actions must be a list")
    EVENTS.extend(dict(a, kind="action", user=req.user["id"], time=stamp(time.time())) for a in batch if isinstance(a, dict))
    return dict(OK, count=len(batch))


def png(w, h, col):
    row = b"\x00" + bytes.fromhex(col) * w
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * h)) + chunk(b"IEND", b""))


def files(path):
    """Images, videos and downloads: (content type, bytes), or None."""
    m = re.match(r"^/images/(\d{1,4})x(\d{1,4})/([0-9a-fA-F]{6})\.png$", path)
    if m and 0 < int(m[1]) * int(m[2]) <= 4000000:
        return "image/png", png(int(m[1]), int(m[2]), m[3])
    m = re.match(r"^/videos/([^/]+)\.mp4$", path)
    if m and m[1] in NEWS and "video" in NEWS[m[1]]:  # an MP4 header only: enough to see the file is there
        return "video/mp4", struct.pack(">I", 24) + b"ftypisom" + struct.pack(">I", 512) + b"isommp41"
    m = re.match(r"^/share/([^/]+)$", path)
    if m and m[1] in NEWS:  # the original page of an article, as a browser shows it
        n = NEWS[m[1]]
        body = "".join("<p>%s</p>" % html.escape(p) for p in n["paragraphs"])
        return "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head>"
                                            "<body><h1>%s</h1><p>%s</p>%s</body></html>" % (
            html.escape(n["title"]), html.escape(n["title"]), html.escape(n["source"]), body)).encode("utf-8")
    m = re.match(r"^/(promotion/index\.html|promotion/bridge\.js|quiz/index\.html|web/quiz-row\.html)$", path)
    if m:  # the plain promotion and quiz pages
        name = {"promotion/index.html": "index.html", "quiz/index.html": "quiz.html"}.get(m[1], m[1].split("/")[-1])
        return ("application/javascript" if name.endswith(".js") else "text/html; charset=utf-8"), (PAGES / name).read_bytes()
    m = re.match(r"^/download/(.+)-([\d.]+)\.apk$", path)
    r = next((r for r in APP["releases"] if m and m[1] == APP["package_name"] and r["version_name"] == m[2]), None)
    if r:
        return "application/vnd.android.package-archive", (b"PK\x03\x04" + bytes(r["file_size"]))[:r["file_size"]]
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def answer(self, status, ctype, body):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def handle_api(self):
        url = urlparse(self.path)
        found = files(url.path)
        if found:
            return self.answer(200, *found)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        try:
            path = re.sub(r"^/v\d+/", "", url.path).rstrip("/")
            for method, pattern, handler in ROUTES:
                m = pattern.match(path)
                if m and method == ("GET" if self.command == "HEAD" else self.command):
                    break
            else:
                raise ApiError(404, 40404, "no such path: %s %s" % (self.command, url.path))
            req = type("Req", (), {})()
            req.q = {k: v[-1] for k, v in parse_qs(url.query).items()}
            try:
                req.body = json.loads(raw.decode("utf-8")) if raw.strip() else {}
            except ValueError:
                raise ApiError(400, 40000, "the body is not JSON")
            if not isinstance(req.body, dict):
                raise ApiError(400, 40000, "the body is not a JSON object")
            req.lang = req.q.get("lang") if req.q.get("lang") in CHANNELS else "en"
            req.host = "http://" + self.headers.get("Host", "127.0.0.1")
            with LOCK:
                req.user = user_for(dict(req.q, **{k: req.body[k] for k in ("did",) if k in req.body}))
                status, out = 200, handler(req, *m.groups())
        except ApiError as e:
            status, out = e.status, {"err_code": e.code, "msg": e.msg}
        self.answer(status, "application/json; charset=utf-8", json.dumps(out, ensure_ascii=False).encode("utf-8"))

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = handle_api

    def log_message(self, fmt, *args):
        print("%s %s" % (self.address_string(), fmt % args), flush=True)


COMMENT_SEEDS = load("comments.json")
for nid, seeds in COMMENT_SEEDS.items():
    for i, s in enumerate(seeds):
        COMMENTS[nid].append({"id": "s-%s-%d" % (nid, i), "news_id": nid, "user": {"id": "seed-" + colour(s["user"]), "name": s["user"]},
                              "content": s["content"], "t": START - s["minutes_ago"] * 60, "likes": set(),
                              "base_likes": s["likes"], "reply_to": None})
    COMMENTS[nid].sort(key=lambda c: c["t"])

if __name__ == "__main__":
    ap = argparse.ArgumentParser(description="Stand-in for the app's news API server")
    ap.add_argument("--port", type=int, default=8808)
    ap.add_argument("--ab", action="append", default=[], metavar="NAME",
                    help="turn on a switch of the ab_test_config config, e.g. --ab drawer")
    args = ap.parse_args()
    port = args.port
    for name in args.ab:
        CONFIGS["ab_test_config"][name] = True
    print("news server on http://127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
