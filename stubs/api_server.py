#!/usr/bin/env python3
"""Stand-in listings API server for local runs and tests.

This is NOT the app's real listings server. It replaces it with a small, plain implementation that
serves the data in listings.json (beside this script, unless --data says otherwise). Every answer is
computed from that file; dates are made relative to the day the request is served.

Usage:
    python3 stubs/api_server.py [--port 8787] [--host 127.0.0.1] [--data stubs/listings.json]

--port 0 picks a free port. On start one line "listening on http://HOST:PORT" is printed to stdout.

Endpoints (JSON, UTF-8):
    GET /api/listings?q=&sort=new|deadline|positions&limit=N
                     &education=&kpss=&employment=&province=&selection=
        -> {"total": matches before limit, "data": [listing, ...]}
        Filter values are comma separated and/or the parameter repeats; OR within a dimension,
        AND across dimensions.
    GET /api/listings/{id}  -> {"data": listing} or 404 {"error": "not found"}
    GET /api/stats          -> {"total", "open", "open_positions", "closing_soon", "organizations"}
    GET /api/meta           -> the data file's "meta" object as-is

Data file: {"listings": [...], "meta": {...}}. A listing carries "published_days_ago" (int) and
optionally "deadline_in_days" (int); they are replaced when served by "published_on" (YYYY-MM-DD)
and "deadline" (that day at 23:59 +03:00), and "is_open" is derived from the deadline unless the
listing sets it. Notice refs may carry "published_days_ago" too, and details.dates items
"date_in_days"; both become dates the same way.
"""
import argparse
import json
import os
import re
import sys
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

TR_TZ = timezone(timedelta(hours=3))
DEADLINE_TIME = (23, 59)
FILTERS = {  # query parameter -> listing field
    "education": "education_levels",
    "kpss": "kpss_score_types",
    "employment": "employment_types",
    "province": "provinces",
    "selection": "selection_methods",
}
FOLD = str.maketrans("çğıöşüâîû", "cgiosuaiu")


class BadRequest(Exception):
    pass


def normalize(text):
    """Turkish-aware lowercase, folded to ASCII, whitespace collapsed."""
    s = str(text).replace("İ", "i").replace("I", "ı").lower().replace("\u0307", "")
    return re.sub(r"\s+", " ", s.translate(FOLD)).strip()


def deadline_dt(day):
    return datetime(day.year, day.month, day.day, *DEADLINE_TIME, tzinfo=TR_TZ)


def parse_deadline(text):
    """ISO-8601 date-time; one without an offset is taken as Turkish time."""
    value = datetime.fromisoformat(text.replace("Z", "+00:00"))
    return value if value.tzinfo else value.replace(tzinfo=TR_TZ)


def load_data(path):
    with open(path, encoding="utf-8") as f:
        data = json.load(f)
    return data.get("listings", []), data.get("meta", {})


def materialize(raw, now):
    """Turns a stored listing into the served shape, with dates relative to `now`."""
    item = json.loads(json.dumps(raw))  # deep copy
    day = now.date()
    if "published_days_ago" in item:
        item["published_on"] = (day - timedelta(days=item.pop("published_days_ago"))).isoformat()
    in_days = item.pop("deadline_in_days", None)
    if in_days is not None:
        item["deadline"] = deadline_dt(day + timedelta(days=in_days)).isoformat()
    deadline = parse_deadline(item["deadline"]) if item.get("deadline") else None
    if "is_open" not in item:
        item["is_open"] = deadline is None or now <= deadline
    for notice in item.get("notices") or []:
        if "published_days_ago" in notice:
            notice["published_on"] = (day - timedelta(days=notice.pop("published_days_ago"))).isoformat()
    for entry in (item.get("details") or {}).get("dates") or []:
        if "date_in_days" in entry:
            entry["date"] = (day + timedelta(days=entry.pop("date_in_days"))).isoformat()
    return item


def haystack(item):
    parts = [item.get("title"), (item.get("organization") or {}).get("name"), item.get("summary")]
    parts += [p.get("title") for p in ((item.get("positions") or {}).get("positions") or [])]
    return normalize(" ".join(p for p in parts if p))


