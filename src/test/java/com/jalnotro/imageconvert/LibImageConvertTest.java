package com.jalnotro.imageconvert;

import static com.jalnotro.imageconvert.LibImageConvert.*;

import java.util.HexFormat;
import java.util.function.Consumer;

/* Checks the natives on frames written in hex. */
public class LibImageConvertTest {
	static final HexFormat HEX = HexFormat.of();
	static int passed, failed;

	/* runs call on dst, then checks dst against want; a failure names the line of the check */
	static void check(byte[] dst, Consumer<byte[]> call, String want) {
		call.accept(dst);
		if (HEX.formatHex(dst).equals(want))
			passed++;
		else {
			failed++;
			// Frame 1 of the stack trace is the caller, so the report names the check's line in
			// main.
			System.out.println("FAILED: line " + new Throwable().getStackTrace()[1].getLineNumber() + " gave " + HEX.formatHex(dst));
		}
	}

	public static void main(String[] args) {
		// 4x2 frames: white (Y eb, U 80, V 80), black (Y 10), then red (Y 52, U 5a, V f0)
		String y = "eb105252eb105252", i420 = y + "805a80f0", nv12 = y + "80805af0", nv21 = y + "8080f05a";
		byte[] yuyv = HEX.parseHex("eb801080525a52f0".repeat(2));
		// RGB565 is stored low byte first, so red 0xf800 appears as 00f8.
		check(new byte[16], d -> yuyv_to_rgb565(yuyv, 4, 2, d), "ffff000000f800f8".repeat(2));
		// Red comes back with G 1 rather than 0, and the expected bytes keep that rounding.
		check(new byte[32], d -> yvu420sp_to_rgba8888(HEX.parseHex(nv21), 4, 2, d), "ffffffff000000ffff0100ffff0100ff".repeat(2));
		check(new byte[24], d -> yuv420sp_to_rgb888(HEX.parseHex(nv12), 4, 2, d), "ffffff000000ff0100ff0100".repeat(2));
		check(new byte[24], d -> yuv420sp_to_bgr888(HEX.parseHex(nv12), 4, 2, d), "ffffff0000000001ff0001ff".repeat(2));

		int white = -1, black = 0xff000000, red = 0xffff0000;
		int[] argb = { white, black, red, red, white, black, red, red };
		check(new byte[12], d -> argb8888_to_yuv420p(argb, 4, 2, d), i420);
		check(new byte[12], d -> argb8888_to_yvu420sp(argb, 4, 2, d), nv21);
		yuyv[9] = yuyv[15] = 1; // the second row's chroma stays out of the 4:2:0 frame
		check(new byte[12], d -> yuyv_to_yvu420p(yuyv, 4, 2, d), y + "80f0805a");
		// This passes only if the aligned offset is 2048: 8 Y bytes, 2040 zero bytes, then U and
		// V.
		check(new byte[get_y_align_offset(4, 2) + 4], d -> yuyv_to_yuv420p_align(yuyv, 4, 2, d), y + "00".repeat(2040) + "805a80f0");

		byte[] g = new byte[48]; // an 8x4 frame whose every byte is its index, and its Y turned by 90
		String turned = "18100800191109011a120a021b130b031c140c041d150d051e160e061f170f07";
		for (int i = 0; i < 48; i++)
			g[i] = (byte) i;
		check(g.clone(), d -> y420p_rotate(d, 8, 4, 90), turned + "24202521262227232c282d292e2a2f2b");
		check(g.clone(), d -> y420sp_rotate(d, 8, 4, 90), turned + "282920212a2b22232c2d24252e2f2627");
		check(g.clone(), d -> { // back to g: -90 is unsupported, 270 undoes 90, 180 is 90 twice
			y420p_rotate(d, 8, 4, -90);
			y420p_rotate(d, 8, 4, 90);
			// Each 90 or 270 turn leaves a frame 4 wide and 8 high, so width and height swap.
			y420p_rotate(d, 4, 8, 270);
			y420p_rotate(d, 8, 4, 90);
			y420p_rotate(d, 4, 8, 90);
			y420p_rotate(d, 8, 4, 180);
		}, HEX.formatHex(g));
		check(g.clone(), d -> { // YV12 to NV12, NV21, then I420: the chroma planes trade places
			yvu420p_to_yuv420sp(d, 8, 4);
			yuv420sp_to_yvu420sp(d, 8, 4);
			yvu420sp_to_yuv420p(d, 8, 4);
		}, HEX.formatHex(g, 0, 32) + HEX.formatHex(g, 40, 48) + HEX.formatHex(g, 32, 40));
		// Halving keeps even columns of even rows: Y 0,2,4,6 and 16 to 22, then chroma 32,34 and
		// 40,42.
		check(new byte[12], d -> y420p_scale_nearest(g, 8, 4, d, 4, 2), "00020406101214162022282a");
		// linear blends where nearest would repeat
		check(new byte[24], d -> y420sp_scale_linear(HEX.parseHex("004080c0".repeat(2) + "10203040"), 4, 2, d, 8, 2),
				"0020406080a0c0c0".repeat(2) + "1020203030403040");

		System.out.println(passed + " passed, " + failed + " failed");
		System.exit(failed == 0 ? 0 : 1);
	}
}
