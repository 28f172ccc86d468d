#!/usr/bin/env python3
"""Makes the .pak packs in src/main/assets from their text descriptions in tools/paks/*.txt.

Usage: python3 tools/pakgen.py   (from the project root; writes every pack)

A pack is the program's own format, read by anim/PakFile (version 3.3, empty node headers). The
description, one statement a line (a line starting with '#' is a comment):
  tag N                                   frames per second of the scenes shown from the pack
  image NAME W H FILL [INK "WORD"]        a solid placeholder (colours #rrggbb), with WORD drawn on it
  glyphs NAME W H FILL INK "CHARS"        one image of the characters side by side and one sprite
                                          NAMEi per character (frames of a digit clip, say)
  sprite NAME IMAGE X Y W H               a region of an image
  layout NAME SPRITE@X,Y ...              sprites drawn together
  anim NAME FRAME*TICKS ...               frames played in turn
  clip INDEX NAME FRAME ...               a clip (slot 5 index INDEX), one frame a state;
                                          NAME* stands for NAME0 NAME1 ... of a glyph set
  table INDEX                             a table (slot 0 index INDEX), then its columns:
  col NAME TYPE VALUE | VALUE ...         String, int or short values, one a row
  layer INDEX W H                         a screen (slot 6 index INDEX), then its items:
  item SUB ID NAME [X Y]                  in part SUB (0 pictures, 1 and 3 clips) the item with id ID,
                                          drawn in the order given; without X Y only a tile (selectItem)
Every image, sprite and layout is also a one-frame anim of its own name, usable as a clip frame.
"""
import glob, os, struct, zlib

FONT = {  # 5x7 glyphs, one row a byte (5 low bits)
    'A': '0e11111f111111', 'B': '1e11111e11111e', 'C': '0e11101010110e', 'D': '1e11111111111e',
    'E': '1f10101e10101f', 'F': '1f10101e101010', 'G': '0e11101713110f', 'H': '1111111f111111',
    'I': '0e04040404040e', 'J': '0702020202120c', 'K': '11121418141211', 'L': '1010101010101f',
    'M': '111b1515111111', 'N': '11191513111111', 'O': '0e11111111110e', 'P': '1e11111e101010',
    'Q': '0e111111151209', 'R': '1e11111e141211', 'S': '0f10100e01011e', 'T': '1f040404040404',
    'U': '1111111111110e', 'V': '11111111110a04', 'W': '11111115151b11', 'X': '11110a040a1111',
    'Y': '11110a04040404', 'Z': '1f01020408101f', '0': '0e11131519110e', '1': '040c040404040e',
    '2': '0e11010204081f', '3': '1f02040201110e', '4': '02060a121f0202', '5': '1f101e0101110e',
    '6': '0608101e11110e', '7': '1f010204080808', '8': '0e11110e11110e', '9': '0e11110f01020c',
    '*': '00040e1f0e0400', '+': '0004041f040400', '-': '0000001f000000', ':': '000c0c000c0c00',
    '?': '0e110102040004', '!': '04040404040004', '.': '0000000000000c', ' ': '00000000000000',
    '|': '04040404040404', '/': '01010204081010', '<': '02040810080402', '>': '08040201020408', '%': '18190204081303',
}


def rgb(c):
    return (int(c[1:3], 16), int(c[3:5], 16), int(c[5:7], 16))


def png(w, h, fill, ink=None, text=''):
    fill, border = rgb(fill), tuple(max(0, v - 70) for v in rgb(fill))
    px = [[fill] * w for _ in range(h)]
    for y in range(h):
        for x in range(w):
            if w > 8 and h > 8 and (x < 2 or y < 2 or x >= w - 2 or y >= h - 2):
                px[y][x] = border
    if text:
        draw_text(px, w, h, rgb(ink), text, 0, w)
    return encode(w, h, px)


