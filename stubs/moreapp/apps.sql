-- Stand-in data for the more-apps server, which can't be had here (see serve.py and README).
-- quotes.db holds one table; the app reads every row of it.
CREATE TABLE apps (title TEXT NOT NULL, package TEXT NOT NULL, icon_url TEXT, store_link TEXT);
INSERT INTO apps VALUES ('Sample Sketch Pad', 'com.example.sketchpad', 'http://127.0.0.1:8765/icons/app1.png', 'market://details?id=com.example.sketchpad');
INSERT INTO apps VALUES ('Sample Colouring Book', 'com.example.colouring', 'http://127.0.0.1:8765/icons/app2.png', 'market://details?id=com.example.colouring');
INSERT INTO apps VALUES ('Sample Doodle Notes', 'com.example.doodle', 'http://127.0.0.1:8765/icons/app3.png', 'market://details?id=com.example.doodle');
