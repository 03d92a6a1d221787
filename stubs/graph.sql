-- The stand-in Graph data (see com/facebook/Request.java): the FQL tables that the app's queries
-- read, and a small data set. Each statement ends with ; at the end of a line.
CREATE TABLE me (uid INTEGER);
CREATE TABLE user (uid INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE friend (uid1 INTEGER, uid2 INTEGER);
CREATE TABLE page (page_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE page_fan (uid INTEGER, page_id INTEGER);
CREATE TABLE "group" (gid INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE group_member (uid INTEGER, gid INTEGER);
CREATE TABLE video (vid INTEGER PRIMARY KEY, owner INTEGER, title TEXT, length REAL,
    created_time INTEGER, updated_time INTEGER, src_hq TEXT, thumbnail_link TEXT);

-- The signed-in user is 1; 2 to 4 are friends, 5 is not; 6 to 8 are members of groups only.
INSERT INTO me VALUES (1);
INSERT INTO user VALUES (1, 'Alex Moreno'), (2, 'Bea Costa'), (3, 'Carl Dunn'), (4, 'Dana Ek'),
    (5, 'Eve Fox'), (6, 'Finn Gray'), (7, 'Gail Hope'), (8, 'Hugo Ives');
INSERT INTO friend VALUES (1, 2), (1, 3), (1, 4);
INSERT INTO page VALUES (101, 'Cooking Daily'), (102, 'Mountain Trails'), (103, 'Not Liked');
INSERT INTO page_fan VALUES (1, 101), (1, 102);
INSERT INTO "group" VALUES (201, 'Cyclists'), (202, 'Film Club'), (203, 'Not Joined');
INSERT INTO group_member VALUES (1, 201), (1, 202), (6, 201), (7, 202), (8, 203);

-- Videos 1 to 30 are the friends', 31 to 36 the pages', 37 to 42 the group members', 43 to 44 Eve's;
-- a higher number is newer.
INSERT INTO video
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 44)
SELECT i,
    CASE WHEN i <= 30 THEN 2 + i % 3 WHEN i <= 36 THEN 101 + i % 3 WHEN i <= 42 THEN 6 + i % 3 ELSE 5 END,
    'Video ' || i, 30 + i * 7.5, 1700000000 + i * 3600, 1700000000 + i * 3600 + 600,
    'https://video.example/v' || i || '.mp4', 'https://video.example/t' || i || '.jpg'
FROM n;
-- The friends' newest video.
INSERT INTO video VALUES (45, 3, 'Birthday at the lake', 125.7, 1700200000, 1700200000,
    'https://video.example/v45.mp4', 'https://video.example/t45.jpg');
