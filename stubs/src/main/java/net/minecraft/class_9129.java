package net.minecraft;

import java.nio.ByteBuffer;

/**
 * Stand-in for Minecraft's RegistryByteBuf (class_9129): a growing byte buffer, read in the order it was written.
 */
public class class_9129 {
	private ByteBuffer bytes = ByteBuffer.allocate(64);
	private int readerIndex;

	public void writeInt(int value) {
		room(Integer.BYTES).putInt(value);
	}

	public void writeDouble(double value) {
		room(Double.BYTES).putDouble(value);
	}

	public int readInt() {
		return bytes.getInt(read(Integer.BYTES));
	}

	public double readDouble() {
		return bytes.getDouble(read(Double.BYTES));
	}

	private ByteBuffer room(int size) {
		if (bytes.remaining() < size) {
			bytes = ByteBuffer.allocate(bytes.capacity() * 2 + size).put(bytes.flip());
		}
		return bytes;
	}

	private int read(int size) {
		if (readerIndex + size > bytes.position()) {
			throw new IndexOutOfBoundsException("Reading " + size + " bytes at " + readerIndex + " of " + bytes.position());
		}
		readerIndex += size;
		return readerIndex - size;
	}
}
