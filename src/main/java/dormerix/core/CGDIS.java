/*
 * Reads little-endian values from a DataInputStream, whose own readers are big-endian: the first
 * byte is the lowest. readShort on bytes 0x34, 0x12 gives 0x1234. readDouble and readFloat
 * assemble the bits the same way and then convert them.
 */
package dormerix.core;

import java.io.DataInputStream;
import java.io.IOException;

public class CGDIS {

	public static short readShort(DataInputStream dis) throws IOException {
		int res0 = dis.readByte() & 0xff;
		int res1 = dis.readByte() & 0xff;
		
		return (short) ((res1 << 8) | res0);
	}
	
	public static long readLong(DataInputStream dis) throws IOException {
		long res = 0;
		
		for (int j = 0; j < 64; j += 8) {
			res |= ((long) (dis.readByte()&0xff)) << j;
		}
		return res;
	}

	public static char readChar(DataInputStream dis) throws IOException {
		int res0 = dis.readByte() & 0xff;
		int res1 = dis. readByte();

		return (char) ((res1 << 8) | res0);
	}
	
	public static int readInt(DataInputStream dis) throws IOException {
		int res = 0;
		
		for (int j = 0; j < 32; j += 8) {
			res |= (dis.readByte() & 0xff) << j;
		}

		return res;
	}	

	public static double readDouble(DataInputStream dis) throws IOException {
		long res = 0;
		
		for (int j = 0; j < 64; j += 8) {
			res |= ((long) (dis.readByte() & 0xff)) << j;
		}
		return Double.longBitsToDouble(res);
	}
	
	public static float readFloat(DataInputStream dis) throws IOException {
		int res = 0;
		
		for (int j = 0; j < 32; j += 8) {
			res |= (dis.readByte() & 0xff) << j;
		}
		return Float.intBitsToFloat(res);
	}

	public static byte readByte(DataInputStream dis) throws IOException {
		return dis.readByte();
	}

	/**
	 * Expects a little-endian int length followed by one byte per character; each byte is widened
	 * directly to a char.
	 */
	public static String readString(DataInputStream dis) throws IOException {
		int nL = CGDIS.readInt(dis);		
		char[] szChars = new char[nL];
		
		for (int j = 0; j < nL; j++) {
			final char b = (char) CGDIS.readByte(dis);
			szChars[j] = b;			
		}
		
		return (new String(szChars));
	}
}
