package com.solvivo.agent.utils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The kind of a file by its first bytes.
 */
public class FileType {

	/** The file's first four bytes in upper-case hex (e.g. "FFD8FFE0" for a JPEG); null when it can't be read. */
	public static String getFileHeader(String path) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] b = new byte[4];
			int n = in.read(b);
			// An empty file gives -1 and so null. A file shorter than four bytes gives fewer than
			// eight digits.
			if (n <= 0) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < n; i++) {
				// The & 0xFF stops a negative byte from sign-extending: 0xFF would otherwise
				// become "FFFFFFFF".
				String hex = Integer.toHexString(b[i] & 0xFF).toUpperCase();
				// Pads one digit to two, so 0x0A is written "0A".
				if (hex.length() < 2) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
