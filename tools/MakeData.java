import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Writes every resource the game reads into src/main/resources. Run from the project root:
 * {@code java tools/MakeData.java}. The layouts follow the loaders: GameCanvas2.loadData (tables and texts),
 * loadFrames (.ida), loadImageFrame (.idb), loadImageBytes (.idc), loadTalk (talk.gtr, face.gfr); GameCanvas.loadLevel
 * (.tmb), loadMap (.tmn), loadFrames (.ada), loadFrameData (.ani). Integers are big-endian; a text is a u8 length and
 * at most 127 bytes of UTF-8. Images are blank placeholders (plain colour for tiles and characters).
 */
public class MakeData {
	/**
	 * Relative path: the tool must run from the project root.
	 */
	static final Path OUT = Paths.get("src/main/resources");

	/** Byte writer: b bytes, i ints, s shorts, t texts, a raw bytes. */
	static class W extends ByteArrayOutputStream {
		/**
		 * write(int) keeps the low 8 bits, so any int fits and negatives become two's complement:
		 * -1 is 0xFF, -28 is 0xE4.
		 */
		W b(int... v) { for (int x : v) write(x); return this; }
		/**
		 * Big-endian: 0x01020304 writes 01 02 03 04; s does the same with the low two bytes.
		 */
		W i(int... v) { for (int x : v) b(x >>> 24, x >>> 16, x >>> 8, x); return this; }
		W s(int... v) { for (int x : v) b(x >>> 8, x); return this; }
		W a(byte[] d) { write(d, 0, d.length); return this; }
		W t(String s) {
			byte[] u = s.getBytes(StandardCharsets.UTF_8);
			// The layout allows at most 127 bytes of UTF-8 in a text; Cyrillic letters take 2
			// bytes, so about 63 letters fit.
			if (u.length > 127) throw new IllegalArgumentException("text over 127 bytes: " + s);
			return b(u.length).a(u);
		}
		/**
		 * Little-endian n bytes for the WAV header: le(4, 436) writes B4 01 00 00.
		 */
		W le(int n, int x) { for (int k = 0; k < n; k++) b(x >>> 8 * k); return this; }
	}

	static void save(String path, byte[] data) throws IOException {
		Path p = OUT.resolve(path);
		Files.createDirectories(p.getParent());
		Files.write(p, data);
	}

	/** Indexed file (cha.gcr, *.giu, scenario.gsn, talk.gtr, face.gfr): n offsets, entry k = recs[k] or def; off = start - 4(k+1). */
	static byte[] indexed(int n, byte[] def, Map<Integer, byte[]> recs) {
		W body = new W(), out = new W();
		// Keyed by array identity: entries sharing one array instance share one body record, while
		// equal but separate arrays are written twice.
		Map<byte[], Integer> at = new IdentityHashMap<>();
		for (int k = 0; k < n; k++) {
			byte[] r = recs.getOrDefault(k, def);
			Integer p = at.get(r);
			if (p == null) { at.put(r, p = body.size()); body.a(r); }
			// Offset counted from the end of entry k's own 4-byte slot: with n = 3, entry 1 at
			// body position 10 writes 12 + 10 - 8 = 14.
			out.i(4 * n + p - 4 * (k + 1));
		}
		return out.a(body.toByteArray()).toByteArray();
	}

	/** Records given as id, text pairs; equal texts share one record. */
	static Map<Integer, byte[]> recs(java.util.function.Function<String, byte[]> f, Object... kv) {
		Map<Integer, byte[]> m = new HashMap<>();
		Map<Object, byte[]> done = new HashMap<>();
		// computeIfAbsent by text makes equal texts one array, which indexed then stores once; a
		// repeated id keeps its last text.
		for (int k = 0; k < kv.length; k += 2) m.put((Integer) kv[k], done.computeIfAbsent(kv[k + 1], x -> f.apply((String) x)));
		return m;
	}

	/** Text record "title|line|line": u8 len title, u8 L, L lines. */
	static byte[] text(String s) {
		// split drops trailing empty strings but keeps leading ones: "|Сумка полна!" gives an
		// empty title and one line, "Сила" a title and no lines.
		String[] p = s.split("\\|");
		W w = new W().t(p[0]).b(p.length - 1);
		for (int k = 1; k < p.length; k++) w.t(p[k]);
		return w.toByteArray();
	}

	/**
	 * n entries; ids not given share def's record.
	 */
	static byte[] giu(int n, String def, Object... kv) { return indexed(n, text(def), recs(MakeData::text, kv)); }

	/** Talk "speaker:line|line/speaker:line": pages, each u8 speaker, u16 65535 (no marker), u8 L, L lines. */
	static byte[] talk(String s) {
		String[] pages = s.split("/");
		W w = new W().b(pages.length);
		for (String page : pages) {
			// Limit 2 splits only at the first ':', so a line may hold colons; '/' and '|' can't
			// appear in a line.
			String[] q = page.split(":", 2), lines = q[1].split("\\|");
			// Speaker as one byte, then 65535 for no marker.
			w.b(Integer.parseInt(q[0])).s(65535).b(lines.length);
			for (String l : lines) w.t(l);
		}
		return w.toByteArray();
	}

