package org.apache.poi.g;

/**
 * Recognises the PNG file signature inside picture data.
 */
public final class j {
	private static final byte[] a = new byte[]{
			(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

	/**
	 * True when the eight signature bytes start at offset. Pictures saved on a Mac may carry a
	 * 16-byte prefix before the signature.
	 */
	public static boolean c(byte[] data, int offset) {
		if (data == null || data.length - offset < a.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (data[offset + i] != a[i]) {
				return false;
			}
		}
		return true;
	}
}
