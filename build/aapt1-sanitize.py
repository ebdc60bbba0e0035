#!/usr/bin/env python3
"""Rewrite AAR res/ trees (made for aapt2) into something Debian's aapt (v1) accepts.

usage: aapt1-sanitize.py [--max-api N] OUT_DIR RES_DIR...   -> OUT_DIR/<n>/ for each RES_DIR, in order
  * res folders qualified -vNN with NN > N (the API level of the framework-res.apk linked) are dropped
  * @id/x in layouts etc. -> @+id/x (aapt1 will not link a forward @id reference)
  --framework APK: what that framework-res.apk lacks (newer API levels) is dropped from unversioned
    files: android:x attributes and style items, values pointing at @android:.../?android:...;
    a declare-styleable entry android:x becomes a local attr android_x, so the R field
    (Styleable_android_x) that the library's bytecode reads still exists
  * <macro name="m">v</macro> (aapt2 only): @macro/m references are replaced by v, definitions dropped
  * <id name="x"/>                     -> <item type="id" name="x"/>
  * <dimen name="x">30%</dimen>         -> <item name="x" type="dimen">30%</item>
  * <dimen name="x">4</dimen>           -> <item name="x" type="dimen" format="float">4</item>
  * <attr format=".." name="android:x"/> in a declare-styleable -> <attr name="android:x"/>
  * attributes/values that the linked framework-res.apk lacks (newer API levels) are dropped
    (names listed in --drop-android-attrs FILE: one android attr name a line)
"""
import os, re, shutil, subprocess, sys

argv = sys.argv[1:]
max_api = 10**6
fw = None  # set of 'type/name' that the linked framework-res.apk has
while argv[0].startswith('--'):
    if argv[0] == '--max-api':
        max_api = int(argv[1])
    elif argv[0] == '--framework':
        dump = subprocess.run(['aapt', 'dump', 'resources', argv[1]], capture_output=True, text=True).stdout
        fw = set(m.group(1) for m in re.finditer(r'spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+)', dump))
    argv = argv[2:]
out = argv[0]
dirs = argv[1:]
compat_attrs = set()

def known(typ, name):
    return fw is None or (typ + '/' + name) in fw

REF = re.compile(r'(?:@\+?android:([a-z]+)/([A-Za-z0-9_.]+))|(?:\?android:(?:attr/)?([A-Za-z0-9_.]+))')

def refs_ok(value):
    for m in REF.finditer(value):
        typ, name = (m.group(1), m.group(2)) if m.group(1) else ('attr', m.group(3))
        if typ == 'id' and m.group(0).startswith('@+'):
            continue
        if not known(typ, name):
            return False
    return True

def fix_values_api(text):
    if fw is None:
        return text
    # styleable entries for android attrs this framework lacks -> a local attr of the same R field name
    def styleable_attr(m):
        name = m.group(1)
        if known('attr', name):
            return m.group(0)
        compat_attrs.add(name)
        return '<attr name="android_%s"/>' % name
    text = re.sub(r'<attr\s+name="android:([A-Za-z0-9_]+)"\s*/>', styleable_attr, text)
    # style items naming or pointing at framework things this framework lacks -> dropped
    def item(m):
        whole, name = m.group(0), m.group(1)
        if name.startswith('android:') and not known('attr', name[8:]):
            return ''
        return whole if refs_ok(whole) else ''
    text = re.sub(r'<item\s+name="([^"]+)"[^>]*?(?:/>|>.*?</item>)', item, text, flags=re.S)
    # plain resources (<color>, <dimen>, ...) whose value points at missing framework things -> dropped
    def plain(m):
        return m.group(0) if refs_ok(m.group(0)) else ''
    text = re.sub(r'<(color|dimen|string|integer|bool|drawable)\s+name="[^"]+"[^>]*>[^<]*</\1>', plain, text)
    return text

def fix_xml_api(text):
    if fw is None:
        return text
    def attr(m):
        name, value = m.group(1), m.group(2)
        if name.startswith('android:') and not known('attr', name[8:]):
            return ''
        return m.group(0) if refs_ok(value) else ''
    return re.sub(r'\s([A-Za-z0-9_]+:[A-Za-z0-9_]+)="([^"]*)"', lambda m: m.group(0) if m.group(1).startswith('xmlns:') else attr(m), text)

def too_new(folder):
    m = re.search(r'-v(\d+)$', folder)
    return m is not None and int(m.group(1)) > max_api
MACRO_DEF = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ID_TAG2 = re.compile(r'<id\s+name="([^"]+)"\s*>\s*</id>')
ANDROID_ATTR_FMT = re.compile(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:[^"]+")')
ANDROID_ATTR_FMT2 = re.compile(r'(<attr\b[^>]*?name="android:[^"]+"[^>]*?)\s+format="[^"]*"')

macros = {}
for d in dirs:
    for root, _, files in os.walk(d):
        if os.path.basename(root).startswith('values'):
            for f in files:
                if f.endswith('.xml'):
                    for m in MACRO_DEF.finditer(open(os.path.join(root, f), encoding='utf-8').read()):
                        macros[m.group(1)] = m.group(2).strip()
for _ in range(5):  # macros may point at macros
    for k, v in macros.items():
        if v.startswith('@macro/') and v[7:] in macros:
            macros[k] = macros[v[7:]]

def fix_macros(text):
    return re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)

if os.path.isdir(out):
    shutil.rmtree(out)
for i, d in enumerate(dirs):
    dst = os.path.join(out, '%03d' % i)
    for root, _, files in os.walk(d):
        rel = os.path.relpath(root, d)
        if rel != '.' and too_new(rel.split(os.sep)[0]):
            continue
        os.makedirs(os.path.join(dst, rel), exist_ok=True)
        is_values = os.path.basename(root).startswith('values')
        for f in files:
            s, t = os.path.join(root, f), os.path.join(dst, rel, f)
            if not f.endswith('.xml'):
                shutil.copy2(s, t)
                continue
            text = open(s, encoding='utf-8').read()
            if '@macro/' in text:
                text = fix_macros(text)
            if is_values:
                text = MACRO_DEF.sub('', text)
                text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%p?)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
                # a unitless dimen (aapt2 takes it as a float) -> <item format="float">
                text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+)\s*</dimen>', r'<item name="\1" type="dimen" format="float">\2</item>', text)
                text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
                text = ID_TAG2.sub(r'<item type="id" name="\1"/>', text)
                text = ANDROID_ATTR_FMT.sub(r'\1\2', text)
                text = ANDROID_ATTR_FMT2.sub(r'\1', text)
                text = fix_values_api(text)
            else:
                text = text.replace('"@id/', '"@+id/')
                text = fix_xml_api(text)
            open(t, 'w', encoding='utf-8').write(text)
if compat_attrs:
    d = os.path.join(out, '%03d' % len(dirs), 'values')
    os.makedirs(d)
    with open(os.path.join(d, 'compat_attrs.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name in sorted(compat_attrs):
            f.write('    <attr name="android_%s" format="reference|string|color|dimension|float|integer|boolean|fraction"/>\n' % name)
        f.write('</resources>\n')
