import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourcePackTest {

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	/** A pack as load reads it: three header values, records of length, name and '\r', then the entries. */
	static ResourcePack pack(String[] names, byte[][] entries) throws IOException {
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream record = new DataOutputStream(index);
		for (int i = 0; i < names.length; i++) {
			record.writeInt(entries[i].length);
			record.write(names[i].getBytes());
			record.write('\r');
			body.write(entries[i]);
		}
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(all);
		header.writeInt(12 + index.size() + body.size());
		header.writeInt(index.size());
		header.writeInt(names.length);
		index.writeTo(all);
		body.writeTo(all);
		ResourcePack pack = new ResourcePack();
		// hands over at most 5 bytes a read, as a stream from a jar may
		pack.load(new ByteArrayInputStream(all.toByteArray()) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 5));
			}
		});
		return pack;
	}

	@Test
	public void indexRecordsAndKeys() throws IOException {
		// 13 bytes: the length's last byte is '\r'
		ResourcePack pack = pack(new String[] { "note", "plain" },
				new byte[][] { "thirteen char".getBytes(), "xyz".getBytes() });
		assertTrue(pack.loaded);
		assertEquals("thirteen char", pack.getString("/note"));
		assertEquals("thirteen char", pack.getString("#note"));
		assertEquals("xyz", pack.getString("/plain"));
		assertNull(pack.getString("note"));
		assertNull(pack.getString("/missing"));
		assertNull(pack.getImage("/missing"));
	}

	@Test
	public void onlyTheExclaimTagIsExpanded() throws IOException {
		// flags 0x07: three literals, then a reference to ring 0xFEE (where 'a' went) copying 6 bytes
		byte[] packed = { 10, 11, 12, '!', 0x07, 'a', 'b', 'c', (byte) 0xEE, (byte) 0xF3 };
		byte[] dot = { 10, 11, 12, '.', 1, 2 };
		byte[] plain = { 10, 11, 13, '!', 5 };
		ResourcePack pack = pack(new String[] { "lz", "dot", "plain" }, new byte[][] { packed, dot, plain });
		assertArrayEquals("abcabcabc".getBytes(), pack.getUnpacked("/lz"));
		assertArrayEquals(dot, pack.getUnpacked("/dot"));
		assertArrayEquals(plain, pack.getUnpacked("/plain"));
	}
}
