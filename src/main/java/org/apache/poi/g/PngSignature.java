package org.apache.poi.g;

/**
 * Recognises the PNG file signature inside picture data.
 */
public final class PngSignature {
	private static final byte[] SIGNATURE = new byte[]{
			(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

	/**
	 * True when the eight signature bytes start at offset. Pictures saved on a Mac may carry a
	 * 16-byte prefix before the signature.
	 */
	public static boolean matchesAt(byte[] data, int offset) {
		if (data == null || data.length - offset < SIGNATURE.length) {
			return false;
		}
		for (int i = 0; i < SIGNATURE.length; i++) {
			if (data[offset + i] != SIGNATURE[i]) {
				return false;
			}
		}
		return true;
	}
}
