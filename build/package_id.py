#!/usr/bin/env python3
"""Moves the resources that aapt compiled from package id 0x7f to 0x6e.

The code holds literal resource ids in package 0x6e (com/common/controls/*/R$*.java,
ControlsStyleable, DialogStyles, DialogDimens, com/cm/antivirus/res/StyleableAttrs), and
Debian's aapt always writes 0x7f. This rewrites the package byte in resources.arsc, in every
compiled XML of the resource package, and in the generated R.java files.

usage: package_id.py RESOURCES_AP_ GENERATED_R_DIR
"""
import os
import re
import struct
import sys
import zipfile

OLD, NEW = 0x7f, 0x6e
REF_TYPES = (0x01, 0x02, 0x07, 0x08)


def move(value):
    return (NEW << 24) | (value & 0xffffff) if value >> 24 == OLD else value


def patch_u32(buf, at):
    struct.pack_into('<I', buf, at, move(struct.unpack_from('<I', buf, at)[0]))


def patch_res_value(buf, at):
    """Res_value: size u16, res0 u8, dataType u8, data u32."""
    if buf[at + 3] in REF_TYPES:
        patch_u32(buf, at + 4)


def patch_type_chunk(buf, start):
    header_size, size = struct.unpack_from('<HI', buf, start + 2)
    entry_count, entries_start = struct.unpack_from('<II', buf, start + 12)
    for i in range(entry_count):
        offset = struct.unpack_from('<I', buf, start + header_size + 4 * i)[0]
        if offset == 0xffffffff:
            continue
        entry = start + entries_start + offset
        entry_size, flags = struct.unpack_from('<HH', buf, entry)
        if flags & 1:
            patch_u32(buf, entry + 8)
            count = struct.unpack_from('<I', buf, entry + 12)[0]
            item = entry + entry_size
            for _ in range(count):
                patch_u32(buf, item)
                patch_res_value(buf, item + 4)
                item += 12
        else:
            patch_res_value(buf, entry + entry_size)


def walk(buf, start, end, handler):
    at = start
    while at + 8 <= end:
        chunk_type, header_size, size = struct.unpack_from('<HHI', buf, at)
        if size < 8:
            break
        handler(buf, at, chunk_type, header_size, size)
        at += size


def patch_package_id(buf, at):
    package_id = struct.unpack_from('<I', buf, at)[0]
    if package_id == OLD:
        struct.pack_into('<I', buf, at, NEW)


def arsc(data):
    buf = bytearray(data)
    header_size = struct.unpack_from('<H', buf, 2)[0]

    def handler(b, at, chunk_type, hs, size):
        if chunk_type == 0x0200:
            patch_package_id(b, at + 8)
            walk(b, at + hs, at + size, handler)
        elif chunk_type == 0x0201:
            patch_type_chunk(b, at)

    walk(buf, header_size, len(buf), handler)
    return bytes(buf)


def xml(data):
    buf = bytearray(data)
    if len(buf) < 8 or struct.unpack_from('<H', buf, 0)[0] != 0x0003:
        return data
    header_size = struct.unpack_from('<H', buf, 2)[0]

    def handler(b, at, chunk_type, hs, size):
        if chunk_type == 0x0180:
            for item in range(at + hs, at + size, 4):
                patch_u32(b, item)
        elif chunk_type == 0x0102:
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', b, at + hs + 8)
            first = at + hs + attr_start
            for i in range(attr_count):
                patch_res_value(b, first + i * attr_size + 12)
        elif chunk_type == 0x0104:
            patch_res_value(b, at + hs + 4)

    walk(buf, header_size, len(buf), handler)
    return bytes(buf)


def patch_apk(path):
    with zipfile.ZipFile(path) as source:
        items = [(info, source.read(info.filename)) for info in source.infolist()]
    tmp = path + '.tmp'
    with zipfile.ZipFile(tmp, 'w') as target:
        for info, data in items:
            if info.filename == 'resources.arsc':
                data = arsc(data)
            elif info.filename.endswith('.xml'):
                data = xml(data)
            target.writestr(info, data)
    os.replace(tmp, path)


def patch_r(folder):
    for top, _, names in os.walk(folder):
        for name in names:
            if name.endswith('.java'):
                path = os.path.join(top, name)
                with open(path, encoding='utf-8') as f:
                    text = f.read()
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(re.sub(r'0x7f([0-9a-fA-F]{6})', r'0x6e\1', text))


if __name__ == '__main__':
    patch_apk(sys.argv[1])
    patch_r(sys.argv[2])
