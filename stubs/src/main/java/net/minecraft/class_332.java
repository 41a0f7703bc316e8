package net.minecraft;

import java.awt.image.BufferedImage;

/**
 * Stand-in for Minecraft's DrawContext (class_332): fills rectangles of an opaque frame.
 */
public class class_332 {
	private final BufferedImage frame;

	public class_332(BufferedImage frame) {
		this.frame = frame;
	}

	public int method_51421() {
		return frame.getWidth();
	}

	public int method_51443() {
		return frame.getHeight();
	}

	/**
	 * Fills x1 to x2 (exclusive) by y1 to y2 with an ARGB colour, blended by its alpha: 0xFF covers, 0x80 mixes half.
	 */
	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		double alpha = (color >>> 24) / 255.0D;
		for (int x = Math.max(0, Math.min(x1, x2)); x < Math.min(frame.getWidth(), Math.max(x1, x2)); x++) {
			for (int y = Math.max(0, Math.min(y1, y2)); y < Math.min(frame.getHeight(), Math.max(y1, y2)); y++) {
				int under = frame.getRGB(x, y);
				int blended = 0xFF000000;
				for (int shift = 0; shift <= 16; shift += 8) {
					double channel = ((color >> shift) & 0xFF) * alpha + ((under >> shift) & 0xFF) * (1.0D - alpha);
					blended |= (int) Math.round(channel) << shift;
				}
				frame.setRGB(x, y, blended);
			}
		}
	}
}
