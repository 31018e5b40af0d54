/*
 * Converts a 4x2 NV21 frame to RGBA8888 with the native converter and prints each pixel's red,
 * green and blue.
 */
import com.jalnotro.imageconvert.LibImageConvert;

/* A 4x2 NV21 frame, white then red, to RGBA8888. */
public class Example {
	public static void main(String[] args) {
		byte white = (byte) 235, red = 82, grey = (byte) 128;
		// Eight Y bytes come first, then one V,U pair for each 2x2 block: neutral grey for the
		// left block, then 240,90 for the red right block.
		byte[] nv21 = { white, white, red, red, white, white, red, red, grey, grey, (byte) 240, 90 }, rgba = new byte[32];
		LibImageConvert.yvu420sp_to_rgba8888(nv21, 4, 2, rgba);
		// Steps by 4 because each RGBA pixel is four bytes, so the alpha byte is skipped.
		for (int i = 0; i < 32; i += 4)
			System.out.printf("R %d G %d B %d%n", rgba[i] & 255, rgba[i + 1] & 255, rgba[i + 2] & 255);
	}
}
