package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's PacketCodecs (class_9135).
 */
public final class class_9135 {
	public static final class_9139<class_9129, Double> field_48553 = class_9139.of(class_9129::writeDouble, class_9129::readDouble);

	private class_9135() {
	}

	/**
	 * A list written as its size, then each item; more than max items fails either way.
	 */
	public static <B extends class_9129, V> class_9139.ResultFunction<B, V, List<V>> method_58000(int max) {
		return codec -> class_9139.of((buf, list) -> {
			checkSize(list.size(), max);
			// A fixed four-byte int here; Minecraft writes the size as a VarInt.
			buf.writeInt(list.size());
			list.forEach(item -> codec.encode(buf, item));
		}, buf -> {
			int size = checkSize(buf.readInt(), max);
			List<V> list = new ArrayList<>(size);
			for (int i = 0; i < size; i++) {
				list.add(codec.decode(buf));
			}
			return list;
		});
	}

	private static int checkSize(int size, int max) {
		if (size > max) {
			throw new IllegalArgumentException("A list of " + size + " items is more than the maximum of " + max);
		}
		return size;
	}
}
