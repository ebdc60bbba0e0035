#!/usr/bin/env python3
"""Give the linked resources the type ids of the checked-in R.java files.

Debian's aapt (v1) insists that attr is the package's first type (0x7f01....), while the checked-in
R.java files (made by aapt2) number anim 01, animator 02, array 03, attr 04. So pins.py links with
attr 01, anim 02, animator 03, array 04 (entry numbers as checked in), and this script turns those
four type ids into the checked-in ones everywhere an id is written:
  resources.arsc (type chunks, the type-name pool, references, bag parents and keys), every
  compiled XML in the package (resource maps, attribute and text values), R.txt and R.java files.

usage: retype.py APK_OR_R_FILE...
"""
import os, re, struct, sys, zipfile

LINKED_TO_CHECKED_IN = {0x01: 0x04, 0x02: 0x01, 0x03: 0x02, 0x04: 0x03}
CHECKED_IN_TO_LINKED = {v: k for k, v in LINKED_TO_CHECKED_IN.items()}
REFERENCE_TYPES = {0x01, 0x02, 0x07, 0x08}  # reference, attribute, dynamic reference/attribute


def retype(value):
    if value >> 24 == 0x7f and (value >> 16) & 0xff in LINKED_TO_CHECKED_IN:
        return (value & 0xff00ffff) | (LINKED_TO_CHECKED_IN[(value >> 16) & 0xff] << 16)
    return value


def u32(buf, at):
    return struct.unpack_from('<I', buf, at)[0]


def put32(buf, at, value):
    struct.pack_into('<I', buf, at, value)


def fix_res_value(buf, at):  # Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[at + 3] in REFERENCE_TYPES:
        put32(buf, at + 4, retype(u32(buf, at + 4)))


def chunks(buf, start, end):
    at = start
    while at + 8 <= end:
        typ, header_size, size = struct.unpack_from('<HHI', buf, at)
        if size < 8:
            break
        yield at, typ, header_size, size
        at += size


def fix_xml(buf):
    _, _, header_size, size = next(chunks(buf, 0, len(buf)))
    for at, typ, hs, sz in chunks(buf, header_size, size):
        if typ == 0x0180:  # resource map: attribute ids
            for i in range(at + hs, at + sz, 4):
                put32(buf, i, retype(u32(buf, i)))
        elif typ == 0x0102:  # start element
            ext = at + hs
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                fix_res_value(buf, ext + attr_start + i * attr_size + 12)
        elif typ == 0x0104:  # CDATA
            fix_res_value(buf, at + hs + 4)


def fix_type_pool(buf, at):
    """Type names are found by id: put each name at its new index."""
    _, header_size, _, count = struct.unpack_from('<HHII', buf, at)
    offsets = [u32(buf, at + header_size + 4 * i) for i in range(count)]
    new = list(offsets)
    for linked, checked_in in LINKED_TO_CHECKED_IN.items():
        if linked <= count and checked_in <= count:
            new[checked_in - 1] = offsets[linked - 1]
    for i, off in enumerate(new):
        put32(buf, at + header_size + 4 * i, off)


def fix_arsc(buf):
    _, _, header_size, size = next(chunks(buf, 0, len(buf)))
    for pat, ptyp, phs, psz in chunks(buf, header_size, size):
        if ptyp != 0x0200:
            continue
        type_strings = u32(buf, pat + 8 + 4 + 256)
        fix_type_pool(buf, pat + type_strings)
        for at, typ, hs, sz in chunks(buf, pat + phs, pat + psz):
            if typ in (0x0201, 0x0202):  # type, type spec: id byte
                tid = buf[at + 8]
                buf[at + 8] = LINKED_TO_CHECKED_IN.get(tid, tid)
            if typ != 0x0201:
                continue
            flags = buf[at + 9]
            entry_count, entries_start = struct.unpack_from('<II', buf, at + 12)
            if flags & 0x03:
                raise SystemExit('retype: sparse or 16-bit offset type chunks are not handled')
            for i in range(entry_count):
                off = u32(buf, at + hs + 4 * i)
                if off == 0xffffffff:
                    continue
                e = at + entries_start + off
                esize, eflags = struct.unpack_from('<HH', buf, e)
                if eflags & 0x0001:  # complex: parent, count, then maps
                    put32(buf, e + 8, retype(u32(buf, e + 8)))
                    count = u32(buf, e + 12)
                    m = e + esize
                    for _ in range(count):
                        put32(buf, m, retype(u32(buf, m)))
                        fix_res_value(buf, m + 4)
                        m += 12
                else:
                    fix_res_value(buf, e + esize)


def fix_apk(path):
    with zipfile.ZipFile(path) as z:
        items = [(info, z.read(info.filename)) for info in z.infolist()]
    with zipfile.ZipFile(path + '.tmp', 'w') as out:
        for info, data in items:
            if info.filename == 'resources.arsc':
                data = bytearray(data); fix_arsc(data); data = bytes(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                data = bytearray(data); fix_xml(data); data = bytes(data)
            out.writestr(info, data)
    os.replace(path + '.tmp', path)


def fix_text(path):
    text = open(path, encoding='utf-8').read()
    text = re.sub(r'0x7f0([1-4])([0-9a-fA-F]{4})',
                  lambda m: '0x7f%02x%s' % (LINKED_TO_CHECKED_IN[int(m.group(1))], m.group(2)), text)
    open(path, 'w', encoding='utf-8').write(text)


if __name__ == '__main__':
  for p in sys.argv[1:]:
    (fix_apk if p.endswith('.ap_') or p.endswith('.apk') else fix_text)(p)
