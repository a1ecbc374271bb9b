#!/usr/bin/env python3
"""Stand-in for the more-apps server, which can't be had here.

Builds quotes.db from apps.sql beside this file and serves it, with icons/, over HTTP on
127.0.0.1:8765 until stopped. Point the app at it with the system property
moreapp.database_download=http://127.0.0.1:8765/quotes.db (the build's default; see README).
"""
import functools
import http.server
import os
import shutil
import sqlite3
import tempfile

HERE = os.path.dirname(os.path.abspath(__file__))
root = tempfile.mkdtemp(prefix="moreapp-")
with open(os.path.join(HERE, "apps.sql")) as sql:
    db = sqlite3.connect(os.path.join(root, "quotes.db"))
    db.executescript(sql.read())
    db.commit()
    db.close()
shutil.copytree(os.path.join(HERE, "icons"), os.path.join(root, "icons"))
handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=root)
print("serving quotes.db and icons/ on http://127.0.0.1:8765/", flush=True)
http.server.ThreadingHTTPServer(("127.0.0.1", 8765), handler).serve_forever()
