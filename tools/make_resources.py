#!/usr/bin/env python3
# Writes the font strips, logo/splash placeholders and MIDI tunes into src/main/resources.
# Run from the project root: python3 tools/make_resources.py
import struct, zlib, os

OUT = "src/main/resources"

# Glyph x offsets and widths, copied from Engine.layoutText (code -> (x, w)).
LARGE_X = [0, 6, 12, 17, 23, 28, 33, 39, 45, 47, 51, 57, 62, 72, 78, 84, 90, 96, 102, 107, 113, 118, 123, 133,
           139, 145, 151, 157, 160, 166, 172, 178, 184, 190, 195, 202, 208, 213, 219, 0, 0, 215, 0, 0, 0, 0, 0, 0,
           0, 0, 0, 0, 217]
LARGE_W = [6, 6, 5, 6, 5, 5, 6, 6, 2, 4, 6, 5, 10, 6, 6, 6, 6, 6, 5, 6, 5, 5, 10, 6, 6, 6, 6, 3, 6, 6, 6, 6, 6, 5, 7,
           6, 5, 2, 5, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2]
SMALL_X = [0, 4, 9, 13, 17, 21, 25, 30, 34, 35, 38, 42, 46, 51, 56, 61, 66, 71, 76, 80, 85, 90, 95, 100, 104, 108,
           113, 117, 119, 123, 127, 131, 135, 139, 143, 147, 166, 160, 151, 155, 157, 158, 161, 163, 170, 176, 185,
           190, 193, 196, 204, 208, 87]
SMALL_W = [4, 5, 4, 4, 4, 4, 5, 4, 1, 3, 4, 4, 5, 5, 5, 5, 5, 5, 4, 5, 5, 5, 5, 4, 4, 5, 4, 2, 4, 4, 4, 4, 4, 4, 4,
           4, 4, 1, 4, 2, 1, 2, 2, 3, 6, 9, 5, 3, 3, 8, 4, 4, 1]
CODES = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789$:?,!';{%@*()&/-."   # index = glyph code

LARGE_H, LARGE_TOP = 8, 0   # image height, first glyph row
SMALL_H, SMALL_TOP = 9, 3

# Large font: 7 rows. A pattern narrower than the cell is made bold (each pixel doubled to the
# right) and centred; a pattern as wide as the cell is drawn as is.
LARGE = {
 'A': ".###. #...# #...# ##### #...# #...# #...#",
 'B': "####. #...# #...# ####. #...# #...# ####.",
 'C': ".### #... #... #... #... #... .###",
 'D': "####. #...# #...# #...# #...# #...# ####.",
 'E': "#### #... #... ###. #... #... ####",
 'F': "#### #... #... ###. #... #... #...",
 'G': ".#### #.... #.... #..## #...# #...# .###.",
 'H': "#...# #...# #...# ##### #...# #...# #...#",
 'I': "# # # # # # #",
 'J': "..# ..# ..# ..# ..# #.# .#.",
 'K': "#...# #..#. #.#.. ##... #.#.. #..#. #...#",
 'L': "#... #... #... #... #... #... ####",
 'M': "#.......# ##.....## #.#...#.# #..#.#..# #...#...# #.......# #.......#",
 'N': "#...# ##..# ##..# #.#.# #..## #..## #...#",
 'O': ".###. #...# #...# #...# #...# #...# .###.",
 'P': "####. #...# #...# ####. #.... #.... #....",
 'Q': ".###. #...# #...# #...# #.#.# #..#. .##.#",
 'R': "####. #...# #...# ####. #.#.. #..#. #...#",
 'S': ".### #... #... .##. ...# ...# ###.",
 'T': "##### ..#.. ..#.. ..#.. ..#.. ..#.. ..#..",
 'U': "#..# #..# #..# #..# #..# #..# .##.",
 'V': "##.## ##.## ##.## ##.## .###. .###. ..#..",
 'W': "#.......# #.......# #...#...# #..#.#..# #.#...#.# ##.....## #.......#",
 'X': "#...# #...# .#.#. ..#.. .#.#. #...# #...#",
 'Y': "#...# #...# .#.#. ..#.. ..#.. ..#.. ..#..",
 'Z': "##### ....# ...#. ..#.. .#... #.... #####",
 '0': ".###. #...# #..## #.#.# ##..# #...# .###.",
 '1': ".# ## .# .# .# .# .#",
 '2': ".###. #...# ....# ...#. ..#.. .#... #####",
 '3': "####. ....# ....# .###. ....# ....# ####.",
 '4': "...#. ..##. .#.#. #..#. ##### ...#. ...#.",
 '5': "##### #.... ####. ....# ....# #...# .###.",
 '6': ".###. #.... #.... ####. #...# #...# .###.",
 '7': "#### ...# ..#. ..#. .#.. .#.. .#..",
 '8': ".###. #...# #...# .###. #...# #...# .###.",
 '9': ".###. #...# #...# .#### ....# ....# .###.",
 '$': "..#. .### #... .##. ...# ###. ..#.",
 ':': ". # # . . # #",
 '?': ".##. #..# ...# ..#. .#.. .... .#..",
 "'": "# # . . . . .",
 '.': ". . . . . # #",
}