def selected(params, name):
    values = []
    for value in params.get(name, []):
        values += [v.strip() for v in value.split(",") if v.strip()]
    return set(values)


def search(listings, params):
    q = normalize(" ".join(params.get("q", [])))
    sort = (params.get("sort") or ["new"])[-1] or "new"
    limit_raw = (params.get("limit") or ["100"])[-1] or "100"
    try:
        limit = int(limit_raw)
    except ValueError:
        raise BadRequest("limit must be an integer")
    if limit < 0:
        raise BadRequest("limit must not be negative")
    wanted = {name: selected(params, name) for name in FILTERS}
    tokens = q.split()

    result = []
    for item in listings:
        if any(sel and not sel & {str(v) for v in item.get(FILTERS[name]) or []}
               for name, sel in wanted.items()):
            continue
        if tokens:
            text = haystack(item)
            if not all(t in text for t in tokens):
                continue
        result.append(item)

    if sort == "new":
        result.sort(key=lambda x: x.get("published_on") or "", reverse=True)
    elif sort == "deadline":
        result.sort(key=lambda x: (x.get("deadline") is None, x.get("deadline") or ""))
    elif sort == "positions":
        result.sort(key=lambda x: -(x.get("open_positions") or 0))
    else:
        raise BadRequest("unknown sort: %s (use new, deadline or positions)" % sort)
    return {"total": len(result), "data": result[:limit]}


def is_active(item):
    return (item.get("is_open") is True and not item.get("cancelled")
            and item.get("notice_kind") not in ("iptal", "duzeltme"))


def stats(listings, now):
    active = [x for x in listings if is_active(x)]
    soon = 0
    for x in active:
        if x.get("deadline"):
            left = (parse_deadline(x["deadline"]).astimezone(TR_TZ).date() - now.date()).days
            soon += 0 <= left <= 3
    orgs = {(x.get("organization") or {}).get("id") for x in listings}
    orgs.discard(None)
    return {
        "total": len(listings),
        "open": len(active),
        "open_positions": sum(x.get("open_positions") or 0 for x in active),
        "closing_soon": soon,
        "organizations": len(orgs),
    }


class Handler(BaseHTTPRequestHandler):
    data_path = None  # set in main()

    def log_message(self, format, *args):  # silence per-request logging
        pass

    def send_json(self, status, body):
        payload = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(payload)

    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path.rstrip("/") or "/"
        params = parse_qs(url.query, keep_blank_values=True)
        try:
            raw_listings, meta = load_data(self.data_path)
            now = datetime.now(TR_TZ)
            listings = [materialize(x, now) for x in raw_listings]
            if path == "/api/listings":
                return self.send_json(200, search(listings, params))
            if path.startswith("/api/listings/"):
                wanted = unquote(path[len("/api/listings/"):])
                for item in listings:
                    if item.get("id") == wanted:
                        return self.send_json(200, {"data": item})
                return self.send_json(404, {"error": "not found"})
            if path == "/api/stats":
                return self.send_json(200, stats(listings, now))
            if path == "/api/meta":
                return self.send_json(200, meta)
            return self.send_json(404, {"error": "not found"})
        except BadRequest as e:
            return self.send_json(400, {"error": str(e)})
        except Exception as e:  # keep the server up and answer in JSON
            return self.send_json(500, {"error": "%s: %s" % (type(e).__name__, e)})

    do_HEAD = do_GET

    def not_found(self):
        self.send_json(404, {"error": "not found"})

    do_POST = do_PUT = do_DELETE = do_PATCH = not_found


def main(argv=None):
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description="Stand-in listings API server (not the real one).")
    parser.add_argument("--port", type=int, default=8787, help="0 picks a free port")
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--data", default=os.path.join(here, "listings.json"))
    args = parser.parse_args(argv)

    load_data(args.data)  # fail fast on a missing or malformed file
    Handler.data_path = args.data
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True
    print("listening on http://%s:%d" % (args.host, server.server_address[1]), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    sys.exit(main())
