/*
 * Reads a small payload stored at the end of a file, decrypting it with DES when flagged, and also
 * offers a channel-based file copy. readContent is the entry point. decryptFileContent calls
 * readTrailer to check for the bytes MCPT at the very end and read the version string before them.
 * For version 1.1 it then steps further back to a flag byte, a little-endian length and the
 * payload. Each field is found by moving one offset backwards from the file end, so every read
 * depends on the offset left by the one before.
 */
package com.selrovan.usersdk;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MCPTool {
	/**
	 * Fixed IV used for every CBC operation, so data written elsewhere must have been encrypted
	 * with these same eight bytes.
	 */
	private static final byte[] DEFAULT_IV = new byte[] { 1, 3, 1, 4, 5, 2, 0,
			1 };

	/**
	 * Takes buffer[offset] as the low byte and buffer[offset + 1] as the high byte of a signed
	 * 16-bit value; for example 0x14, 0x00 gives 20 and 0xFF, 0xFF gives -1.
	 */
	private static short readLittleEndianShort(byte[] buffer, int offset) {
		ByteBuffer result = ByteBuffer.allocate(2);
		result.order(ByteOrder.LITTLE_ENDIAN);
		result.put(buffer[offset]);
		result.put(buffer[offset + 1]);
		return result.getShort(0);
	}

	/**
	 * Skips null and swallows any IOException, so cleanup in a finally block cannot replace the
	 * method's result or original exception.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * readFully throws EOFException when fewer than buffer.length bytes remain, so a truncated
	 * file fails instead of leaving a partly filled buffer.
	 */
	private static void readFullyAt(RandomAccessFile raf, long position,
			byte[] buffer) throws IOException {
		raf.seek(position);
		raf.readFully(buffer);
	}

	private static byte[] desCrypt(int mode, String key, byte[] data)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// DESKeySpec uses the first eight bytes of the UTF-8 password and throws
		// InvalidKeyException if there are fewer.
		DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secureKey = keyFactory.generateSecret(dks);

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, secureKey, new IvParameterSpec(DEFAULT_IV));
		return cipher.doFinal(data);
	}

	/**
	 * Example: a 100-byte file has MCPT at 96, version length 3 at 94 and "1.1" at 91, so
	 * trailerOffset is 91. The flag is at 90, the length (say 20) at 88, and the payload at 68 to
	 * 87. A missing trailer or any other version returns null.
	 */
	private static byte[] decryptFileContent(File file, String password)
			throws IOException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		Object[] trailer = readTrailer(raf);
		long trailerOffset = (Long) trailer[0];
		String apkVersion = (String) trailer[1];
		byte[] fileContent = null;
		if ("1.1".equals(apkVersion)) {
			byte[] bFlagBuffer = new byte[1];
			long offset = trailerOffset - bFlagBuffer.length;
			readFullyAt(raf, offset, bFlagBuffer);
			boolean encrypted = (bFlagBuffer[0] == 1);
			byte[] dataLength = new byte[2];
			offset = offset - dataLength.length;
			readFullyAt(raf, offset, dataLength);
			short nDataLength = readLittleEndianShort(dataLength, 0);
			offset = offset - nDataLength;
			fileContent = new byte[nDataLength];
			readFullyAt(raf, offset, fileContent);
			// An encrypted payload with a null or empty password is returned as raw ciphertext.
			if (encrypted) {
				if (password != null && password.length() > 0) {
					fileContent = decryptPayload(password, fileContent);
				}
			}
		}
		raf.close();
		return fileContent;
	}

	private static byte[] decryptPayload(String password, byte[] data)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return desCrypt(Cipher.DECRYPT_MODE, password, data);
	}

	/**
	 * Returns {start offset of the version string, version text}; without the magic it returns the
	 * magic's offset and null.
	 */
	private static Object[] readTrailer(RandomAccessFile raf) throws IOException {
		// find offset
		byte[] magic = "MCPT".getBytes("UTF-8");
		byte[] magicBuffer = new byte[magic.length];
		long offset = raf.length() - magic.length;
		readFullyAt(raf, offset, magicBuffer);
		if (Arrays.equals(magicBuffer, magic)) {
			byte[] versionLengthBuffer = new byte[2];
			offset = offset - versionLengthBuffer.length;
			readFullyAt(raf, offset, versionLengthBuffer);
			short versionLength = readLittleEndianShort(versionLengthBuffer, 0);
			offset = offset - versionLength;
			byte[] versionBuffer = new byte[versionLength];
			readFullyAt(raf, offset, versionBuffer);
			return new Object[] { offset, new String(versionBuffer, "UTF-8") };
		} else {
			return new Object[] { offset, null };
		}
	}

	/**
	 * Creates missing parent directories, then returns true only if a single transferTo call moved
	 * every byte; a short transfer returns false and leaves a partial target.
	 */
	public static boolean nioTransferCopy(File source, File target)
			throws IOException {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			fi = new FileInputStream(source);
			fo = new FileOutputStream(target);
			in = fi.getChannel();// 得到对应的文件通道
			out = fo.getChannel();// 得到对应的文件通道
			return in.transferTo(0, in.size(), out) == in.size();
		} finally {
			closeQuietly(fi);
			closeQuietly(in);
			closeQuietly(fo);
			closeQuietly(out);
		}
	}
	/**
	 * Any failure yields null, including a file without a 1.1 trailer: the null byte array makes
	 * the String constructor throw, and that exception is caught here.
	 */
	public static String readContent(File file, String password){
		String content = null;
		try {
			content = new String(decryptFileContent(file, password), "UTF-8");
		} catch (Exception ignored) {
		}
		return content;
	}
}
