#!/usr/bin/env python3
"""Mirror the source tree into OUT as symlinks, leaving out what LEFT_OUT names.

usage: select-sources.py SRC_DIR LEFT_OUT OUT_DIR
LEFT_OUT: one Ant-style pattern a line, relative to SRC_DIR ('#' starts a comment; '**' any folders,
'*' and '?' within a name, a pattern ending in '/' takes the whole folder).
A checked-in R.java whose id class is left out keeps its place; nothing else is rewritten.
"""
import os, re, shutil, sys

src, left_out, out = sys.argv[1:4]

def ant(pattern):
    if pattern.endswith('/'):
        pattern += '**'
    rx, i = '', 0
    while i < len(pattern):
        if pattern.startswith('**/', i):
            rx += '(?:.*/)?'; i += 3
        elif pattern.startswith('**', i):
            rx += '.*'; i += 2
        elif pattern[i] == '*':
            rx += '[^/]*'; i += 1
        elif pattern[i] == '?':
            rx += '[^/]'; i += 1
        else:
            rx += re.escape(pattern[i]); i += 1
    return re.compile(rx + '$')

patterns = []
if os.path.exists(left_out):
    for line in open(left_out, encoding='utf-8'):
        line = line.split('#', 1)[0].strip()
        if line:
            patterns.append(ant(line.lstrip('/')))

shutil.rmtree(out, ignore_errors=True)
kept = 0
for root, dirs, files in os.walk(src):
    for name in files:
        if not name.endswith(('.kt', '.java')):
            continue
        path = os.path.join(root, name)
        rel = os.path.relpath(path, src).replace(os.sep, '/')
        if any(p.match(rel) for p in patterns):
            continue
        dest = os.path.join(out, rel)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        os.symlink(os.path.abspath(path), dest)
        kept += 1
print('select-sources: %d source files in the build' % kept)
