#!/usr/bin/env python3
"""Copies the sources that the build compiles into one folder.

usage: prepare_sources.py <exclusion list> <out dir> <source dir>...

Every file under each source dir is copied to <out dir>, less the files that the exclusion list names
(one path or glob a line, relative to its source dir; '#' starts a comment). kotlin-maven-plugin has no
excludes, so the build compiles this copy.
"""
import fnmatch, os, shutil, sys

excludes_file, out, sources = sys.argv[1], sys.argv[2], sys.argv[3:]
patterns = []
for line in open(excludes_file, encoding='utf-8'):
    line = line.split('#', 1)[0].strip()
    if line:
        patterns.append(line)

shutil.rmtree(out, ignore_errors=True)
copied = left_out = 0
for src in sources:
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src).replace(os.sep, '/')
            if any(fnmatch.fnmatch(rel, p) for p in patterns):
                left_out += 1
                continue
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copyfile(os.path.join(root, f), dst)
            copied += 1
print(f'prepare_sources: {copied} files copied, {left_out} left out')