# Small font: 5 rows from image row 3 unless a (top, rows) pair is given. Narrower patterns are
# left in the middle of the cell. U keeps its middle column empty but for the bottom pixel,
# because the table draws '.' from that column.
SMALL = {
 'A': ".##. #..# #### #..# #..#",
 'B': "####. #...# ####. #...# ####.",
 'C': ".### #... #... #... .###",
 'D': "###. #..# #..# #..# ###.",
 'E': "#### #... ###. #... ####",
 'F': "#### #... ###. #... #...",
 'G': ".#### #.... #..## #...# .###.",
 'H': "#..# #..# #### #..# #..#",
 'I': "# # # # #",
 'J': "..# ..# ..# #.# .#.",
 'K': "#..# #.#. ##.. #.#. #..#",
 'L': "#... #... #... #... ####",
 'M': "#...# ##.## #.#.# #...# #...#",
 'N': "#...# ##..# #.#.# #..## #...#",
 'O': ".###. #...# #...# #...# .###.",
 'P': "####. #...# ####. #.... #....",
 'Q': ".###. #...# #.#.# #..#. .##.#",
 'R': "####. #...# ####. #..#. #...#",
 'S': ".### #... .##. ...# ###.",
 'T': "##### ..#.. ..#.. ..#.. ..#..",
 'U': "#...# #...# #...# #...# .###.",
 'V': "#...# #...# .#.#. .#.#. ..#..",
 'W': "#...# #...# #.#.# ##.## #...#",
 'X': "#..# #..# .##. #..# #..#",
 'Y': "#.# #.# .#. .#. .#.",
 'Z': "##### ...#. ..#.. .#... #####",
 '0': ".##. #..# #..# #..# .##.",
 '1': ".# ## .# .# .#",
 '2': "###. ...# .##. #... ####",
 '3': "###. ...# .##. ...# ###.",
 '4': "#..# #..# #### ...# ...#",
 '5': "#### #... ###. ...# ###.",
 '6': ".##. #... ###. #..# .##.",
 '7': "#### ...# ..#. .#.. .#..",
 '8': ".##. #..# .##. #..# .##.",
 '9': ".##. #..# .### ...# .##.",
 '$': (2, "..#. .### #... .##. ...# ###. ..#."),
 ':': ". # . # .",
 '?': ".##. #..# ..#. .... ..#.",
 ',': (7, ".# #."),
 '!': "# # # . #",
 "'": ".# #.",
 ';': (4, ".# .. .. .# #."),
 '{': ".## .#. ##. .#. .##",
 '%': "##...# ##..#. ..##.. .#..## #...##",
 '@': (2, "..#####.. .#.....#. #..###..# #.#..#..# #..####.# .#....... ..######."),
 '*': "..#.. #.#.# .###. #.#.# ..#..",
 '(': (2, "..# .#. #.. #.. #.. .#. ..#"),
 ')': (2, "#.. .#. ..# ..# ..# .#. #.."),
 '&': (2, ".##... #..#.. #..#.. .##... #..#.# #...#. .###.#"),
 '/': "...# ..#. ..#. .#.. #...",
 '-': (5, "####"),
}


