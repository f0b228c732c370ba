/*
 * Reads a resource pack laid out as a 12-byte header of three ints (total size, index size, entry
 * count), then an index of '\r'-separated entries, then the entries' bytes stored back to back.
 * indexOf looks names up with a linear scan. getImage decodes an entry as an image and getString
 * passes it to Game.decodeString. getUnpacked copies an entry out and expands it with decompress
 * when it starts with MAGIC_EXCLAIM.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourcePack {

    private byte[][] names;
    private short[] lengths;
    public int[] offsets;

    private int totalSize;
    private int indexSize;
    private int entryCount;

    public byte[] data;
    public boolean loaded;

    // compression magic numbers
    public static final byte[] MAGIC_EXCLAIM = new byte[] {10, 11, 12, 33};
    /**
     * The two tags share their first three bytes and differ only in the last one, which
     * getUnpacked uses to pick the format.
     */
    public static final byte[] MAGIC_DOT = new byte[] {10, 11, 12, 46};

    public ResourcePack() {
    }

    /**
     * Any failure, including a missing resource, is swallowed, and loaded stays false.
     */
    public ResourcePack(String path) {
        try {
            InputStream is = getClass().getResourceAsStream(path);

            load(is);

            is.close();
        } catch (Exception err) {
        }
    }

    public void load(InputStream is) {
        if (is != null) {
            try {
                DataInputStream in = new DataInputStream(is);
                byte[] chunk = new byte[4];
                in.readFully(chunk);
                totalSize = Game.readInt(chunk);
                in.readFully(chunk);
                indexSize = Game.readInt(chunk);
                in.readFully(chunk);
                entryCount = Game.readInt(chunk);

                byte[] indexBlock = new byte[indexSize];
                in.readFully(indexBlock);
                parseIndex(indexBlock);

                // The data length is what remains after the 12 header bytes and the index: a total
                // of 5000 with an index of 200 leaves 4788.
                data = new byte[totalSize - indexSize - 12];
                in.readFully(data);

                loaded = true;
            } catch (IOException err) {
                loaded = false;
            }
        }
    }

    public Image getImage(String name) {
        Image img = null;
        int index = indexOf(name);
        if (index != -1) {
            try {
                img = Image.createImage(data, offsets[index], lengths[index]);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        return img;
    }

    public String getString(String key) {
        int i = indexOf(key);
        if (i == -1) {
            return null;
        }
        return getStringAt(i);
    }

    public String getStringAt(int index) {
        return Game.decodeString(data, offsets[index], lengths[index]);
    }

    public byte[] getUnpacked(String name) {
        int index = indexOf(name);

        // The name must be in the index; a -1 from indexOf makes this array access throw before
        // the try block is reached.
        byte[] raw = new byte[lengths[index]];
        System.arraycopy(data, offsets[index], raw, 0, raw.length);

        int compressFlag = 0;
        boolean isPacked = true;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            byte[] tag = new byte[4];
            ByteArrayInputStream in = new ByteArrayInputStream(raw);

            // Reading the tag consumes it, so decompress starts at byte 4 of the entry.
            in.read(tag);

            for (int i = 2; i >= 0; i--) {
                if (tag[i] != MAGIC_EXCLAIM[i]) {
                    isPacked = false;
                }
            }
            // A fourth byte of 33 keeps compressFlag at 0 and expands the entry. A fourth byte of
            // 46 sets compressFlag to 2, and the bytes come back as stored, tag included.
            if (isPacked) {
                if (tag[3] != MAGIC_EXCLAIM[3]) {
                    if (tag[3] == MAGIC_DOT[3]) {
                        compressFlag = 2;
                    } else {
                        isPacked = false;
                    }
                }
            } else {
                isPacked = false;
            }
            // only the MAGIC_EXCLAIM format is expanded
            if (isPacked && compressFlag == 0) {
                decompress(in, out, 0, 1);
                raw = out.toByteArray();
            }
        } catch (Exception err) {
        }
        return raw;
    }

    /**
     * LZSS with a 4096-byte ring whose write position starts 18 bytes before its end. Each flag
     * byte is read low bit first: a 1 marks a literal byte and a 0 marks a two-byte reference.
     * Returns the number of bytes written, or -1 if none.
     */
    public final int decompress(ByteArrayInputStream in, ByteArrayOutputStream out, int count, int mode) {
        int lzss_N = 4096;
        int lzss_F = 18;
        int lzss_THRESHOLD = 2;

        byte[] window = new byte[lzss_N + lzss_F - 1];
        int expandState = 0;
        int flags = 0;
        int ring = 0;

        int matchPos = 0;
        int matchLen = 0;
        int ringPos = 0;
        int bytesWritten = 0;

        if (expandState == 0) {
            ringPos = lzss_N - lzss_F;
            flags = 0;
        }

        while (true) {
            if (expandState == 2 && ring <= matchLen) {
                byte value = window[(matchPos + ring) & (lzss_N - 1)];
                window[ringPos++] = value;
                out.write(value);
                count++;
                ringPos &= lzss_N - 1;
                ring++;
                bytesWritten++;
                continue;
            }

            // OR-ing 0xFF00 puts marker bits above the 8 flags, so bit 8 clears after eight shifts
            // and the next flag byte is read.
            if (((flags >>>= 1) & 256) == 0) {
                int c;
                if ((c = in.read()) == -1) {
                    break;
                }
                flags = c | 0xFF00;
            }

            if ((flags & 1) == 1) {
                int c;
                if ((c = in.read()) != -1) {
                    window[ringPos++] = (byte) c;
                    ringPos &= lzss_N - 1;
                    out.write(c);
                    count++;
                    bytesWritten++;
                    expandState = 1;
                    continue;
                }
            } else {
                int val1;
                int val2;
                if ((val1 = in.read()) == -1 || (val2 = in.read()) == -1) {
                    break;
                }
                // The 12-bit position comes from val1 and the high nibble of val2, and the length
                // from its low nibble plus 2. Bytes 0x34 and 0x52 give position 0x534 and matchLen
                // 4, and the copy loop runs ring from 0 to 4, writing 5 bytes.
                matchPos = val1 | (val2 & 240) << 4;
                matchLen = (val2 & 15) + lzss_THRESHOLD;
                ring = 0;
                expandState = 2;
                continue;
            }

            break;
        }

        if (bytesWritten == 0) {
            return -1;
        }
        return bytesWritten;
    }

    public int indexOf(String name) {
        byte[] nameBytes = name.trim().getBytes();
        for (int i = 0; i < offsets.length; i++) {
            if (matchesEntry(i, nameBytes)) {
                return i;
            }
        }
        System.out.println(name + " not found");
        return -1;
    }

    /**
     * The key's first byte is skipped, so a key must be one byte longer than the stored name: the
     * key "/a.png" matches the stored "a.png".
     */
    private boolean matchesEntry(int i, byte[] key) {
        if (key.length - 1 != names[i].length) {
            return false;
        }
        for (int j = 1; j < key.length; j++) {
            if (key[j] != names[i][j - 1]) {
                return false;
            }
        }
        return true;
    }

    private void parseIndex(byte[] indexData) {
        names = new byte[entryCount][];
        offsets = new int[entryCount];
        lengths = new short[entryCount];

        int baseOffset = 0;
        int entry = 0;
        int start = 0;
        int end = 0;

        // A record ends at '\r' or at the index's last byte, and it holds 4 length bytes followed
        // by at least one name byte.
        for (int i = 0; i < indexData.length; i++) {
            if (indexData[i] == '\r' || i == indexData.length - 1) {
                if (i - start - 4 > 0) {
                    // The cast keeps only the low 16 bits, so only the last two bytes count: 00 00
                    // 01 F4 gives 500.
                    lengths[entry] = (short) (indexData[start] << 24 | indexData[start + 1] << 16 |
                            indexData[start + 2] << 8 | indexData[start + 3] & 0xff);
                    // Offsets are a running sum, so entries sit back to back in data in index
                    // order.
                    offsets[entry] = baseOffset;
                    baseOffset += lengths[entry];
                    end = i;
                    names[entry] = new byte[end - start - 4];
                    for (int a = 0; a < names[entry].length; a++) {
                        names[entry][a] = indexData[start + 4 + a];
                    }
                    start = i + 1;
                    entry++;
                }
            }
        }
    }

}
