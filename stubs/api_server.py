#!/usr/bin/env python3
"""Stand-in for the app's API server, which can't be had here: serves the rooms of a data file on
127.0.0.1. LATITUDE LONGITUDE: the position it gives the requesting device.
Usage: python3 stubs/api_server.py PORT ROOMS_FILE [LATITUDE LONGITUDE]"""
import json
import math
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import urlparse

RADIUS_KM = 10
port, rooms = int(sys.argv[1]), json.load(open(sys.argv[2], encoding="utf-8"))
position = (float(sys.argv[3]), float(sys.argv[4])) if len(sys.argv) > 4 else None


def distance_km(room):
    lat1, lng1, lat2, lng2 = map(math.radians, (*position, room["lat"], room["lng"]))
    h = math.sin((lat2 - lat1) / 2) ** 2 + math.cos(lat1) * math.cos(lat2) * math.sin((lng2 - lng1) / 2) ** 2
    return 12742 * math.asin(math.sqrt(h))


def shown(room, **extra):
    return dict(nickname=room["nickname"], online=room["online"], **extra)


def answer(path):
    if path == "/live/home/nearest":
        newest = sorted(rooms, key=lambda r: r["start"], reverse=True)
        return {"result": 1, "msg": "", "data": {"new_room": [shown(r) for r in newest]}}
    if position is None:
        return {"result": 0, "msg": "无法获取你的位置"}
    measured = [(distance_km(r), r) for r in rooms]
    near = sorted((p for p in measured if p[0] <= RADIUS_KM), key=lambda p: p[0])
    guess = sorted((r for d, r in measured if d > RADIUS_KM), key=lambda r: -r["online"])
    return {"result": 1, "msg": "", "data": {
        "nearby_rooms": [shown(r, distance=round(d, 1)) for d, r in near],
        "guess_rooms": [shown(r) for r in guess]}}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = urlparse(self.path).path
        if path not in ("/live/home/nearest", "/live/home/nearby"):
            return self.send_error(404)
        body = json.dumps(answer(path), ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.end_headers()
        self.wfile.write(body)


HTTPServer(("127.0.0.1", port), Handler).serve_forever()