def strip(table, xs, ws, height, top, bold):
    width = max(x + w for x, w in zip(xs, ws))
    pix = [[0] * width for _ in range(height)]
    for code, ch in enumerate(CODES):
        w = ws[code]
        if w == 0 or ch not in table:
            continue
        spec = table[ch]
        t, rows = spec if isinstance(spec, tuple) else (top, spec)
        rows = rows.split()
        pw = len(rows[0])
        if bold and pw < w:
            rows = [''.join('#' if r[i] == '#' or (i > 0 and r[i - 1] == '#') else '.' for i in range(pw)) +
                    ('#' if r[-1] == '#' else '.') for r in rows]
            pw += 1
        assert pw <= w, (ch, pw, w)
        dx = xs[code] + (w - pw) // 2
        for y, r in enumerate(rows):
            for i, c in enumerate(r):
                if c == '#':
                    pix[t + y][dx + i] = 1
    return width, pix


def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)


def png_palette(path, width, pix, palette, trns):
    raw = b''.join(b'\0' + bytes(row) for row in pix)
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack(">IIBBBBB", width, len(pix), 8, 3, 0, 0, 0))
            + chunk(b'PLTE', b''.join(bytes(c) for c in palette)) + chunk(b'tRNS', bytes(trns))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
    open(os.path.join(OUT, path), 'wb').write(data)


def png_solid(path, width, height, rgb):
    raw = (b'\0' + bytes(rgb) * width) * height
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
    open(os.path.join(OUT, path), 'wb').write(data)


def varlen(n):
    out = [n & 0x7f]
    n >>= 7
    while n:
        out.insert(0, (n & 0x7f) | 0x80)
        n >>= 7
    return bytes(out)


def midi(path, program, notes, tempo=500000):
    # notes: (key, beats) pairs, key 0 = rest; 96 ticks per beat, format 0, one track.
    ev = varlen(0) + b'\xff\x51\x03' + tempo.to_bytes(3, 'big') + varlen(0) + bytes([0xc0, program])
    pending = 0
    for key, beats in notes:
        ticks = int(beats * 96)
        if key == 0:
            pending += ticks
            continue
        ev += varlen(pending) + bytes([0x90, key, 96]) + varlen(ticks) + bytes([0x80, key, 0])
        pending = 0
    ev += varlen(pending) + b'\xff\x2f\x00'
    data = b'MThd' + struct.pack(">IHHH", 6, 0, 1, 96) + b'MTrk' + struct.pack(">I", len(ev)) + ev
    open(os.path.join(OUT, path), 'wb').write(data)


os.makedirs(OUT, exist_ok=True)
PAL = [(0, 0, 0), (0xff, 0xff, 0xff)]   # entry 0 transparent background, entry 1 white glyphs
w, pix = strip(LARGE, LARGE_X, LARGE_W, LARGE_H, LARGE_TOP, True)
png_palette("font_strip_white.png", w, pix, PAL, [0])
w, pix = strip(SMALL, SMALL_X, SMALL_W, SMALL_H, SMALL_TOP, False)
png_palette("small_font_white.png", w, pix, PAL, [0])
png_solid("logo.png", 176, 90, (255, 255, 255))
png_solid("splash.png", 176, 208, (0, 80, 32))
midi("title.mid", 0, [(60, .5), (64, .5), (67, .5), (72, 1), (67, .5), (72, 1.5), (0, .5)])
midi("theme.mid", 0, [(57, .5), (60, .5), (64, .5), (60, .5), (55, .5), (59, .5), (62, .5), (59, .5)], 600000)
midi("game_won.mid", 56, [(67, .25), (72, .25), (76, .25), (79, .75), (76, .25), (79, 1.5)])
midi("game_over.mid", 0, [(67, .5), (63, .5), (60, .5), (55, 1.5)], 700000)