def draw_text(px, w, h, ink, text, x0, cw):
    n = len(text)
    s = max(1, min((h - 4) // 9, (cw - 2) // (6 * n)))
    tx = x0 + (cw - (6 * n - 1) * s) // 2
    ty = (h - 7 * s) // 2
    for i, ch in enumerate(text.upper()):
        rows = FONT.get(ch, FONT['?'])
        for r in range(7):
            bits = int(rows[2 * r:2 * r + 2], 16)
            for c in range(5):
                if bits & (16 >> c):
                    for dy in range(s):
                        for dx in range(s):
                            x, y = tx + (6 * i + c) * s + dx, ty + r * s + dy
                            if 0 <= x < w and 0 <= y < h:
                                px[y][x] = ink


def encode(w, h, px):
    raw = b''.join(b'\0' + bytes(v for p in row for v in p) for row in px)
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def words(line):
    out, rest = [], line.strip()
    while rest:
        if rest[0] == '"':
            end = rest.index('"', 1)
            out.append(rest[1:end])
            rest = rest[end + 1:].strip()
        else:
            part = rest.split(None, 1)
            out.append(part[0])
            rest = part[1] if len(part) > 1 else ''
    return out


def build(path):
    tag, images, sprites, layouts, anims, clips, tables, layers = 10, [], [], [], [], {}, {}, {}
    idx = {'image': {}, 'sprite': {}, 'layout': {}, 'anim': {}}
    table = layer = None

    def add_sprite(name, image, x, y, w, h):
        idx['sprite'][name] = len(sprites)
        sprites.append((idx['image'][image], x, y, w, h))
        add_layout(name, [(name, 0, 0)])

    def add_layout(name, parts):
        idx['layout'][name] = len(layouts)
        layouts.append([(idx['sprite'][s], x, y) for s, x, y in parts])
        add_anim(name, [(name, 1)])

    def add_anim(name, frames):
        idx['anim'][name] = len(anims)
        anims.append([(idx['layout'][f], t) for f, t in frames])

    for line in open(path, encoding='utf-8'):
        w = words(line) if not line.lstrip().startswith('#') else []
        if not w:
            continue
        op = w[0]
        if op == 'tag':
            tag = int(w[1])
        elif op == 'image':
            name, iw, ih = w[1], int(w[2]), int(w[3])
            idx['image'][name] = len(images)
            images.append(png(iw, ih, w[4], *(w[5:7] if len(w) > 5 else [])))
            add_sprite(name, name, 0, 0, iw, ih)
        elif op == 'glyphs':
            name, cw, ih, chars = w[1], int(w[2]), int(w[3]), w[6]
            iw = cw * len(chars)
            fill = rgb(w[4])
            px = [[fill] * iw for _ in range(ih)]
            for i, ch in enumerate(chars):
                draw_text(px, iw, ih, rgb(w[5]), ch, i * cw, cw)
            idx['image'][name] = len(images)
            images.append(encode(iw, ih, px))
            for i in range(len(chars)):
                add_sprite(name + str(i), name, i * cw, 0, cw, ih)
        elif op == 'sprite':
            add_sprite(w[1], w[2], *map(int, w[3:7]))
        elif op == 'layout':
            add_layout(w[1], [(p.split('@')[0], *map(int, p.split('@')[1].split(','))) for p in w[2:]])
        elif op == 'anim':
            add_anim(w[1], [(f.split('*')[0], int(f.split('*')[1])) for f in w[2:]])
        elif op == 'clip':
            frames = []
            for f in w[3:]:
                if f.endswith('*'):
                    k = 0
                    while f[:-1] + str(k) in idx['anim']:
                        frames.append(idx['anim'][f[:-1] + str(k)])
                        k += 1
                else:
                    frames.append(idx['anim'][f])
            clips[int(w[1])] = (w[2], frames)
        elif op == 'table':
            table = tables.setdefault(int(w[1]), [])
        elif op == 'col':
            head, values = line.split(None, 3)[1:3], line.split(None, 3)[3]
            table.append((head[0], head[1], [v.strip() for v in values.split('|')]))
        elif op == 'layer':
            layer = layers.setdefault(int(w[1]), {'size': (int(w[2]), int(w[3])), 'subs': {}})
        elif op == 'item':
            sub, iid, name = int(w[1]), int(w[2]), w[3]
            pos = (int(w[4]), int(w[5])) if len(w) > 5 else None
            layer['subs'].setdefault(sub, {})[iid] = (name, pos, len(layer['subs'].get(sub, {})))
        else:
            raise SystemExit('%s: unknown statement %r' % (path, op))

    clip_names = {name: i for i, (name, _) in clips.items()}
    # Every tile gets a record of its own: the reader numbers each tile's record with the tile's
    # id, so a record shared by two tiles would answer to one id only.
    tile_refs = {}
    for g, lay in layers.items():
        for sub, items in lay['subs'].items():
            for t in range(max(items) + 1 if items and sub != 2 else 0):
                name = items[t][0] if t in items else next(iter(items.values()))[0]
                if sub == 0:
                    tile_refs[g, sub, t] = len(sprites)
                    sprites.append(sprites[idx['sprite'][name]])
                else:
                    tile_refs[g, sub, t] = max(clips) + 1
                    clips[max(clips) + 1] = ('', clips[clip_names[name]][1])
    out = bytearray()
    def u8(v): out.extend(struct.pack('>B', v & 0xFF))
    def i16(v): out.extend(struct.pack('>h', v))
    def u16(v): out.extend(struct.pack('>H', v))
    def i32(v): out.extend(struct.pack('>I', v & 0xFFFFFFFF))
    def utf(s): b = s.encode('utf-8'); u16(len(b)); out.extend(b)
    hdr = lambda: u16(0)

    i32(0x50414b21); u8(3); u8(3); hdr(); u8(0); u8(0); utf(os.path.basename(path)[:-4]); u8(tag); u8(7)
    n = max(tables) + 1 if tables else 0
    i16(n)
    for t in range(n):
        cols = tables.get(t, [])
        hdr(); i16(len(cols)); rows = max([len(v) for _, _, v in cols] or [0]); i16(rows)
        for cname, ctype, values in cols:
            utf(cname); utf(ctype)
            for r in range(rows):
                v = values[r] if r < len(values) else ''
                if ctype == 'String': utf(v)
                elif ctype == 'short': i16(int(v))
                else: i32(int(v))
    i16(len(images))
    for data in images:
        hdr(); u16(len(data)); out.extend(data)
    i16(len(sprites))
    for img, x, y, w, h in sprites:
        hdr(); i32(img << 24 | x << 12 | y); i32(w << 11 | h)
    i16(len(layouts))
    for parts in layouts:
        hdr(); i16(len(parts))
        for s, x, y in parts:
            i32((x + 1024) << 21 | (y + 1024) << 10 | s)
    i16(len(anims))
    for frames in anims:
        hdr(); i16(len(frames))
        for lay, ticks in frames:
            i16(ticks << 10 | lay)
    n = max(clips) + 1 if clips else 0
    i16(n)
    for c in range(n):
        frames = clips.get(c, ('', [0]))[1]
        hdr(); i16(len(frames))
        for f in frames: i16(f)
    n = max(layers) + 1 if layers else 0
    i16(n)
    for g in range(n):
        lay = layers.get(g, {'size': (1, 1), 'subs': {}})
        hdr(); parts = max(3, max(lay['subs'] or [0]) + 1); i16(parts)
        for sub in range(parts):
            items = lay['subs'].get(sub, {}) if sub != 2 else {}
            u8(0x80)
            tiles = max(items) + 1 if items else 0
            i16(tiles)
            for t in range(tiles):
                i16(tile_refs[g, sub, t])
            i16(lay['size'][0] if sub == 0 else 0); i16(lay['size'][1] if sub == 0 else 0); i16(1); i16(1)
            placed = [(t, p) for t, (_, p, _) in sorted(items.items(), key=lambda e: e[1][2]) if p]
            u16(len(placed))
            for t, (x, y) in placed:
                u8(t); u16(x); u16(y)
    return bytes(out)


if __name__ == '__main__':
    root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
    for path in sorted(glob.glob(os.path.join(root, 'tools', 'paks', '*.txt'))):
        name = os.path.basename(path)[:-4] + '.pak'
        with open(os.path.join(root, 'src', 'main', 'assets', name), 'wb') as f:
            f.write(build(path))
        print('wrote', name)