	/** Speaker "name:faceId" of face.gfr. */
	static byte[] face(String s) {
		String[] q = s.split(":");
		// faceId -1 is written as the byte 0xFF.
		return new W().t(q[0]).b(Integer.parseInt(q[1])).toByteArray();
	}

	/** PNG of w x h, tiles of 16 px across filled with the given ARGB colours in turn (0 = transparent). */
	static byte[] png(int w, int h, int... argb) throws IOException {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		// Column x takes colour x / 16 modulo the count: tile.ida's 80 px with 5 colours gives
		// tiles 0-4, the ground codes of map.
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++) im.setRGB(x, y, argb[x / 16 % argb.length]);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		return o.toByteArray();
	}

	/** .ida: int K, int size[K], K PNGs. */
	static byte[] ida(int k, byte[] p) {
		W w = new W().i(k);
		// Every entry is the same PNG, so every size is p.length.
		for (int j = 0; j < k; j++) w.i(p.length);
		for (int j = 0; j < k; j++) w.a(p);
		return w.toByteArray();
	}

	/** .idb: int L, PNG, then patch offset 8 and length 25 (IHDR) and 3 variants that copy it back unchanged. */
	static byte[] idb(byte[] p) {
		// i(8, 25) writes two ints: after the 8-byte PNG signature the IHDR chunk takes 4 + 4 + 13
		// + 4 = 25 bytes.
		W w = new W().i(p.length).a(p).i(8, 25);
		// Each variant is the same 25 bytes, so patching leaves the image unchanged.
		for (int v = 0; v < 3; v++) w.write(p, 8, 25);
		return w.toByteArray();
	}

	/** .idc: s8 N, then x[N], y[N], w[N], h[N]; every region is the whole w x h sheet. */
	static byte[] idc(int n, int w, int h) {
		W o = new W().b(n);
		// Field-major: all x, then all y, w and h, each value one byte.
		for (int v : new int[] {0, 0, w, h}) for (int k = 0; k < n; k++) o.b(v);
		return o.toByteArray();
	}

	/** .ani record: mode 1 (one block), 1 part, F frames; dx[F], dy[F], tile[F] = 0, order[F] = part 0. */
	static byte[] ani(int f, int dx, int dy) {
		W w = new W().b(1, 1, f);
		// The tile and order arrays are all zeros.
		for (int v : new int[] {dx, dy, 0, 0}) for (int k = 0; k < f; k++) w.b(v);
		return w.toByteArray();
	}

	/** .ada: int K, int size[K], K .ani records. */
	static byte[] ada(int k, byte[] rec) {
		W w = new W().i(k);
		for (int j = 0; j < k; j++) w.i(rec.length);
		for (int j = 0; j < k; j++) w.a(rec);
		return w.toByteArray();
	}

	/** Range file (.tmb, .tmn): int first, int N, int off[N] (record first+k+1, from the table's end), records. */
	static byte[] range(TreeMap<Integer, byte[]> recs) {
		// Only n = last - first slots: the first record has none and starts the body at 0.
		int first = recs.firstKey(), n = recs.lastKey() - first;
		W body = new W(), w = new W().i(first, n);
		Map<Integer, Integer> off = new HashMap<>();
		// TreeMap walks ids in ascending order, so the first id's record sits at body offset 0.
		recs.forEach((id, r) -> { off.put(id, body.size()); body.a(r); });
		// Ids in the range without a record get offset 0, the first record's start.
		for (int k = 0; k < n; k++) w.i(off.getOrDefault(first + k + 1, 0));
		return w.a(body.toByteArray()).toByteArray();
	}

	static final String NPCS = "gtakbc"; // NPC letters = cha.gnr ids 0..5
	static final TreeMap<Integer, byte[]> TMN = new TreeMap<>();
	static final Map<Integer, TreeMap<Integer, byte[]>> TMB = new TreeMap<>();

	/**
	 * One map from its picture: '#' wall (-1), 'o' block (-2), 'G'/'H' gate of entry 0/1 (-7/-8), 'S' script tile
	 * (-28 = scenario 1), '0'..'9' entry positions, 'm' ghost (cha.gcr 0), NPC letters; all else floor (-6).
	 * ent[i] = {destMap, destEntry, condition, refusalTalk} of entry i. Ground tiles: floor, 2 wall, 3 gate, 4 script.
	 */
	static void map(int id, String name, int floor, int[][] ent, String... rows) {
		int wd = rows[0].length(), ht = rows.length, e = ent.length;
		// Every row must have the first row's width.
		for (String row : rows) if (row.length() != wd) throw new IllegalArgumentException(name + ": row " + row);
		W ground = new W(), cells = new W(), mon = new W(), npc = new W(), pos = new W();
		int[][] at = new int[e][];
		int units = 0, npcs = 0;
		String kinds = "";
		for (int y = 0; y < ht; y++)
			for (int x = 0; x < wd; x++) {
				char c = rows[y].charAt(x);
				int k = "#oGHS".indexOf(c);
				// Tiles outside "#oGHS" (floor, digits, 'm', NPC letters) get the map's floor and
				// cell -6.
				ground.b(k < 0 ? floor : new int[] {2, 2, 3, 3, 4}[k]);
				cells.b(k < 0 ? -6 : new int[] {-1, -2, -7, -8, -28}[k]);
				// Digit i marks entry i: every entry of ent needs its digit in the picture or
				// at[i] stays null below, and a digit of e or more overflows at.
				if (Character.isDigit(c)) at[c - '0'] = new int[] {x, y};
				if (c == 'm') { mon.b(0, x, y); units++; }
				if (NPCS.indexOf(c) >= 0) {
					if (kinds.indexOf(c) < 0) kinds += c;
					// NPC kind index follows first appearance, scanning rows top to bottom, left
					// to right.
					npc.b(kinds.indexOf(c), x, y);
					npcs++;
				}
			}
		W r = new W().t(name).b(0, 2, 0).b(wd, ht, 1, e).b(5, 5, 0, 0).a(ground.toByteArray()).a(cells.toByteArray());
		// Per entry: x, y and destEntry as bytes; fields 0, 2 and 3 follow as ints.
		for (int i = 0; i < e; i++) r.b(at[i][0], at[i][1], ent[i][1]);
		// Field-major: all destMaps, then all conditions, then all refusal talks.
		for (int f = 0; f < 4; f++) if (f != 1) for (int i = 0; i < e; i++) r.i(ent[i][f]);
		// Maps grouped by id / 8 into m<k>.tmb: 84-86 in m10, 89-93 in m11, 96-103 in m12, 111 in
		// m13.
		TMB.computeIfAbsent(id / 8, k -> new TreeMap<>()).put(id, r.b(0, 0).toByteArray());
		W m = new W();
		// The monster header (1, then u16 0) only when the map has ghosts; otherwise a single 0.
		if (units > 0) m.b(1).s(0); else m.b(0);
		m.b(units).a(mon.toByteArray()).b(kinds.length());
		// Kinds written as cha.gnr ids, their place in NPCS.
		for (char c : kinds.toCharArray()) m.s(NPCS.indexOf(c));
		TMN.put(id, m.b(npcs).a(npc.toByteArray()).toByteArray());
	}

	/** Item table rows: id, code, price, a, b, level (grade 0). Other ids: grade 3 (hidden in shops). */
	static final int[][] ITEMS = {
		{2, 0, 10, 10, 5, 0}, {3, 1000, 30, 30, 5, 0}, {4, 2000, 15, 10, 3, 0}, {5, 3000, 40, 30, 3, 0},
		{6, 4000, 50, 20, 3, 0}, {7, 4003, 200, 0, 0, 0}, {8, 5000, 20, 0, 0, 0}, {9, 5001, 100, 0, 0, 0},
		{10, 5002, 80, 0, 0, 0}, {11, 1000, 60, 60, 5, 0}, {18, 4003, 300, 0, 0, 0}, {20, 106600, 100, 0, 0, 1},
		{21, 7000, 50, 0, 0, 0}, {22, 100200, 100, 5, 0, 1},
		{54, 100100, 60, 3, 0, 1}, {86, 100300, 50, 2, 0, 1}, {118, 100500, 50, 2, 0, 1}, {150, 100800, 120, 3, 0, 1},
		{185, 200000, 5, 0, 0, 0}, {209, 5009, 500, 0, 0, 0}, {210, 7000, 300, 0, 0, 0}};

	public static void main(String[] args) throws IOException {
		// ---- images: blank placeholders; "path w h" single PNGs, "path K w h" lists
		for (int k = 0; k < 11; k++) save("img/logo/" + k + ".png", png(240, 320, 0xFF000000));
		for (String s : ("sky 16 16,mn 18 3,u/s0 144 12,u/m0 144 12,u/s1 144 12,u/m1 144 12,is 14 5,gate 16 16,"
				+ "skip 38 15,update 38 15,ce_1 27 11,ce_1_0 27 11,b0 44 23,b1 44 23,c0 43 17,exch_0 40 40,exch_1 40 40,"
				+ "u/p0 144 12,u/p1 144 12,u/ics 144 12,u/icm 144 12").split(",")) {
			String[] f = s.split(" ");
			save("img/" + f[0] + ".png", png(Integer.parseInt(f[1]), Integer.parseInt(f[2]), 0));
		}
		for (String s : ("title 16 240 320,ts1 8 64 64,ts2 8 64 64,u/i_0 21 48 24,u/i_1 8 64 12,"
				+ "u/i_2 12 32 16,u/i_3 16 16 14,u/i_4 8 16 16,u/i_5 8 16 16,u/i_6 2 70 6,u/i_7 8 24 12,u/mi 25 96 16,"
				+ "u/pi 16 40 16,u/ic 5 132 12,c/face 11 40 48,c/rian 7 40 48,olow 12 128 16,ohigh 10 48 64,Ee 9 16 64,"
				+ "e/0 1 16 16,c/56 8 16 24,c/80 8 16 24").split(",")) {
			String[] f = s.split(" ");
			save("img/" + f[0] + ".ida", ida(Integer.parseInt(f[1]), png(Integer.parseInt(f[2]), Integer.parseInt(f[3]), 0)));
		}
		// Five 16 px tiles, one per ground code 0-4.
		save("img/tile.ida", ida(1, png(80, 16, 0xFF9C8E7A, 0xFF5E9A3C, 0xFF4A4A58, 0xFF8A5A2A, 0xFF3A6AB0)));
		// u/li entry 1 = the digit strip of drawNumber: glyph d (0-9, 10 = '/') in the 5x7 cell at x = 5d, white 3x5 font
		int[] glyph = {31599, 11415, 29671, 29647, 23497, 31183, 31215, 29257, 31727, 31695, 4772};
		BufferedImage strip = new BufferedImage(132, 12, BufferedImage.TYPE_INT_ARGB);
		// Bit 14 - b of a glyph is row b / 3, column b % 3: b = 4 lights pixel (5d + 2, 2).
		for (int d = 0; d < glyph.length; d++)
			for (int b = 0; b < 15; b++) if ((glyph[d] >> 14 - b & 1) != 0) strip.setRGB(5 * d + 1 + b % 3, 1 + b / 3, 0xFFFFFFFF);
		ByteArrayOutputStream digits = new ByteArrayOutputStream();
		ImageIO.write(strip, "png", digits);
		byte[] blank = png(132, 12, 0), strip1 = digits.toByteArray();
		W li = new W().i(21);
		// Entry 1 is the digit strip; the other 20 entries are blank.
		for (int k = 0; k < 21; k++) li.i(k == 1 ? strip1.length : blank.length);
		for (int k = 0; k < 21; k++) li.a(k == 1 ? strip1 : blank);
		save("img/u/li.ida", li.toByteArray());
		W icons = new W().b(12); // drawIcon regions, at x 120 so that they stay off the digit strip of u/li entry 1
		for (int v : new int[] {120, 0, 12, 12}) for (int k = 0; k < 12; k++) icons.b(v);
		save("img/e/101.idc", icons.toByteArray());
		save("img/e/ce_0.idb", idb(png(90, 11, 0)));
		save("img/e/ce_2.idb", idb(png(60, 9, 0)));
		save("img/c/56.idc", idc(8, 16, 24));
		save("img/c/80.idc", idc(8, 16, 24));
		// hero sheets h/<k>_<a>: regions per sheet {4, 25, 12, 20}; the .ani files draw tile 0 = sheet 0 (blue)
		String[] hero = "0_0 0_1 0_2 1_0 3_0 3_1 2_0 2_1 2_2 2_3 2_4 2_5 2_6 2_7 2_8 2_9 2_10 2_11 2_12 2_13 2_14 2_15 2_16 2_17 2_18 2_19".split(" ");
		for (String h : hero) {
			int k = h.charAt(0) - '0';
			// The sheet kind is the first character only, so "2_10" gets 12 regions.
			save("img/h/" + h + ".idc", idc(new int[] {4, 25, 12, 20}[k], 16, 24));
			// Only kind 0 sheets are coloured; the rest are transparent.
			save("img/h/" + h + ".idb", idb(png(16, 24, k == 0 ? 0xFF3060C0 : 0)));
		}
		save("img/h/2.idb", idb(png(16, 24, 0)));
		save("img/h/3.idb", idb(png(16, 24, 0)));
		// monster/NPC sprite dirs: 1 ghost, 2 guardian, 3..7 village NPCs, 49 spare; .ada: 4 animations (monster), 2 (NPC)
		int[] dirs = {1, 2, 3, 4, 5, 6, 7, 49};
		int[] col = {0xFFB0A0E0, 0xFFC8A040, 0xFF40A050, 0xFF8090A0, 0xFFA04830, 0xFFE08020, 0xFF30A0A0, 0};
		for (int k = 0; k < dirs.length; k++) {
			save("img/c/" + dirs[k] + ".idc", idc(8, 16, 24));
			save("img/c/" + dirs[k] + ".idb", idb(png(16, 24, col[k])));
			// k == 0 is dir 1, the ghost, with 4 animations.
			save("dat/c/" + dirs[k] + ".ada", ada(k == 0 ? 4 : 2, ani(6, 8, 20)));
		}
		// ---- animations: hero h/0..19.ani, title ts1/ts2.ani, 103 effects (bank 0 = e/0.ida)
		for (int k = 0; k < 20; k++) save("dat/h/" + k + ".ani", ani(6, 8, 20));
		save("ts1.ani", ani(6, 8, 20));
		save("ts2.ani", ani(6, 8, 20));
		save("dat/c/ef.ada", ada(103, ani(4, 8, 8)));
		// 103 effects, then 1, then bank 0 for each effect.
		W gaf = new W().b(103, 1);
		for (int k = 0; k < 103; k++) gaf.b(0);
		save("dat/anief.gaf", gaf.toByteArray());

		// ---- item table (211 items) and their texts
		int n = 211;
		int[][] it = new int[n][];
		// Default row: code 200000 for ids 182-208, price 1, a, b and level 0, grade 0 for ids 0
		// and 1, else 3.
		for (int k = 0; k < n; k++) it[k] = new int[] {k, k >= 182 && k < 209 ? 200000 : 0, 1, 0, 0, 0, k < 2 ? 0 : 3};
		// ITEMS rows replace the defaults and always get grade 0.
		for (int[] r : ITEMS) it[r[0]] = new int[] {r[0], r[1], r[2], r[3], r[4], r[5], 0};
		W git = new W().i(n);
		// Column-major: every code, then every price as ints; then a, b and grade as bytes; then
		// level as shorts.
		for (int f : new int[] {1, 2}) for (int[] r : it) git.i(r[f]);
		for (int f : new int[] {3, 4, 6}) for (int[] r : it) git.b(r[f]);
		for (int[] r : it) git.s(r[5]);
		save("dat/item.git", git.toByteArray());
		save("dat/item.giu", giu(n, "Вещь|Обычная вещь.", 0, "Опыт|Опыт героя.", 1, "Золото|Деньги.",
			2, "Малое зелье|Лечит 50 жизни.", 3, "Зелье жизни|Лечит 150 жизни.", 4, "Малый эликсир|Даёт 30 духа.",
			5, "Эликсир духа|Даёт 90 духа.", 6, "Настой трав|Лечит жизнь и дух.", 7, "Святая вода|Лечит полностью.",
			8, "Противоядие|Снимает яд.", 9, "Песочные часы|Навыки снова готовы.", 10, "Оберег|Хранит в бою.",
			11, "Большое зелье|Лечит 300 жизни.", 18, "Живая вода|Лечит жизнь и дух|полностью.",
			20, "Камень силы|Вставьте его в меч.", 21, "Руна укрепления|Укрепляет снаряжение.",
			22, "Кожаная броня|Простая броня.", 54, "Кожаный шлем|Простой шлем.", 86, "Кожаные перчатки|Простые перчатки.",
			118, "Кожаные сапоги|Простые сапоги.", 150, "Медное кольцо|Приносит удачу.", 185, "Эфир|Его роняют призраки.",
			209, "Перо феникса|Возвращает к жизни.", 210, "Печать мастера|Верное укрепление."));

		// ---- characters: cha.gcr monster 0, cha.gnr NPCs 0..5 (stat[6] + talk)
		save("dat/cha.gcr", indexed(1, new W().t("Призрак").b(1, 1, 20, 1, 0, 0, 0, 4, 0, 0).i(185, 2, 22).toByteArray(), Map.of()));
		int[][] gnr = {{2, 0, 2}, {3, 1, 8}, {4, 2, 9}, {5, 10, 10}, {6, 1, 11}, {7, 0, 15}}; // dir, type, talk
		W g = new W();
		// Per NPC: dir, 1, 24, type, 0, 0 as bytes, then the talk id as an int.
		for (int[] r : gnr) g.b(r[0], 1, 24, r[1], 0, 0).i(r[2]);
		save("dat/cha.gnr", g.toByteArray());

		// ---- quests: cond[4] + info[11] (giver, receiver, start, item, success, failure, target, reward, amount, extra, extra)
		int[] none = {-1, -1, -1, -1, -1, -1, -1, -1, 0, -1, -1};
		W q0 = new W();
		// Amount 10 pays 1000 gold, as the quest test expects; chapter 26's amount 50 pays 5000.
		q0.b(2, 3, 3, 1).i(0, 0, 3, -1, 4, 5, 1, 1, 10, 2, 209); // chapter 0: kill 3 ghosts (sprite dir 1), 1000 gold + 3 potions + feather
		// chapters 1-25 (and 27-33 after "2. Ад" at chapter 18's choice): news from the guardian, passed on by talking to him again;
		// the last chapter 26 (34): ending scenario 2 (3), 5000 gold
		for (int k = 1; k < 35; k++) {
			// The last chapters start with talk 17 and succeed with 1002 or 1003 for ending
			// scenario 2 or 3; the others start with talk 6 (chapter 1) or 19 and succeed with
			// talk 20.
			if (k == 26 || k == 34) q0.b(0, 0, 0, 0).i(0, 0, 17, -1, k == 26 ? 1002 : 1003, -1, -1, 1, 50, -1, -1);
			else q0.b(0, 0, 0, 0).i(0, 0, k == 1 ? 6 : 19, -1, 20, -1, -1, -1, 0, -1, -1);
		}
		save("dat/quest0.gqt", q0.toByteArray());
		// Unlike quest0, quest1 starts with a count byte 21 and writes all 21 cond quads before
		// all 21 info rows.
		W q1 = new W().b(21).b(1, 3, 0, 0);
		for (int k = 1; k < 21; k++) q1.b(0, 0, 0, 0);
		q1.i(5, 5, 12, -1, 13, 14, 185, 1, 2, -1, -1); // side quest 0: 3 ether for the alchemist, 200 gold
		for (int k = 1; k < 21; k++) q1.i(none);
		save("dat/quest1.gqt", q1.toByteArray());
		// scenario: qKind, qIdx, count, count x {kind, int value, a, b, c}; command 0 = play talk `value` (Menu.CMD_TALK)
		save("dat/scenario.gsn", indexed(64, new W().b(0, -1, 0).toByteArray(), Map.of(
			0, new W().b(0, -1, 1).b(0).i(1).b(0, 0, 0).toByteArray(),
			1, new W().b(0, 0, 1).b(0).i(16).b(0, 0, 0).toByteArray(),
			2, new W().b(0, 26, 2).b(0).i(18).b(2, 0, 0).b(8).i(90).b(0, 0, 0).toByteArray(), // ending: talk 18 as success, message 90
			3, new W().b(0, 34, 2).b(0).i(18).b(2, 0, 0).b(8).i(90).b(0, 0, 0).toByteArray())));

		// ---- maps: 103 Небесная Башня (start), 84 Деревня Индиана (gate below; respawn of chapters 0-1 at 20,1)
		map(103, "Небесная Башня", 0, new int[][] {{84, 0, -1, -1}, {84, 0, -1, -1}},
			"################", "#..............#", "#.m..........m.#", "#.......m......#", "#..............#",
			"#..o........o..#", "#..............#", "#..............#", "#..............#", "#..............#",
			"#..o........o..#", "#..............#", "#..............#", "#..............#", "#....S..0..g...#",
			"#..............#", "#....k.t.a.b...#", "#.......1......#", "#..............#", "########G#######");
		map(84, "Деревня Индиана", 1, new int[][] {{103, 1, -1, -1}, {103, 0, 200000000, -1}},
			"############G###########", "#......................#", "#...........0..........#", "#......................#",
			"#.oo.................oo#", "#.oo.................oo#", "#......................#", "#......................#",
			"#...t...a.......k...b..#", "#......................#", "#......................#", "#........oo..oo........#",
			"#.....c..oo..oo........#", "#......................#", "#...........1..........#", "############H###########");
		map(111, "Испытание", 0, new int[][] {{103, 0, -1, -1}},
			"################", "#..............#", "#.m..........m.#", "#..............#", "#..............#",
			"#..o........o..#", "#..............#", "#..............#", "#......m.......#", "#..............#",
			"#..o........o..#", "#..............#", "#..............#", "#..............#", "#.......0......#",
			"#..............#", "#..m.......m...#", "#..............#", "#..............#", "################");
		// the towns where a fallen hero wakes from chapter 2 on (map, x, y of GameCanvas's death branch; 96 holds both
		// (38,14) and (16,33)): walled fields with a gate to map 103
		for (int[] t : new int[][] {{85, 21, 1}, {86, 30, 1}, {89, 34, 1}, {90, 20, 1}, {91, 8, 38}, {92, 32, 1}, {93, 18, 1},
				{96, 38, 33}, {97, 18, 1}, {98, 1, 24}}) {
			// At least 16 square and two tiles past the wake point so it lies inside the walls:
			// {96, 38, 33} gives 40 x 35.
			int w = Math.max(16, t[1] + 2), h = Math.max(16, t[2] + 2);
			String[] rows = new String[h];
			for (int y = 0; y < h; y++) rows[y] = y == 0 ? "#".repeat(w) : "#" + ".".repeat(w - 2) + "#";
			// Gate at x = w / 2, entry 0 right above it; both rows keep width w: for w = 16, 8 + 1
			// + 7.
			rows[h - 1] = "#".repeat(w / 2) + "G" + "#".repeat(w - w / 2 - 1);
			rows[h - 2] = "#" + ".".repeat(w / 2 - 1) + "0" + ".".repeat(w - w / 2 - 2) + "#";
			map(t[0], "Деревня", 1, new int[][] {{103, 1, -1, -1}}, rows);
		}
		// The lambda can't throw IOException, so it rethrows it unchecked.
		TMB.forEach((k, m) -> { try { save("dat/m/m" + k + ".tmb", range(m)); } catch (IOException x) { throw new RuntimeException(x); } });
		// One .tmn file holds every map, ids 84-111.
		save("dat/m/m0.tmn", range(TMN));

		// ---- talk.gtr (0..350) and speakers face.gfr (0..81): 0-6 hero, faceId 0 = hero portrait
		save("dat/talk.gtr", indexed(351, talk("0:..."), recs(MakeData::talk,
			1, "0:Где я?.. Это Небесная|Башня./0:Надо найти выход|вниз, к людям.",
			2, "7:Башня снова спокойна.|Ступай с миром.",
			3, "7:Путник, постой!|Призраки заполонили|башню. Изгони трёх,|прошу тебя./0:Хорошо. Я справлюсь.",
			4, "7:Ты изгнал их!|Спасибо, герой.|Прими награду.",
			5, "7:Призраки ещё здесь.|Изгони трёх, прошу.",
			6, "7:Спустись в деревню|Индиана. Отдохни там./7:Когда придут вести,|я позову тебя.",
			7, "7:Вестей пока нет.|Отдыхай, герой.",
			8, "10:Зелья, эликсиры,|камни. Всё для пути!",
			9, "11:Броня, шлемы, кольца.|Выбирай!",
			10, "12:Дай мне камень,|и я укреплю его./12:Это стоит|1000 золотых.",
			11, "13:Куплю любую вещь.|Плачу честно.",
			12, "14:Мне нужен эфир.|Его роняют призраки|в башне./14:Принеси три капли,|и я заплачу.",
			13, "14:Три капли эфира!|Вот твоё золото.",
			14, "14:Нужно три капли|эфира. Ищи в башне.",
			15, "14:Спасибо за эфир.|Зелья будут готовы.",
			16, "15:На стене надпись:|«Два меча спят|в этой башне»./0:Два меча?..|Что это значит?",
			17, "7:Герой, пришла весть.|Тьма отступила./7:Подойди ко мне,|когда будешь готов.",
			18, "7:Ты прошёл весь путь.|Мечи снова спят./0:Значит, всё|только начинается.",
			19, "7:Пришла новая весть.|Обдумай её и|приходи снова.", 20, "7:Хорошо. Слушай|дальше.",
			297, "8:Стой! Дорога в лес|закрыта.",
			298, "9:Назад! В лесу|опасно.")));
		// Speaker 7 is the guardian "Страж" with face 1.
		Map<Integer, byte[]> faces = recs(MakeData::face, 7, "Страж:1", 8, "Стражник:2", 9, "Стражник:3",
			10, "Торговка:4", 11, "Оружейник:5", 12, "Кузнец:6", 13, "Скупщик:7", 14, "Алхимик:8", 15, "Надпись:-1");
		byte[] rian = face("Риан:0");
		// Speakers 0-6 are all the hero and share one record.
		for (int k = 0; k < 7; k++) faces.put(k, rian);
		// 82 speakers; the rest default to "Житель" with face -1.
		save("dat/face.gfr", indexed(82, face("Житель:-1"), faces));

		// ---- texts: quests, help, menu guide, map info, messages (info.giu), skills, tips
		save("dat/quest0.giu", giu(35, "Вести стража|Выслушай стража|башни.",
			0, "Призраки башни|Страж башни просит|изгнать трёх призраков.",
			1, "Ждать вестей|Отдохни в деревне|Индиана и жди вестей.",
			26, "Последняя весть|Страж башни зовёт|героя.", 34, "Последняя весть|Страж башни зовёт|героя."));
		save("dat/quest1.giu", giu(21, "Нет задания", 0, "Эфир для алхимика|Принеси алхимику|три капли эфира."));
		save("dat/help.giu", giu(12, "Помощь|Нет сведений.",
			0, "Управление|2, 4, 6, 8 — ходьба.|5 — удар и разговор.|Левая клавиша — меню.",
			1, "Бой|Бейте врагов клавишей 5.|Серия ударов сильнее.", 2, "Навыки|1, 7, * — навыки|из ярлыков.",
			3, "Вещи|3, 9, # — вещи|из ярлыков.", 4, "Задания|Говорите с жителями.|Задания видны в меню.",
			5, "Торговля|Торговцы продают|и покупают вещи.", 6, "Укрепление|Кузнец укрепляет камни.|Руна укрепляет броню.",
			7, "Сохранение|Меню: «Система» —|«Сохранить»."));
		save("dat/UI.giu", giu(12, "Меню|Выберите раздел.",
			0, "Герой|Сила, ловкость, дух|и другие черты.", 1, "Меч Неба|Черты героя|с Мечом Неба.",
			2, "Меч Ада|Черты героя|с Мечом Ада.", 3, "Снаряжение|Надевайте броню|и вставляйте камни.",
			4, "Меч Неба|Камни в гнёзда|Меча Неба.", 5, "Меч Ада|Смена меча|и его камни.",
			6, "Вещи|Пейте зелья,|ставьте их в ярлыки.", 7, "Навыки|Тратьте очки|на навыки.",
			8, "Пассивные навыки|Действуют всегда.", 9, "Активные навыки|Ставьте их в ярлыки|1, 7 и *.",
			10, "Задания|Основные и побочные|задания.", 11, "Система|Сохранение, помощь|и настройки."));
		save("dat/minfo.giu", giu(101, "Карта|Нет сведений.",
			84, "Деревня Индиана|Тихая деревня у леса.|Здесь торговцы,|кузнец и алхимик."));
		save("dat/info.giu", giu(306, "Сообщение|...", 0, "|Игра сохранена.", 1, "|Выйти в главное|меню?",
			2, "|Сумка полна!", 4, "|Сохранить|изменения?", 6, "|Нет места в сумке.", 7, "|Задание принято.",
			8, "|Задание выполнено!", 10, "|Покупка совершена.", 12, "|Продано.", 13, "|Эту вещь нельзя|продать.",
			14, "|Не хватает вещей.", 15, "|Какой путь выбрать?", 16, "|Укрепить печатью|мастера?|Нет — руной.", 17, "|Укрепление удалось!", 18, "|Укрепление|не удалось.",
			19, "|Эта вещь уже|в ярлыке.", 20, "|Показать, как|пользоваться меню?", 21, "|Сейчас туда нельзя.",
			22, "|Выберите путь меча|в меню героя.", 23, "|Эту вещь нельзя|поставить в ярлык.",
			25, "|Отказаться от|задания?", 26, "|Основное задание|отменить нельзя.", 31, "|Меч Ада снова|в ваших руках.",
			32, "|Меч Неба теперь|в ваших руках.", 33, "|Впереди бой.|Сохранить и идти?", 37, "|Здесь нельзя|сохраняться.",
			39, "|Уровень слишком мал.", 42, "|Перезаписать|сохранение?", 43, "|Сохранение пусто.",
			49, "|Не хватает золота.", 55, "|Нет места|для награды.", 58, "|Сумка полна!", 59, "|Сумка полна.|Снять нельзя.",
			62, "|Сейчас нельзя|сменить меч.", 63, "|Вы пробуете|украсть...", 64, "|Кража удалась!",
			65, "|Вас поймали!|Штраф золотом.", 66, "|Второй меч ещё|не пробуждён.", 67, "|Клавиша 5 — удар|и разговор.",
			70, "|Слишком много|заданий.", 71, "|История пройдена.|Начать игру+?", 80, "|Вы пали.|Использовать|перо феникса?",
			85, "|Вы пали.|Возврат в деревню.", 89, "|Начать особую игру?", 90, "|Конец истории.|Впереди новая|игра+.", 97, "|Сменить меч?",
			98, "|Выбрать путь меча?|1. Сила  2. Магия", 102, "|Продать?", 111, "|Получить золото?",
			112, "|Подтвердить?", 120, "|Ячейка занята.|Перезаписать?", 305, "|Выйти из игры?"));
		save("dat/point.giu", giu(6, "Сила", 1, "Ловкость", 2, "Стойкость", 3, "Дух", 4, "Интеллект", 5, "Удача"));
		save("dat/cskill.giu", giu(24, "Навык|Навык меча."));
		save("dat/hskill.giu", giu(40, "Навык|Навык героя."));
		save("dat/net.giu", giu(1, "Сеть|Сеть недоступна."));
		// Three lines per tip; a lone " " stands for a blank line, since split drops a trailing
		// empty string and the last tip's blank would vanish, and trim writes it as "".
		String[] tips = ("Клавиша 5 — удар и разговор.|Подойдите к жителю|и нажмите 5.|"
			+ "Клавиши 1, 7 и * применяют|навыки из ярлыков.| |Клавиши 3, 9 и # применяют|вещи из ярлыков.| |"
			+ "Левая клавиша открывает|меню героя.| |Торговцы продают зелья|и снаряжение.|Ненужное можно продать.|"
			+ "Кузнец укрепляет камни|за 1000 золотых.| |Камни вставляют в меч.|Они дают силу и дух.| |"
			+ "Задания видны в меню,|в разделе «Задания».| |Поднимайте вещи клавишей 5,|стоя рядом с ними.| |"
			+ "Перо феникса вернёт|героя к жизни.| |Сохраняйтесь в меню:|«Система» — «Сохранить».| |"
			+ "Ворота ведут на другие|карты. Иные закрыты.| |На 20 уровне меч|выбирает свой путь.| ").split("\\|");
		W tip = new W().i(tips.length);
		for (String s : tips) tip.t(s.trim());
		save("dat/tip.str", tip.toByteArray());

		// ---- sound: snd/m<i>.mid (one quiet note), snd/e<i>.wav (0.05 s of silence, 8 kHz 8-bit mono)
		for (int k = 0; k < 16; k++)
			save("snd/m" + k + ".mid", new W().a("MThd".getBytes()).i(6).s(0, 1, 96).a("MTrk".getBytes()).i(15)
				.b(0, 0xC0, 0, 0, 0x90, 60 + k, 32, 0x60, 0x80, 60 + k, 0, 0, 0xFF, 0x2F, 0).toByteArray());
		// RIFF size 36 + 400 covers the header after it and the samples; PCM format 1, mono, 8000
		// Hz, 8000 bytes/s, 1-byte blocks, 8 bits.
		for (int k = 0; k < 32; k++) {
			W w = new W().a("RIFF".getBytes()).le(4, 36 + 400).a("WAVEfmt ".getBytes()).le(4, 16).le(2, 1).le(2, 1)
				.le(4, 8000).le(4, 8000).le(2, 1).le(2, 8).a("data".getBytes()).le(4, 400);
			// 400 samples at 8000 Hz last 0.05 s; 128 is the midpoint of unsigned 8-bit PCM, which
			// is silence.
			for (int j = 0; j < 400; j++) w.b(128);
			save("snd/e" + k + ".wav", w.toByteArray());
		}
	}
}
